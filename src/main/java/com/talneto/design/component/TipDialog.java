/*
 * Builds the slider dialog in its constructor. The seek bar runs from 0 to max-1, and the label
 * always shows progress plus one. Confirm dismisses the dialog before reporting the raw progress.
 */
package com.talneto.design.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xvrview.R;

/**
 * Picks a value from 1 to max on a slider. Values given to it (constructor, setValue) count from
 * 1; the value handed to the listener counts from 0, so the caller stores it plus one.
 */
public class TipDialog extends Dialog {

    public interface OnValueSelectedListener {
        void onValueSelected(int value);
    }

    private final SeekBar seekBar;
    private final TextView valueText;

    public TipDialog(Context context, int themeRes, String title, int value,
                     final OnValueSelectedListener listener, int max) {
        super(context, themeRes);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.tip_title)).setText(title);
        valueText = findViewById(R.id.tip_value);
        seekBar = findViewById(R.id.tip_seek);
        // With max 10 the bar runs 0 to 9 while the label shows 1 to 10.
        seekBar.setMax(max - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Runs after setMax so the progress is not clamped to the seek bar's default range, and
        // after the change listener is attached.
        setValue(value);
        findViewById(R.id.tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onValueSelected(seekBar.getProgress());
            }
        });
    }

    /** value counts from 1. */
    public void setValue(int value) {
        seekBar.setProgress(value - 1);
        // Sets the label directly because the change callback does not fire when progress stays
        // the same. Reading progress back shows the clamped value: value 0 shows 1, and value 20
        // with max 10 shows 10.
        valueText.setText(String.valueOf(seekBar.getProgress() + 1));
    }
}
