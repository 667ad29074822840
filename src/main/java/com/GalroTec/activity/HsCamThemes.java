/*
 * Lets the user choose between two home-screen styles, stored as the "theme" preference (0 or 1).
 * A style button opens a confirm dialog only when it differs from the stored theme. Confirming
 * saves the choice, updates the application's page index, finishes AcThemes.themeActivity if set,
 * opens the matching home screen and closes this screen.
 */
package com.GalroTec.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.renlavel.main.entity.CustomDialog;
import com.talneto.AcHomeMain;
import com.talneto.AcHomeStyle;
import com.talneto.AcThemes;
import com.talneto.AppMainApplication;
import com.talneto.utils.PrefsUtil;
import com.xvrview.R;

public class HsCamThemes extends AppCompatActivity implements View.OnClickListener {

    Button style1Button, style2Button;

    /**
     * Read once in onCreate, so it does not change while this screen is open.
     */
    int currentTheme;

    private AppMainApplication app;
    private CustomDialog themeDialog;

    /**
     * 主题弹出的界面
     */
    public void showThemeDialog(final int theme, String msg) {

        // The dialog is built once and then reused, so it keeps the theme and message from its
        // first build. With a stored theme of 0 or 1, only one button can open it, so that value
        // is always the other theme.
        if (this.themeDialog == null) {
            themeDialog = new CustomDialog.Builder(this).setMessage(msg).setPositiveButton(R.string.hsstr07positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The steps run in order: save the preference, close the other themes screen,
                    // set the page index, then start the home screen. Theme 1 opens AcHomeStyle
                    // and 0 opens AcHomeMain.
                    PrefsUtil.putInt(HsCamThemes.this, "theme", theme);
                    if (AcThemes.themeActivity != null) {
                        AcThemes.themeActivity.finish();
                    }
                    HsCamThemes.this.app.setPageIndex(theme);
                    if (theme == 1) {
                        HsCamThemes.this.startActivity(new Intent(HsCamThemes.this, AcHomeStyle.class));
                    } else {
                        HsCamThemes.this.startActivity(new Intent(HsCamThemes.this, AcHomeMain.class));
                    }
                    dialog.dismiss();

                    HsCamThemes.this.finish();
                }
            }).setNegativeButton(R.string.cancelhsstr07, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
        }
        themeDialog.show();
    }

    public static Activity themeActivity;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.xvrview.R.id.btnhsid1207style1: {
                // Tapping the style that is already active does nothing.
                if (currentTheme != 0) {
                    showThemeDialog(0, getString(R.string.theme_hsstr07tips));
                }

                break;
            }
            case com.xvrview.R.id.btnhsid1207style2: {
                if (currentTheme != 1) {
                    showThemeDialog(1, getString(R.string.theme_hsstr07tips));
                }
                break;
            }
            case com.xvrview.R.id.hsid1207back_btn:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xvrview.R.layout.lay_hsl1207_lthemes);
        findViewById(com.xvrview.R.id.hsid1207back_btn)
                .setOnClickListener(this);
        this.style1Button = ((Button) findViewById(com.xvrview.R.id.btnhsid1207style1));
        this.style1Button.setOnClickListener(this);

        this.style2Button = ((Button) findViewById(com.xvrview.R.id.btnhsid1207style2));
        this.style2Button.setOnClickListener(this);

        this.app = ((AppMainApplication) getApplicationContext());

        this.currentTheme = PrefsUtil.getInt(this, "theme", 0);

        // The button for the stored style gets the settingstitle1 text. Any stored value other
        // than 1 marks the first style.
        if (this.currentTheme == 1) {
            this.style2Button.setText(getString(R.string.hsstr07settingstitle1));
        } else {
            this.style1Button.setText(getString(R.string.hsstr07settingstitle1));
        }
    }
}
