/*
 * Wraps a Dialog whose layout holds one text view. Both setters replace that text, one from a
 * string and one from a string resource.
 */
package com.talneto.design.component;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.xvrview.R;

/**
 * A spinner with a line of text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private final TextView text;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        text = findViewById(R.id.loading_text);
    }

    public void setLoadingText(String loadingText) {
        text.setText(loadingText);
    }

    public void setMessage(int resId) {
        text.setText(resId);
    }
}
