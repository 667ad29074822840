/*
 * A touch listener that maps each PTZ button to a command number, kept in the button's tag. Press
 * and release pairs become start and stop calls to PlayLayout.setPTZ.
 */
package com.talneto.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.talneto.entity.PlayLayout;
import com.xvrview.R;

/**
 * Wires the PTZ buttons of a panel (the ids of layout_ptz) to PlayLayout.setPTZ: a press sends the
 * button's command, a release sends 0, which stops. Directions move by the step saved as
 * "progresslength" (default 3), the iris and focus buttons by 2.
 */
public class PTZControlPanel implements View.OnTouchListener {
    /** Button id and command: directions 9-12 and 35-38, iris 5/6, focus 7/8. */
    private static final int[][] COMMANDS = {
            {R.id.btn_up, 9}, {R.id.btn_down, 10}, {R.id.btn_left, 11}, {R.id.btn_right, 12},
            {R.id.btn_left_up, 35}, {R.id.btn_right_up, 36}, {R.id.btn_left_down, 37}, {R.id.btn_right_down, 38},
            {R.id.btn_aperture_add, 5}, {R.id.btn_aperture_sub, 6}, {R.id.btn_foucos_add, 7}, {R.id.btn_foucos_sub, 8}};

    private final Activity activity;
    private final RadioGroup layoutPTZ;
    private final PlayLayout playLayout;

    public PTZControlPanel(Activity activity, RadioGroup layoutPTZ, PlayLayout playLayout) {
        this.activity = activity;
        this.layoutPTZ = layoutPTZ;
        this.playLayout = playLayout;
        // Each listed id must exist in layoutPTZ, since the button found is used at once.
        for (int[] command : COMMANDS) {
            View button = layoutPTZ.findViewById(command[0]);
            button.setTag(command[1]);
            button.setOnTouchListener(this);
        }
    }

    /** Clears the panel and stops any movement. */
    public void clearCheck() {
        layoutPTZ.clearCheck();
        playLayout.setPTZ(0, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tag set in the constructor holds the command as an Integer.
        int command = (Integer) v.getTag();
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            playLayout.setPTZ(command, command > 8 ? PrefsUtil.getInt(activity, "progresslength", 3) : 2);
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            playLayout.setPTZ(0, 0);
        // Returning false lets the button still handle the touch itself, such as its pressed state
        // and clicks.
        return false;
    }
}
