/*
 * Builds the account screen with two buttons: the password button opens AcModifyAccountPwd, and
 * onClick is registered only on the logout button. Logout releases the cloud client before
 * starting the login screen with the "isFromLogout" flag, then finishes this screen.
 */
package com.talneto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Player.web.websocket.ClientCore;
import com.garlatia.AcLogin;
import com.xvrview.R;

/**
 * The account screen: password change and log out. Its class name is also the name of the login's preferences (auto-login).
 * Logging out ends the cloud session and opens the login screen, which then does not log in by
 * itself.
 */
public class AcAccountManage extends Activity implements View.OnClickListener {
    /** The screen last created; AcModifyAccountPwd finishes it after a password change. */
    public static AcAccountManage instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_account_manage);
        // Overwritten on each onCreate and never cleared in this class, so it can still point at a
        // finished screen.
        instance = this;
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.btn_modify_password).setOnClickListener(v ->
                startActivity(new Intent(this, AcModifyAccountPwd.class)));
    }

    @Override
    public void onClick(View v) {
        ClientCore.getInstance().RelaseClient();
        // CLEAR_TASK together with NEW_TASK drops every activity beneath, so Back from the login
        // screen cannot return here.
        startActivity(new Intent(this, AcLogin.class).putExtra("isFromLogout", true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
