/*
 * Provides a list row with a name and a check box that a ListView can check and uncheck through
 * Checkable; the check state lives in the box.
 */
package com.renlavel.main.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xvrview.R;

public class Hzts323ChoiceListItemView extends LinearLayout implements Checkable {
	private TextView nameView;
	private CheckBox checkBox;


	public Hzts323ChoiceListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true the layout's views are added under this LinearLayout, and the
		// returned view is this row itself.
		View view = inflater.inflate(R.layout.hzts323_listview_item_layout, this, true);
		this.nameView = (TextView) view.findViewById(R.id.hzts323_author);
		this.checkBox = (CheckBox) view.findViewById(R.id.hzts323_radio);
	}

	@Override
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void setChecked(boolean isChecked) {
		checkBox.setChecked(isChecked);
		// The box background follows the state set here: the checked drawable for true, the other
		// for false; toggle changes only the box state, not the background.
		if(isChecked) {
			checkBox.setBackgroundResource(R.drawable.hzts323_checkbox_checked);
		}else {
			checkBox.setBackgroundResource(R.drawable.ptz_uphzts323_);
		}
	}

	@Override
	public void toggle() {
		checkBox.toggle();
	}

	/**
	 * Bind the name to the list item view
	 * @param data name text.
	 */
	public void setName(String data) {
		nameView.setText(data);
	}


}
