/*
 * Stand-in for the privacy consent dialog library (not served): an alert dialog with a title, a
 * short consent text, an underlined privacy policy link and Agree/Disagree buttons. The buttons
 * and the link call the callbacks; the dialog stays until a button is pressed.
 */
package com.umeye.privacypolicy.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.xvrview.R;

public class GenericDialog {

    public interface OnClickCallBack {
        void onAgreeClick();

        void onDisagreeClick();

        void onPrivacypolicyClick();
    }

    public static void showPrivacyPolicyDialog(Activity activity, boolean isZh, final OnClickCallBack callBack) {
        SpannableStringBuilder text = new SpannableStringBuilder(activity.getString(
                isZh ? R.string.standin_privacy_text_zh : R.string.standin_privacy_text)).append("\n");
        int start = text.length();
        text.append(activity.getString(isZh ? R.string.standin_privacy_link_zh : R.string.standin_privacy_link));
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                callBack.onPrivacypolicyClick();
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView message = new TextView(activity);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, 0);
        message.setText(text);
        message.setMovementMethod(LinkMovementMethod.getInstance());

        new AlertDialog.Builder(activity)
                .setTitle(isZh ? R.string.standin_privacy_title_zh : R.string.standin_privacy_title)
                .setView(message)
                .setCancelable(false)
                .setPositiveButton(isZh ? R.string.standin_privacy_agree_zh : R.string.standin_privacy_agree,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callBack.onAgreeClick();
                            }
                        })
                .setNegativeButton(isZh ? R.string.standin_privacy_disagree_zh : R.string.standin_privacy_disagree,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callBack.onDisagreeClick();
                            }
                        })
                .show();
    }
}
