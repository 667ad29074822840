/*
 * Builds a modal, title-less dialog from an inflated layout that shows one message and up to two
 * buttons. Builder's setters only store text and listeners and return the builder for chaining.
 * create() then inflates the layout, fills it from the stored values and routes button clicks to
 * the stored DialogInterface listeners. A button whose text was never set is hidden.
 */
package com.renlavel.main.entity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xvrview.R;

/**
 * Self-defining Dialog
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		super(context);
		// The title feature must be requested before any content is added to the window, or
		// Android throws; create() adds its content only after this constructor has run.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Each setter overwrites the earlier value, so the last call for a button wins. The
	 * resource-id overloads resolve the text when they are called, through the builder's context.
	 */
	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private String message;
		private OnClickListener positiveListener;
		private OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from resource CN:设置Dialog显示的内容
		 * 
		 * @param message
		 *            CN:资源Id
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog message from String CN:设置Dialog显示的内容
		 * 
		 * @param message
		 *            CN:字符串
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.hzts323_mydialog);
			// Touching outside does not close the dialog, but the back key still can, since
			// cancelable keeps its default.
			dialog.setCanceledOnTouchOutside(false);
			View view = View.inflate(context, R.layout.hzts323_mydialog, null);
			dialog.addContentView(view, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) view.findViewById(R.id.hzts323_title)).setText(message);

			// set the confirm button
			if (positiveButtonText != null) {
				((Button) view.findViewById(R.id.positivehzts323_Button))
						.setText(positiveButtonText);
				// Text without a listener leaves the button visible with no click handler, so
				// tapping it does nothing, not even dismissing the dialog.
				if (positiveListener != null) {
					((Button) view.findViewById(R.id.positivehzts323_Button))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The listener receives the dialog itself and BUTTON1, the
									// legacy constant equal to BUTTON_POSITIVE; dismissing is left
									// to the listener.
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON1);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				view.findViewById(R.id.positivehzts323_Button).setVisibility(
						View.GONE);
			}

			// set the Cancel button
			if (negativeButtonText != null) {
				((Button) view.findViewById(R.id.negativehzts323_Button))
						.setText(negativeButtonText);
				if (negativeListener != null) {
					((Button) view.findViewById(R.id.negativehzts323_Button))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Same contract as the positive button, but with BUTTON2,
									// which equals BUTTON_NEGATIVE.
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON2);
								}
							});
				}
			} else {
				view.findViewById(R.id.negativehzts323_Button).setVisibility(
						View.GONE);
			}

			dialog.setContentView(view);
			return dialog;
		}
	}
}
