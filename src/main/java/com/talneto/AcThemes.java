/*
 * Lets the user switch between two home-screen styles stored under the preference key "theme" (0
 * or 1, default 0). The button for the stored style shows the settingstitle1 label, and tapping
 * the other button opens a confirm dialog. Confirming saves the choice, records it with the
 * application, closes the screen held in themeActivity and this one, and starts the home screen
 * for the chosen style.
 */
package com.talneto;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renlavel.main.entity.CustomDialog;
import com.talneto.utils.PrefsUtil;
import com.xvrview.R;

public class AcThemes extends Activity implements View.OnClickListener {

	private CustomDialog dialog;
	private AppMainApplication app;
   /**
    * Read once in onCreate and never changed here, so only the button for the other style ever
    * opens the dialog.
    */
   int currentTheme;
   Button styleOneButton;
   Button styleTwoButton;
    /**
     * Static reference to another screen, which the confirm button finishes before the new home
     * screen starts; when it is null, nothing else is closed.
     */
    public static Activity themeActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_themes);
		findViewById(R.id.back_btn).setOnClickListener(this);
		styleOneButton = (Button) findViewById(R.id.btn_style1);
		styleOneButton.setOnClickListener(this);
		styleTwoButton  = (Button) findViewById(R.id.btn_style2);
		styleTwoButton.setOnClickListener(this);
		app = (AppMainApplication) getApplicationContext(); 
		// With no saved value the theme counts as 0, so the first style is marked as current.
		currentTheme = PrefsUtil.getInt(this, "theme", 0);
		if(currentTheme==1){
			styleTwoButton.setText(getString(R.string.settingstitle1));
		}else{
			styleOneButton.setText(getString(R.string.settingstitle1));
		}
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_style1:
			if(currentTheme != 0){
				showThemeDialog(0,getString(R.string.theme_tips));
			}
			break;
			
		case R.id.btn_style2:
			if(currentTheme != 1){
				showThemeDialog(1,getString(R.string.theme_tips));
			}
			break;
			
		case R.id.back_btn:
			finish();
			break;
			
			
		default:
			break;
		}
		
	}

	
	public void showThemeDialog(final int theme,String content) {
		
		// Built only on the first call; since currentTheme stays fixed, every call passes the same
		// theme, so the reused dialog still applies the right choice.
		if (dialog == null) {
			dialog = new CustomDialog.Builder(AcThemes.this).setMessage(content)
					.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Order on confirm: save the preference, finish themeActivity, tell
							// the application, start the matching home screen, then close the
							// dialog and this screen.
							PrefsUtil.putInt(AcThemes.this, "theme",theme);
							if(themeActivity!=null){
								themeActivity.finish();
							}
							
							app.setPageIndex(theme);
							// 1 opens AcHomeStyle; any other value, here only 0, opens AcHomeMain.
							if(theme==1){
								startActivity(new Intent(AcThemes.this, AcHomeStyle.class));
							}else{
								startActivity(new Intent(AcThemes.this, AcHomeMain.class));
							}
							dialog.dismiss();
							AcThemes.this.finish();
						}
					})
					.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
		}
			dialog.show();
	}
}
