/*
 * Builds a two-row single-choice list of stream names and checks one row from the "stream" extra.
 * A missing extra counts as 1 and checks sub, and any value other than 1 checks main. A tap
 * returns the row index. Back finishes with no result set, so the caller gets RESULT_CANCELED.
 */
package com.talneto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renlavel.main.list.Hzts323ChoiceListItemView;
import com.xvrview.R;

/**
 * The stream type picker: main (0) and sub (1) stream with the caller's "stream" checked; a tap
 * returns the picked one in "stream".
 */
public class AcStreamSelect extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_stream_select);
		String[] streams = {getString(R.string.maintype), getString(R.string.subtype)};
		ListView streamList = (ListView) findViewById(R.id.list);
		streamList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Layout resource 0 is passed because getView builds its own rows and never inflates from
		// the adapter's layout.
		streamList.setAdapter(new ArrayAdapter<String>(this, 0, streams) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Hzts323ChoiceListItemView row = convertView != null ? (Hzts323ChoiceListItemView) convertView
						: new Hzts323ChoiceListItemView(getContext(), null);
				row.setName(getItem(position));
				return row;
			}
		});
		// the row position is the stream: 0 main, 1 sub
		streamList.setItemChecked(getIntent().getIntExtra("stream", 1) == 1 ? 1 : 0, true);
		streamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is 0 for main and 1 for sub, matching the order of the streams array.
				setResult(RESULT_OK, new Intent().putExtra("stream", position));
				finish();
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
