/*
 * Hosts one playback screen: a cached view around a PlayBackLayout that plays recorded video for
 * one device or for a list of PlayNode devices. Callers fill the node list through setNodeList or
 * addNode, then call initePlaybackDataAndPlay or initePlaybackListAndPlay. Button taps are
 * forwarded to the layout, and the inner StateChange listener sends device events back to update
 * icons and the allowed screen orientation. configuration() switches between portrait with title
 * and menu bars and landscape full screen, and the lifecycle methods pass stop or resume requests
 * to the layout.
 */
package com.garlatia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.talneto.AcToPlay;
import com.talneto.AppMainApplication;
import com.talneto.entity.PlayBackLayout;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.DeviceEventListener;
import com.renlavel.main.entity.LoadCallback;
import com.renlavel.main.entity.PlayBackResult;
import com.talneto.entity.VideoListResult;
import com.talneto.utils.SeekTimeBar;
import com.landaria.R;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class FgPlayBack extends Fragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Static, so every instance and other classes share one value; configuration() is its only
	 * writer here.
	 */
	public static boolean isLand; // 屏幕旋转设置
	/**
	 * Holds the last state reported to StateChange.onDeviceInfo; state 2 is the one that unlocks
	 * sensor rotation.
	 */
	public static int playerState; // 视频连接状态
	public static final int requestCode = 4;
	public AppMainApplication appMain;

	/**
	 * Cached across onCreateView calls, so the widgets and playLayout are built only once for the
	 * fragment's lifetime.
	 */
	private View view;
	private View layoutTitle, layoutMenu;
	private Button btnMenu, btnList;
	private ImageButton btnStop, btnSound, btnStopAll;
	private SharedPreferences sp;
	/**
	 * Key for the per-page video count, stored in a preferences file named after this class;
	 * initePlayLayout reads it with a default of 4.
	 */
	private final static String ROW_TOTAL = "ROW_TOTAL";
	/**
	 * Set in onCreateView, while context is set earlier in onCreate; both hold the host activity.
	 */
	private Activity con;
	TextView tvState, tvTitle, tvState1;
	public PlayBackLayout playLayout;
	LayoutInflater inflater;


	ViewGroup container;
	ImageButton btnRecord, btnSnap;
	SeekTimeBar seekTimeBar;
	private String titleName;
	/**
	 * setNodeList clears and refills this same object rather than replacing it, so the list passed
	 * to playLayout in initePlayLayout is the one being refilled.
	 */
	private List<PlayNode> nodeList = new ArrayList<PlayNode>(16);
	/**
	 * Last node accepted by addNode; only the single-device playback path uses it.
	 */
	private PlayNode playNode;
	/**
	 * True after stop-all was tapped, so the next tap restarts all; defualtstate resets it.
	 */
	private boolean isStopAll;
	private SlidingMenu sm;

	Activity context;

	final String TAG = "FgPlayBack--->";
	
	/**
	 * Copies the elements into the existing list; a null argument throws from addAll.
	 */
	public void setNodeList(List<PlayNode> nodeList) {
		if (this.nodeList == null) {
			this.nodeList = new ArrayList<PlayNode>();
		}

		this.nodeList.clear();
		this.nodeList.addAll(nodeList);
	}

	/**
	 * Rejects duplicates by deviceId: with "A" already present, adding another "A" returns false
	 * and leaves playNode unchanged, while adding "B" appends it and makes it the current
	 * playNode.
	 */
	public boolean addNode(PlayNode node) {
		if (this.nodeList == null) {
			this.nodeList = new ArrayList<PlayNode>();
			

		}
		for (PlayNode n : this.nodeList) {
			if (n.getDeviceId().equals(node.getDeviceId())) {
				return false;
			}

		}
		this.nodeList.add(node);
		this.playNode = node;
		
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so fullScreenChange and showState can rely on context
		// being set.
		context = getActivity();
		titleName = getString(R.string.main_category_live);
		
		

		// Starts locked to portrait; StateChange unlocks rotation only once a device reports state
		// 2.
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		sp = context.getSharedPreferences(getClass().getName(),
				Context.MODE_PRIVATE);
		Log.i("slide", TAG + "--->onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("slide", "ActivityFragment->onCreateView");

		this.inflater = inflater;
		this.container = container;

		con = getActivity();
		appMain = (AppMainApplication) con.getApplicationContext();

		// On a later onCreateView the existing view is reused instead of being inflated again.
		if (view == null) {
			initeView(inflater, container);

			
		}

		 Log.i("ActivityFragment", TAG + "--->onCreateView");
		// The cached view may still be attached to the previous container, and returning a view
		// that already has a parent would make the framework throw when it adds it.
		ViewGroup parent = (ViewGroup) view.getParent();

		if (parent != null) {
			parent.removeView(view);

		}
		
		

		return view;
	}

	/**
	 * 获取组件
	 * 
	 * @param inflater
	 * @param container
	 */
	private void initeView(LayoutInflater inflater, ViewGroup container) {
		// The view is inflated without attaching; the fragment framework adds the returned view
		// itself.
		view = inflater.inflate(R.layout.fg_playback, container, false);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		layoutTitle = view.findViewById(R.id.title_layout);
		btnMenu = (Button) view.findViewById(R.id.menu_btn);

		btnList = (Button) view.findViewById(R.id.menu_btn1);

		tvState = (TextView) view.findViewById(R.id.tvState);
		tvState1 = (TextView) view.findViewById(R.id.tvState1);

		btnMenu.setOnClickListener(this);
		btnList.setOnClickListener(this);

		layoutMenu = view.findViewById(R.id.menu_layout);

		btnSnap = (ImageButton) view.findViewById(R.id.btn_snap);
		btnRecord = (ImageButton) view.findViewById(R.id.btn_record);

		btnStop = (ImageButton) view.findViewById(R.id.playview_cloud_stop);
		btnSound = (ImageButton) view.findViewById(R.id.playview_cloud_sound);
		btnStopAll = (ImageButton) view
				.findViewById(R.id.playview_cloud_stop_all);
		seekTimeBar = (SeekTimeBar) view.findViewById(R.id.seekbar);

		btnStop.setOnClickListener(this);
		btnSound.setOnClickListener(this);
		btnSnap.setOnClickListener(this);
		btnRecord.setOnClickListener(this);
		btnStopAll.setOnClickListener(this);

		// Must run last: it needs view, tvTitle and sp, and sp was set in onCreate.
		initePlayLayout();
	}

	public void initePlaybackDataAndPlay(TDateTime stime, TDateTime etime,
			int backtype, VideoListResult result) {
		// Does nothing until addNode has accepted a node. Otherwise it resets the stop-all button,
		// loads the time range, starts playback and turns sound off.
		if (playNode != null) {
			defualtstate();
			playLayout.initeData(playNode, stime, etime, seekTimeBar, backtype,
					result);
			tvTitle.setText(playNode.getName());
			playLayout.playBack();
			playLayout.setIsAudio(false);
		}
	}

	public void initePlaybackListAndPlay(TDateTime stime, TDateTime etime,
			int backtype, List<VideoListResult> videoResult) {

		// Playback starts only inside onLoaded, after the layout has finished loading; the title
		// shows the first node's name, or the default title when the list is empty.
		if (nodeList != null) {
			defualtstate();
			playLayout.initeData(nodeList, stime, etime, seekTimeBar, backtype,
					videoResult, new LoadCallback() {
						@Override
						public void onLoaded(PlayBackResult playNode) {
							
							if(nodeList.size()>0){
								tvTitle.setText(nodeList.get(0).getName());
								}else{
									tvTitle.setText(titleName);
								}							
							playLayout.playAllPage();
						}
					});
		}
	}

	/**
	 * 初始化播放窗口 其他参数
	 */
	public void initePlayLayout() {

		playLayout = (PlayBackLayout) view.findViewById(R.id.play_layout);
		playLayout.setTitleView(tvTitle);

		// The listener is registered before initeData, so device events raised during setup
		// already reach StateChange.
		playLayout.setStateChangeListener(new StateChange());
		playLayout.initeData(con, nodeList, false);

		int rowTotal = sp.getInt(ROW_TOTAL, 4);
		playLayout.setOnePageNum(rowTotal);

		// Applies the current orientation now, because onConfigurationChanged fires only on a
		// later change.
		configuration(getResources().getConfiguration());
	}

	/**
	 * 切换屏幕响应
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configuration(newConfig);

	}

	/**
	 * 通过方向 切换各种布局
	 * 
	 * @param newConfig
	 */
	public void configuration(Configuration newConfig) {
		// In landscape, the title and menu bars are hidden, the sliding menu is closed back to the
		// content and locked, and the window goes full screen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 切换为横屏
			isLand = true;
			layoutTitle.setVisibility(View.GONE);
			layoutMenu.setVisibility(View.GONE);
			if (sm != null) {
				sm.showContent();
				sm.setSlidingEnabled(false);
			}

			fullScreenChange(isLand);

			playLayout.setLand(isLand);
		} else {
			isLand = false;
			layoutTitle.setVisibility(View.VISIBLE);
			layoutMenu.setVisibility(View.VISIBLE);

			// Back in portrait, sliding is re-enabled without reopening the menu.
			if (sm != null)
				sm.setSlidingEnabled(true);

			fullScreenChange(isLand);
			playLayout.setLand(isLand);
		}
	}

	public void fullScreenChange(boolean isFullScreen) {
		Window win = context.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// FLAG_FULLSCREEN is changed through the attributes object and FLAG_LAYOUT_NO_LIMITS
		// through add/clearFlags, so both are set together and removed together.
		if (isFullScreen) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			win.setAttributes(winParams);
			win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			win.setAttributes(winParams);
			win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Puts the stop-all button back to its "stop" state, so the next tap stops every stream.
	 */
	public void defualtstate() {
		isStopAll = false;
		btnStopAll.setImageResource(R.drawable.liveview_stop);
	}

	/**
	 * 停止所有播放
	 */
	@Override
	public void onPause() {
		if (playLayout != null) {
			// Requests a stop delayed by 5000 ms; onResume calls stopDelayed(false, 0) on the same
			// layout.
			playLayout.stopDelayed(true, 5000);
		}
	
		super.onPause();
		
		
	
		Log.i("ActivityFragment", TAG + "--->onPause");
	}

	/** 1播放/暂停 2.停止所有播放 3.录像 4.截图 5.打开/静音 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_record:
			try {
				// Only the idle icon is set here when record() returns false; the recording icon
				// comes from onRecordChanged. Exceptions from record and snap are printed and
				// swallowed.
				boolean isRecord = playLayout.record();

				if (!isRecord) {
					btnRecord.setImageResource(R.drawable.playback_cut);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_snap:
			try {
				playLayout.snap();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.menu_btn:
			if (sm != null)
				sm.showMenu();
			break;
		case R.id.menu_btn1:

			// Started on the host activity with request code 3, so the result goes to the
			// activity's onActivityResult, not to this fragment's.
			getActivity().startActivityForResult(
					new Intent(con, AcToPlay.class).putExtra(
							"isPlayBack", true), 3);

			break;
		case R.id.playview_cloud_stop_all:
			// Toggles between PlayAll and StopAll and swaps the icon to show the action the next
			// tap will perform.
			if (isStopAll) {
				playLayout.PlayAll();
				isStopAll = false;
				btnStopAll.setImageResource(R.drawable.liveview_stop);
			} else {
				isStopAll = true;
				playLayout.StopAll();
				btnStopAll.setImageResource(R.drawable.liveview_play);
			}

			break;
		case R.id.playview_cloud_stop:
			playLayout.playAndStop();

			break;
		case R.id.playview_cloud_sound:

			// Flips the audio flag; the sound icon is updated later by onSoundChanged.
			if (playLayout.getAudio()) {
				playLayout.setIsAudio(false);
			} else {
				playLayout.setIsAudio(true);
			}

			break;
		}

	}

	/** 保存每行显示视频个数 **/
	public void setSharedSharedPreferences(int count) {
		// commit writes synchronously; the layout's page size stays as it is until initePlayLayout
		// runs again.
		SharedPreferences.Editor e = sp.edit();
		e.putInt(ROW_TOTAL, count);
		e.commit();
	}

	/**
	 * 停止
	 */
	public void Stop() {
		// tvTitle is reset only while the fragment is visible.
		playLayout.stopRun();
		if (isVisible())
			tvTitle.setText(titleName);
	}

	public SlidingMenu getSm() {
		return sm;
	}

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("slide", TAG + "--->onStop");
	}

	public long getDataCount() {
		// Returns 0 when called before the view, and so the layout, has been built.
		if (playLayout == null) {
			return 0;
		} else {
			return playLayout.getDataCount();
		}

	}

	/**
	 * 完全停止所有播放视频
	 */
	public void stopAll() {
		// Unlike onPause, it first clears the run flag and uses a 100 ms delay instead of 5000.
		playLayout.setRun(false);
		playLayout.stopDelayed(true, 100);

	}

	@Override
	public void onResume() {
		
		Log.i("ActivityFragment", TAG + "--->onResume");
		if (playLayout != null) {
			// Calls stopDelayed with false and no delay, then restarts state polling, before
			// super.onResume.
			playLayout.stopDelayed(false, 0);
			playLayout.startGetState();

		}

		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i("ActivityFragment", TAG + "--->onStart");
		super.onStart();
	}

	@Override
	public void onDestroy() {
		if (playLayout != null)
			playLayout.stopDelayed(true, 5000);
		Log.i("ActivityFragment", TAG + "--->onDestroy");
		
		super.onDestroy();

		// This works after super.onDestroy because the playLayout field is still set; the count is
		// stored on the application object only when appMain was set in onCreateView.
		long dataCount = getDataCount();
		if (appMain != null)
			appMain.setLastTimestamp(dataCount);

	}

	@Override
	public void onDestroyView() {
		Log.i("ActivityFragment", TAG + "--->onDestroyView");
		super.onDestroyView();
	}

	@Override
	public View getView() {
		Log.i("ActivityFragment", TAG + "--->getView");
		return super.getView();
	}

	class StateChange implements DeviceEventListener {

		
		@Override
		public void onDeviceInfo(int i, int state, String message,
				String ipaddress, int connectCode)
		{
			// Landscape is reachable only while the last reported state is 2, for example while
			// playing; any other state forces portrait again.
			playerState = state;

			if (state == 2) {
				con.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				con.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		@Override
		public void onTalkChanged(int channel, boolean on) {
			
		}

		@Override
		public void onSoundChanged(int channel,boolean on) {
			if (on) {
				btnSound.setImageResource(R.drawable.playview_cloud_sound_h);
			} else {
				btnSound.setImageResource(R.drawable.playview_cloud_sound);
			}
		}

		@Override
		public void onPtzChanged(int channel,boolean isShow) {
			
			Log.w(TAG + "isShow", "isShow :---->" + isShow);
		}

		@Override
		public void onSnapshotChanged(int channel,boolean isShow) {

		}

		@Override
		public void onRecordChanged(int channel,boolean on) {
			if (on) {
				btnRecord.setImageResource(R.drawable.playback_cut_stay);
			} else {
				btnRecord.setImageResource(R.drawable.playback_cut);
			}
		}

		@Override
		public void onPlayStateChanged(int channel,int state) {
			// State 2 shows the play icon and any other state shows the pause icon.
			if (state == 2) {
				btnStop.setImageResource(R.drawable.playview_play);
			} else {
				btnStop.setImageResource(R.drawable.playview_puase);
			}
		}

		// 将播放器状态码转换为提示文字
		String showState(int reecode) {
			// Maps player codes to messages: for example 2 gives "playing", -102 a password error
			// and 10 buffering; any code not listed falls back to the connect-fail text, the same
			// as code 3.
			if (reecode == 1) {
				return context.getString(R.string.connecting);
			} else if (reecode == 2) {
				return context.getString(R.string.playing);
			} else if (reecode == 3) {
				return context.getString(R.string.connect_fail);
			} else if (reecode == 4) {
				return context.getString(R.string.stop);
			} else if (reecode == -102) {
				return context.getString(R.string.passworderro);
			} else if (reecode == -101) {
				return context.getString(R.string.usererro);
			} else if (reecode == -111) {
				return context.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
			} else if (reecode == 0) {
				return context.getString(R.string.ready);
			} else if (reecode == 10) {
				return context.getString(R.string.buffering);
			} else {
				return context.getString(R.string.connect_fail);
			}
		}
	}
@Override
public void onCheckedChanged(RadioGroup group, int checkedId) {
	
}

}
