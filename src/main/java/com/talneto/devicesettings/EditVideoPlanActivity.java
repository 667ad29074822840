package com.talneto.devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talneto.entity.json.VideoPlanInfo;

/**
 * The record plan editor: a plain screen that is given the plan and the device and answers
 * RESULT_OK, so the plan screen fetches the plan again.
 */
public class EditVideoPlanActivity extends Activity {

    public static void start(Activity activity, int requestCode, VideoPlanInfo.ValueBean plan, String currentId) {
        Intent intent = new Intent(activity, EditVideoPlanActivity.class);
        intent.putExtra("plan", plan);
        intent.putExtra("currentId", currentId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
    }
}
