/*
 * Shows short toasts of three kinds: plain text, a centered one built from a progress layout, and
 * PTZ direction toasts. A PTZ toast's image is a drawable, and its position is computed from a
 * view's rectangle. Only the PTZ path keeps state: it holds its last toast in currentToast and
 * cancels it before showing the next, so rapid direction changes show just the latest arrow.
 */
package com.renlavel.main.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xvrview.R;

/**
 * Toast Utils
 */
public class ToastUtils {

	/**
	 * Written only by showPtzToast; after an unmatched ptzCode it still refers to the toast that
	 * was just canceled.
	 */
	public static Toast currentToast;
	
	/**
	 * Shows the toast before returning it, so the caller keeps the reference only for a later
	 * cancel.
	 */
	public static Toast makeToast(Context context, int resId, int gravity, int x, int y) {
		// The toast carries its own empty layout, whose background drawable is the whole visual.
		Toast toast = new Toast(context);
		LinearLayout linearLayout = new LinearLayout(context);
		toast.setView(linearLayout);
		linearLayout.setBackgroundResource(resId);
		toast.setGravity(gravity, x, y);
		toast.show();
		return toast;
	}
	
	/**
	 * Show toast.
	 * 
	 * @param resId
	 *            Resource identifier of message.
	 */
	public static void showToast(final Context context, final int resId) {
		Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Show message toast.
	 * 
	 * @param text_id
	 *            Resource identifier of message.
	 */
	public static void showProgressResource(Context context, int progressResId, int text_id) {
		showProgressMessage(context, progressResId, context.getString(text_id));
	}

	/**
	 * Show message toast.
	 * 
	 * @param message
	 *            Message to displayed.
	 */
	public static void showProgressMessage(Context context, int progressResId,
			String message) {
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.hzts323_layout_show_progress, null);
		TextView tv = (TextView) v.findViewById(R.id.tvhzts323_message);
		tv.setText(message);

		toast.setView(v);
		toast.show();
	}
	
	public static void showPtzToast(Context context, Rect view, int ptzCode, boolean fullScreen){
		if (currentToast != null) {
			currentToast.cancel();
		}
		
		int y = view.top;//TOP
		
		// context must be an Activity, since it is cast for its window manager and window; height
		// is the display height in pixels.
		int height = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		
		// Outside full screen, the status bar height (the visible frame's top) is subtracted:
		// view.top 300 with a 50 px bar gives y 250. The bottom-anchored cases use height minus
		// view.bottom without this adjustment.
		if(!fullScreen){
			Rect r = new Rect();
			((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			int statusBarHeight = r.top;
			y = view.top - statusBarHeight;
		}
		
		switch (ptzCode) {
		case ErrorMessages.PTZ_UP:		
			currentToast = makeToast(context, R.drawable.hzts323_btn_ptz_up_toast, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, y);
			break;
		case ErrorMessages.PTZ_DOWN:
			currentToast = makeToast(context, R.drawable.hzts323_btn_ptz_down_toast, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, height - view.bottom);
			break;
		case ErrorMessages.PTZ_LEFT:
			// Shifts the toast up from the vertical center. With height 1920 and a 600 px view,
			// the offset is -((960 - 300) / 2) = -330, using integer division.
			currentToast = makeToast(context, R.drawable.hzts323_btn_ptz_left_toast, Gravity.LEFT|Gravity.CENTER, 0, (-((height/2) - ((view.bottom - view.top)/2))/2));
			break;
		case ErrorMessages.PTZ_RIGHT:
			currentToast = makeToast(context, R.drawable.hzts323_btn_ptz_right_toast, Gravity.RIGHT|Gravity.CENTER, 0, (-((height/2) - ((view.bottom - view.top)/2))/2));
			break;
			
		// Codes 35 to 38 pair corner gravities with their drawables; any other ptzCode shows
		// nothing, after the previous toast has already been canceled.
		case 35:
			currentToast = makeToast(context, R.drawable.hzts323_btn_ptz_upleft_toast, Gravity.TOP|Gravity.LEFT, 0, y);
			break;	
		case 36:
			currentToast = makeToast(context, R.drawable.hzts323_btn_ptz_upright_toast, Gravity.TOP|Gravity.RIGHT, 0, y);
			break;
		case 37:
			currentToast = makeToast(context, R.drawable.hzts323_btn_ptz_downleft_toast, Gravity.BOTTOM|Gravity.LEFT, 0, height - view.bottom);
			break;
		case 38:
			currentToast = makeToast(context, R.drawable.hzts323_btn_ptz_downright_toast, Gravity.BOTTOM|Gravity.RIGHT, 0, height - view.bottom);
			break;
		}
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
