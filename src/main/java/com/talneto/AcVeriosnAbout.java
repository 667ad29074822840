/*
 * Shows the about page: a title made from two strings, the version name, the server the client
 * core is using, and an underlined link to the privacy screen. The help button is shown only when
 * helpVisible is set, and the feedback area starts hidden. Clicks on back, help and the privacy
 * text are handled in onClick.
 */
package com.talneto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.talneto.utils.AppConfig;
import com.xvrview.R;

public class AcVeriosnAbout extends Activity implements View.OnClickListener {

	Button feedbackButton;
	Button helpButton;
	private TextView privacyView;
	
	AppMainApplication app;
	private LinearLayout feedbackLayout;
	/**
	 * Decides whether the help button is shown; it starts as false.
	 */
	private static boolean helpVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_version_about);
		app = (AppMainApplication) getApplicationContext();
		findViewById(R.id.back_btn).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_title);
		// Joins the about title and the app name with two spaces between them.
		String txt_title = getString(R.string.abouttitle) + "  "
				+ getString(R.string.app_name);
		tv.setText(txt_title);

		versionView = (TextView) findViewById(R.id.version);

		// append keeps the layout's existing version text as a prefix before the version name.
		versionView.append(AppConfig.versionName);

		// The result is read as [host, port] and shown as "Ser:host,port"; a null result leaves
		// the server text as the layout set it.
		String[] server = ClientCore.getInstance().getCurrentServer();
		// the support text is empty, so the current server is shown
		if (!TextUtils.isEmpty("")) {
			((TextView) findViewById(R.id.server))
			.setText("Web site: \n"
					+ "Tech Support: ");
		} else if (server != null) {
			((TextView) findViewById(R.id.server))
					.setText("Ser:" + server[0] + "," + server[1]);
		}

		helpButton = (Button) findViewById(R.id.rl_help_about);
		if (helpVisible)
			helpButton.setVisibility(View.VISIBLE);
		else
			helpButton.setVisibility(View.GONE);
		helpButton.setOnClickListener(this);

		feedbackButton = (Button) findViewById(R.id.btn_feedback);
		privacyView = (TextView)findViewById(R.id.tv_showpro);
		// Underlines the privacy text so it reads as a link; tapping it opens AcPrivacy.
		privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacyView.setOnClickListener(this);
		
		feedbackLayout = (LinearLayout) findViewById(R.id.feedback);
		feedbackLayout.setOnClickListener(this);
		feedbackLayout.setVisibility(View.GONE);
	}

	TextView versionView;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only these three ids start an action; a click from any other view does nothing.
		switch (v.getId()) {
		case R.id.rl_help_about:
			startActivity(new Intent(AcVeriosnAbout.this, AcHelpAbout.class));
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_showpro:
			startActivity(new Intent(AcVeriosnAbout.this, AcPrivacy.class));
			break;
		}
	}

}
