/*
 * Shows the photos and recordings stored locally in a grid, opens them, and deletes the ones
 * selected in the adapter. loadData shows a blocking dialog and scans the directories on a plain
 * thread. LoadMediaData rebuilds the static data list and posts INIT_LIST to MyHandler, which
 * builds the adapter on the UI thread and starts ImageLoadTask. Deletion copies the adapter's
 * selection into the items, then ImageDeleteTask removes the marked files, clears the list and
 * scans again.
 */
package com.garlatia.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.garlatia.AcImageViewer;
import com.garlatia.AcVideoPlayback;
import com.talneto.AppMainApplication;
import com.garlatia.adapter.ImageAdapter;
import com.talneto.entity.Config;
import com.garlatia.entity.MediaListItem;
import com.talneto.design.component.LoadingDialog;
import com.garlatia.utils.LocalFile;
import com.garlatia.utils.Utility;
import com.landaria.R;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the files in Config.UserImageDir and Config.UserVideoDir. The list is built first and
 * thumbnails are filled in afterwards by ImageLoadTask.
 */
public class FgImageList extends Fragment {
	private Button btnBack, btnEdit;
	private GridView list;
	private FragmentActivity con;
	private View view;
	/**
	 * Public and static, so other classes read it; AcImageViewer receives only a position in it.
	 * LoadMediaData replaces the list rather than refilling it.
	 */
	public static List<MediaListItem> data;
	/**
	 * Only an onCreateView that finds this true starts a load, and it is then set to false, so
	 * coming back to the fragment reuses the list unless something sets it true again.
	 */
	public static boolean isLoadData=true;
	private ImageAdapter  adapter;
	private Handler handler;
	/**
	 * Codes the loader thread posts to MyHandler.
	 */
	private static final int INIT_LIST = 8888;
	private static final int CREATE_FAILE = 8889;
	private ProgressDialog dlgBusy;
	private AppMainApplication appMain;
	private SlidingMenu sm;
	LoadingDialog showProgress;
	private boolean isEdit = false;
	public SlidingMenu getSm() {
		return sm;
	}

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		con = getActivity();
		appMain = (AppMainApplication) con.getApplicationContext();
		super.onCreate(savedInstanceState);
		Log.i("slide", "JobFragment--onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view == null){
			initeView(inflater, container);
		}
		
		ViewGroup parent = (ViewGroup) view.getParent();

		if (parent != null) {

			parent.removeView(view);
			Log.i("slide", "JobFragment-removeView");
		}
		// Loading depends on this flag and not on whether the view was just inflated.
		if(isLoadData){
			loadData();
			isLoadData=false;
		}
		return view;

	}

	protected void initeView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.ac_image_list,container,false);
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size in pixels, kept for the ImageAdapter constructor in MyHandler.
		con.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wigth = dm.widthPixels; // 宽度
		height = dm.heightPixels; // 高度

		// Created on the UI thread before loadData runs, because LoadMediaData posts to it from
		// the loader thread.
		handler = new MyHandler();


		btnBack = (Button) view.findViewById(R.id.back_btn);
		btnBack.setBackgroundResource(R.drawable.playview_menu);

		btnBack.setOnClickListener(new OnClick());

		btnEdit = (Button) view.findViewById(R.id.menu_btn1);

		btnEdit.setOnClickListener(new OnClick());
	}
	
	private int wigth=0;
	private int height=0;


	void loadData() {

		// Created once and reused; it cannot be cancelled, so it stays until INIT_LIST or
		// CREATE_FAILE dismisses it.
		if (dlgBusy == null) {
			dlgBusy = new ProgressDialog(con);
			dlgBusy.setCancelable(false);

			dlgBusy.setTitle(getString(R.string.loading_list));
			dlgBusy.setMessage(getString(R.string.wait_list));
		}
		dlgBusy.show();

		new LoadDataThread().start();

	}

	class LoadDataThread extends Thread {
		@Override
		public void run() {
			LoadMediaData();
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INIT_LIST) {
				// Runs on the UI thread; every INIT_LIST makes a new adapter over the current
				// static list.
				adapter = new ImageAdapter(con, data, wigth, height);
				if(data.size()==0){
					Toast.makeText(con, R.string.none_files,
							Toast.LENGTH_SHORT).show();
				}
				list = (GridView) view.findViewById(R.id.menu_gridView);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClick());
				adapter.setEdit(isEdit);
				dlgBusy.dismiss();
				// Thumbnails start only after the adapter is attached, because onProgressUpdate
				// calls notifyDataSetChanged on it.
				new ImageLoadTask().execute();
			}// end of INIT_LIST
			else if (msg.what == CREATE_FAILE) {
				Toast.makeText(con, "\ufffd\u07b7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdSD\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
						Toast.LENGTH_SHORT).show();
				dlgBusy.dismiss();
			}
			super.handleMessage(msg);
		}
	}

	public void OpenMp4(String filename) {
		Intent intent = new Intent(con,AcVideoPlayback.class);
		intent.putExtra("fileName", filename);
		System.out.println("\ufffd\ufffd\ufffd\ufffd\u0225\ufffd\u0135\u0123\ufffd\ufffd\ufffd~~~\ufffd\ufffd~" + filename);
		startActivity(intent);
	}

	public void OpenImage(String filename) {

		System.out.println("\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd" + filename);

		// Hands the file to any app that can view images; grid clicks use AcImageViewer instead.
		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setDataAndType(Uri.fromFile(new File(filename)), "image/*");

		startActivity(intent);
	}

	public void AddPicture(Bitmap bmp, String fileName, String desc,
			boolean isVideo) {
		MediaListItem item = new MediaListItem();
		item.bmp = bmp;
		item.fileName = fileName;
		item.description = desc;
		item.isVideo = isVideo;

		data.add(item);
	}

	public void LoadMediaData() {
		data = new ArrayList<MediaListItem>();
		// Only the image directory is created; if that fails, CREATE_FAILE is posted and data
		// stays empty.
		if (!LocalFile.CreateDirectory(Config.UserImageDir)) {
			handler.sendEmptyMessage(CREATE_FAILE);
			return;
		}
		List<String> ls = LocalFile.GetMatchExtFiles(Config.UserImageDir);
		ls.addAll(LocalFile.GetMatchExtFiles(Config.UserVideoDir));
		for (int i = 0; i < ls.size(); i++) {
			String fn = ls.get(i);
			boolean isVideo = false;
			String path = fn;
			// A path ending in ".mp4" is a video.
			if (path.endsWith(".mp4")) {
				isVideo = true;
			}
			// The description is the text after the last '/': "/sd/pics/a.jpg" gives "a.jpg", and
			// a path with no slash gives -1 + 1 = 0, the whole path. bmp stays null until
			// ImageLoadTask fills it.
			AddPicture(null, fn, path.substring(path.lastIndexOf("/") + 1),
					isVideo);
		}

		Message msg = Message.obtain();
		msg.what = INIT_LIST;
		handler.sendMessage(msg);
	}

	/**
	 * A linear, case-insensitive match on the full path that returns the first hit, or null.
	 */
	public MediaListItem GetItemByName(String name) {
		MediaListItem item = null;
		for (int i = 0; i < data.size(); i++) {
			item = data.get(i);
			if (item.fileName.equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	class OnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The position indexes data directly, which holds because the adapter wraps the same
			// list.
			if (!data.get(position).isVideo) {
				Intent intent=new Intent(con, AcImageViewer.class);
				intent.putExtra("position", position);
				startActivity(intent);
			} else {
				OpenMp4(data.get(position).getFileName());
			}

		}
	}

	public class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				if(sm !=null){
					sm.showMenu();
				}
				break;
			case R.id.menu_btn1:
				boolean anySelected = false;
				// Copies the adapter's selection flags into the items, because ImageDeleteTask
				// reads isSelected from data. Before the list is loaded there is nothing to select.
				for (int i = 0; adapter != null && i < adapter.isSelected.length; i++) {
					Log.w("isSelected", i + "isSelected:" + adapter.isSelected[i]);
					data.get(i).isSelected = adapter.isSelected[i];
					if (adapter.isSelected[i]) {
						anySelected = true;
					}
				}
				if (anySelected) {
					new ImageDeleteTask().execute();
				} else {
					Toast.makeText(con, R.string.tips_select,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.menu_btn:
				if(sm != null){
					sm.showMenu();
				}
				break;


			}
		}
	}

	/**
	 * Returns false when the file could not be removed; data itself is left as it is.
	 */
	public boolean delete(int position) {
		System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u027e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00fb\ufffd\u0437\ufffd\ufffd\ufffd~~~~~~~~~~~~~");
		File file = new File(data.get(position).fileName);
		return file.delete();
	}


	public class ImageDeleteTask extends AsyncTask<Void,Void,Boolean>{


		@Override
		protected Boolean doInBackground(Void... params) {
			// The non-short-circuit &= still calls delete for every selected item, and one failure
			// makes the result false; with nothing selected it stays true.
			boolean deleted = true;
			for (int i = 0;i< data.size();i++){
				if(		data.get(i).isSelected){
					deleted &= delete(i);
				}
			}
			// The list is cleared here, and onPostExecute rebuilds it with LoadMediaData, which
			// then runs on the UI thread, not on LoadDataThread.
			data.clear();
			return deleted;
		}

		@Override
		protected void onPreExecute() {
			if(showProgress==null){
				showProgress=new LoadingDialog(con);
			}
			showProgress.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			showProgress.dismiss();
				Toast.makeText(con, con.getString(aBoolean ? R.string.delete_success : R.string.delete_files_failed),
						Toast.LENGTH_SHORT).show();
			LoadMediaData();
			super.onPostExecute(aBoolean);
		}
	}

	public class ImageLoadTask extends AsyncTask<Void,Void,Void>{
		/**
		 * Decoded at most once per task and shared by every video that has no thumbnail.
		 */
		Bitmap tempBitmap;
		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < data.size(); i++) {
				MediaListItem item = data.get(i);
				if (item.isVideo) {
					// A video whose file is gone keeps a null bmp.
					if (new File(item.fileName).exists()) {
						Bitmap bmp = null;

						 bmp = ThumbnailUtils
								.createVideoThumbnail(item.fileName,
										MediaStore.Images.Thumbnails.MICRO_KIND);
						if (bmp == null) {

							if (tempBitmap == null) {
								tempBitmap = BitmapFactory.decodeResource(
										con.getResources(),
										R.drawable.main_category_record);

							}

							item.bmp = tempBitmap;

						} else {
							item.bmp = bmp;
						}
					}
				
					
				} else {
					item.bmp = Utility.GetThumbImage(item.fileName);
				}
				
				// One update per item refreshes the grid as each thumbnail is ready.
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			adapter.notifyDataSetChanged();

		}
	}

}
