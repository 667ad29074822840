/*
 * Shows an about screen whose title joins the about and app-name strings, whose version line gets
 * the configured version name, and whose server line shows the first two entries ClientCore
 * reports, if any. Feedback and help buttons are visible only while their static flags are true,
 * and both flags start false. This activity is the click listener for every control, and onClick
 * routes each click by view id.
 */
package com.garlatia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.talneto.AcHelpAbout;
import com.talneto.AcPrivacy;
import com.talneto.AppMainApplication;
import com.talneto.utils.AppConfig;
import com.landaria.R;

public class AcCheckUpdate extends Activity implements View.OnClickListener {
	TextView version;
	AppMainApplication appMain;
	Button btn_feedback,btn_help;
	private TextView tv_showpro;
    /**
     * Recipient of the feedback mail, turned into a mailto URI in onClick.
     */
    static String email="feedback@mail.example";
    /**
     * Both flags are read only in onCreate, so a change shows the next time this screen is
     * created.
     */
    private static boolean openEmailBack=false;
    private static boolean openHelpPage=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_check_update);
		appMain = (AppMainApplication)this.getApplicationContext();
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.check_version).setOnClickListener(this);
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		String title_txt=this.getString(R.string.abouttitle)+"  "+this.getString(R.string.app_name);
		tv_title.setText(title_txt);
		version = (TextView)findViewById(R.id.version);
		// append keeps any label text the layout already holds in front of the version.
		version.append(AppConfig.versionName);
		ClientCore cor = ClientCore.getInstance();
		String[] svrs = cor.getCurrentServer();
		// With no server reported, the server view keeps its layout text.
		if (svrs != null) {
			TextView t = (TextView) findViewById(R.id.server);
			t.setText("Ser:" + svrs[0] + "," + svrs[1]);
		}
		btn_help = (Button) findViewById(R.id.rl_help_about);
		btn_help.setVisibility(openHelpPage ? View.VISIBLE : View.GONE);
		btn_help.setOnClickListener(this);
        btn_feedback = (Button) findViewById(R.id.btn_feedback);
        btn_feedback.setVisibility(openEmailBack ? View.VISIBLE : View.GONE);
        btn_feedback.setOnClickListener(this);

        tv_showpro = (TextView) findViewById(R.id.tv_showpro);
        // OR-ing keeps the paint's existing flags and adds only the underline.
        tv_showpro.getPaint().setFlags(tv_showpro.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // underline
        tv_showpro.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {


		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
		// The check-version control closes the screen just as back does.
		case R.id.check_version:
			finish();
			break;
            case R.id.btn_feedback:
                Log.d("EmailTest","btn-feedback----------");
                Uri uri = Uri.parse("mailto:"+AcCheckUpdate.email);
                Log.d("Test", "uri: " + uri);

                String subject = "FEEDBACK From "+this.getString(R.string.app_name) + " Android-" + AppConfig.versionName;

                // SENDTO with a mailto URI offers only apps that handle mail links, and the
                // chooser asks the user which one to use.
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra(Intent.EXTRA_SUBJECT, subject);
                it.putExtra(Intent.EXTRA_TEXT, "");

                startActivity(Intent.createChooser(it, "Please choose the Email type"));
                break;
			case R.id.rl_help_about:

				startActivity(new Intent(this,AcHelpAbout.class));
				break;
			case R.id.tv_showpro:
				startActivity(new Intent(this,AcPrivacy.class));
				break;
		default:
			break;
		}
	}




}
