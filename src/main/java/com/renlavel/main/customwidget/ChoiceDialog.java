/*
 * Shows a titled list in an AlertDialog inside a DialogFragment and passes a tapped row's index,
 * or a cancel, to optional listeners. Title and items are kept in fields set by the two-argument
 * constructor. The listeners must be set before the dialog is shown.
 */
package com.renlavel.main.customwidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A list of items to pick one from; a pick or a cancel goes to its listener.
 */
public class ChoiceDialog extends DialogFragment {

    public interface ChoiceItemListener {
        void onItemSelected(int which);
    }

    public interface ChoiceCancelListener {
        void onCancel();
    }

    private String title;
    private String[] items;
    private ChoiceItemListener choiceItemListener;
    private ChoiceCancelListener choiceCancelListener;

    public ChoiceDialog() {
    }

    public ChoiceDialog(String title, String[] items) {
        this.title = title;
        this.items = items;
    }

    public void setChoiceItemListener(ChoiceItemListener listener) {
        choiceItemListener = listener;
    }

    public void setChoiceCancelListener(ChoiceCancelListener listener) {
        choiceCancelListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setItems builds a plain list where a tap closes the dialog and reports the row's index,
        // for example 0 for the first item.
        return new AlertDialog.Builder(getActivity()).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The pick is dropped silently when no listener is set.
                if (choiceItemListener != null)
                    choiceItemListener.onItemSelected(which);
            }
        }).create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs for a back press or an outside touch but not for a row tap, because a tap dismisses
        // rather than cancels.
        super.onCancel(dialog);
        if (choiceCancelListener != null)
            choiceCancelListener.onCancel();
    }
}
