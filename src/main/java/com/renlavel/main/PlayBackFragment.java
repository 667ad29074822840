/*
 * Fragment that plays back recorded video from one or more devices in a shared PlayBackLayout and
 * shows service-expiry reminders. It inflates its view once, points the control buttons at the
 * layout, and updates their icons through the inner StateChangeListener as the layout reports
 * play, record and sound changes. Callers first load nodes with setPlayNode or setPlayNodes, then
 * call playRecord or playRecords. Those start playback and query expiry dates for the loaded
 * nodes, which can open an ExpireTipDialog. Pause and destroy call stopDelayed on the layout with
 * a 5000 ms delay, and resume calls it again with false and 0 before startGetState.
 */
package com.renlavel.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Player.Source.TDateTime;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cloud.CloudServiceActivity;
import com.leftmenu.ui.LeftMenu;
import com.renlavel.main.customwidget.dialog.ExpireTipDialog;
import com.renlavel.main.entity.DeviceEventListener;
import com.renlavel.main.entity.LoadCallback;
import com.renlavel.main.entity.PlayBackResult;
import com.talneto.AcToPlay;
import com.talneto.AppMainApplication;
import com.talneto.entity.LanguageInfo;
import com.talneto.entity.PlayBackLayout;
import com.talneto.entity.PlayNode;
import com.talneto.entity.VideoListResult;
import com.talneto.utils.PrefsUtil;
import com.talneto.utils.SeekTimeBar;
import com.xvrview.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PlayBackFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{

	/**
	 * Static, so every instance sees the last orientation applied by applyOrientation.
	 */
	public static boolean isLandscape;
	/**
	 * Preferences key under which saveRowTotal stores the number of windows per page;
	 * setupPlayBackLayout reads it back.
	 */
	private static final String ROW_TOTAL_KEY = "Hzts323VIDEO_ROW_TOTAL";//每页显示窗口的大小的文件存取key
	/**
	 * Used by setupPlayBackLayout when nothing has been saved under ROW_TOTAL_KEY yet.
	 */
	public static final int DEFAULT_ROW_TOTAL = 4;	//默认每页显示窗口大小
	TextView titleText; //标题
	private Button menuButton,addButton;

	public PlayBackLayout playBackLayout;
    /**
     * Tracks whether the stop-all button last stopped every window; it picks which icon is shown
     * and whether the next press plays or stops, and resetPlayState clears it.
     */
    private boolean allStopped;
    private View rootView;
    private View titleLayout;
    private View menuLayout;
    ImageButton recordButton;
    private ImageButton cloudStopButton;
    private ImageButton soundButton;
    ImageButton snapButton;
    private ImageButton stopAllButton;
    /**
     * Static; onDeviceInfo overwrites it with the reported video mask.
     */
    public static int selectedIndex;
    private String categoryName;
    /**
     * The same list instance is handed to playBackLayout.initeData in setupPlayBackLayout, so
     * setPlayNode and setPlayNodes change what the layout holds.
     */
    private List<PlayNode> playNodes = new ArrayList<PlayNode>(16);//回放节点列表
    LayoutInflater inflater;//布局填充器
    ViewGroup container; //填充器容器
    TextView stateText; //连接状态
    TextView secondaryStateText;
    SeekTimeBar seekTimeBar;
    private LeftMenu leftMenu;
    private SharedPreferences preferences;
    /**
     * Most recent node accepted by setPlayNode; playRecord does nothing while it is null.
     */
    private PlayNode pendingNode;
    
    final String logTag = "FgPlayBack--->";
    public AppMainApplication application;
    /**
     * Set in onCreateView, while attachedActivity is set earlier in onCreate; both come from
     * getActivity().
     */
    private Activity currentActivity;
    Activity attachedActivity;

	public PlayBackFragment() {
	}

	/**
	 * Only runs while rootView is null, so widgets and the layout are built once per fragment and
	 * reused when the view is recreated. It relies on preferences and attachedActivity from
	 * onCreate having been set.
	 */
	private void initViews(LayoutInflater inflater, ViewGroup container) {
       rootView = inflater.inflate(R.layout.hzts323_fg_playback, container, false);
       titleText = (TextView) rootView.findViewById(R.id.tvhzts323_title);
       titleLayout =rootView.findViewById(R.id.hzts323_title_layout);
       menuButton = (Button) rootView.findViewById(R.id.hzts323_menu_btn);
	   addButton=(Button) rootView.findViewById(R.id.menuhzts323_btn1);
       stateText = (TextView) rootView.findViewById(R.id.hzts323_tvState);
       //备用连接状态显示区
       secondaryStateText = (TextView)rootView.findViewById(R.id.hzts323_tvState1);
       menuButton.setOnClickListener(this);
       addButton.setOnClickListener(this);
       menuLayout=rootView.findViewById(R.id.menuhzts323_layout);
       snapButton = (ImageButton) rootView.findViewById(R.id.btnhzts323_snap);
       recordButton = (ImageButton)rootView.findViewById(R.id.btnhzts323_record);
       cloudStopButton = (ImageButton)rootView.findViewById(R.id.hzts323_playview_cloud_stop);
       soundButton = (ImageButton)rootView.findViewById(R.id.playviewhzts323_cloud_sound);
       stopAllButton = (ImageButton)rootView.findViewById(R.id.playviewhzts323_cloud_stop_all);
       seekTimeBar = (SeekTimeBar)rootView.findViewById(R.id.hzts323_seekbar);
       cloudStopButton.setOnClickListener(this);
       soundButton.setOnClickListener(this);
       snapButton.setOnClickListener(this);
       recordButton.setOnClickListener(this);
       stopAllButton.setOnClickListener(this);
       // Must come after rootView is inflated, because the layout is looked up inside it.
       setupPlayBackLayout();
	}

	public void refreshTitle() {
		playBackLayout.stopRun();
        // The layout is stopped either way; the title only changes while the fragment is visible.
        if (isVisible()) titleText.setText(categoryName);
	}
	@Override
	public View getView() {
		return super.getView();
	}
	
    /**
     * 添加单个回放节点
     * @param node 节点
     */
	public boolean setPlayNode(PlayNode node) {
		// Lazily recreates the list if it is null.
		if(playNodes == null) playNodes = new ArrayList<PlayNode>();
		// Rejects a node whose device id matches one already in the list; it returns false and
		// leaves pendingNode as it was.
		for(PlayNode n : playNodes) {
			if(n.getDeviceId().equals(node.getDeviceId())){
				return false;
			}
		}
		playNodes.add(node);
		// playRecord plays this node, so it must be added here first or nothing is played.
		pendingNode = node;
		return true;
	}
	
	/**
	 * Only nodes not already reminded today are put into the array, which is then sent as one
	 * request.
	 */
	public void queryTipUids(){
		String[] uids = new String[playNodes.size()];
		int i = 0;
    	for(PlayNode node : playNodes){
    		// Same key format that the cancel button in showExpireDialog writes, so a dismissed
    		// reminder is skipped until the yyyy-MM-dd date string changes.
    		String time = PrefsUtil.getString(currentActivity, "showTipTime_" + node.umid, null);
    		Date d=new Date();
    	    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    	    String nowTime = sdf.format(d);
    	    if(!TextUtils.isEmpty(time) && nowTime.equals(time)){
    	    	continue;//此uid今天已经提示过了
    	    }
    		uids[i++] = node.umid;
    	}
    	queryExpireDates(uids);
	}

	/**
	 * Landscape hides the title and menu bars, forces the left menu closed with sliding off, and
	 * goes full screen; portrait undoes each step.
	 */
	public void applyOrientation(Configuration newConfig){
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			isLandscape = true;
			titleLayout.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			if(leftMenu != null){
				leftMenu.showContent();
				leftMenu.setSlidingEnabled(false);
			}
			setFullScreen(isLandscape);
			playBackLayout.setLand(isLandscape);
		}else{
			isLandscape = false;
			titleLayout.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.VISIBLE);
			if(leftMenu != null)	leftMenu.setSlidingEnabled(true);
			setFullScreen(isLandscape);
			playBackLayout.setLand(isLandscape);
		}
	}
	public void resetPlayState(){
		allStopped =false;
		stopAllButton.setImageResource(R.drawable.liveview_stophzts323_);
	}
	/**
	 * Toggles FLAG_FULLSCREEN on the window attributes and FLAG_LAYOUT_NO_LIMITS on the window so
	 * the status bar is hidden and the content can extend under it.
	 */
	public void setFullScreen(boolean full){
		//全屏时隐藏顶部状态栏
		Window window = attachedActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();         
        if(!full)
        {
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);            
            window.setAttributes(lp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }else
        {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);                   
        }
	}
	public long getPlayPosition(){
		// Returns 0 before the layout has been looked up in setupPlayBackLayout.
		if(playBackLayout == null) return 0;
		return playBackLayout.getDataCount();
	}
	public void setupPlayBackLayout(){
		// 加载回放显示布局
	  playBackLayout= (PlayBackLayout)rootView.findViewById(R.id.playhzts323_layout);
	   playBackLayout.setTitleView(titleText);
	   playBackLayout.setStateChangeListener(new StateChangeListener());
	   playBackLayout.initeData(currentActivity, playNodes, false);
	   // With no saved value this gives DEFAULT_ROW_TOTAL, so a first run shows 4 windows per
	   // page.
	   int rowTotal = preferences.getInt(ROW_TOTAL_KEY, DEFAULT_ROW_TOTAL);
	   playBackLayout.setOnePageNum(rowTotal);
	   // Applies the current orientation immediately, so a fragment created in landscape starts
	   // full screen without waiting for onConfigurationChanged.
	   applyOrientation(getResources().getConfiguration());
	}
	/**
	 * 播放单个回放节点
	 */
	public void playRecord(TDateTime start, TDateTime end, int channelMask, VideoListResult result){
		if (pendingNode != null) {
			// Clears the stop-all state so the button shows the stop icon for the new session.
			resetPlayState();
			playBackLayout.initeData(pendingNode, start, end, seekTimeBar,channelMask, result);
			titleText.setText(pendingNode.getName());
			playBackLayout.playBack();
			// Playback starts with audio off; the sound button turns it on.
			playBackLayout.setIsAudio(false);
			// Expiry lookup runs after playback has been started.
			queryTipUids();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// 0x1234 is the request code used when the expiry dialog opens CloudServiceActivity, so
		// returning from it re-checks expiry.
		if(requestCode == 0x1234){
			queryTipUids();
		}
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnhzts323_record:
			try {
				// When record returns false the icon is set back to the not-recording image.
				if(!playBackLayout.record()){
					recordButton.setImageResource(R.drawable.playback_cuthzts323_);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.hzts323_playview_cloud_stop:
				// The icon is not changed here; onPlayStateChanged sets it once the layout reports
				// the new state.
				playBackLayout.playAndStop();
			break;
		case R.id.btnhzts323_snap:
			try {
				playBackLayout.snap();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.hzts323_menu_btn:
			if(leftMenu != null) leftMenu.showMenu();
			break;
		case R.id.playviewhzts323_cloud_sound:
			// Flips the current audio flag; the icon follows through onSoundChanged.
			playBackLayout.setIsAudio(!playBackLayout.getAudio());
			break;
		case R.id.menuhzts323_btn1:
			Intent intent=new Intent(currentActivity, AcToPlay.class);
			intent.putExtra("isPlayBack",true);
			// Started from the host activity with code 3, so the result is delivered to the
			// activity and not to this fragment's onActivityResult.
			getActivity().startActivityForResult(intent,3);
			break;
		case R.id.playviewhzts323_cloud_stop_all:
			// Each press alternates between PlayAll and StopAll, and the icon shows the action the
			// next press will take.
			if(allStopped){
				playBackLayout.PlayAll();
				allStopped =false;
				stopAllButton.setImageResource(R.drawable.liveview_stophzts323_);
			}else{
				allStopped = true;
				playBackLayout.StopAll();
				stopAllButton.setImageResource(R.drawable.liveview_playhzts323_);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	/**
	 * 连接状态接口
	 */
	class StateChangeListener implements DeviceEventListener{
		/**
		 * Maps layout state codes to display strings, for example 10 to the buffering text and 0
		 * to the ready text; any code not listed, such as 5, falls back to the connect-failed
		 * text.
		 */
		String getDeviceStateString(int state) {
			return state == 1  ?         attachedActivity.getString(R.string.hzts323_connecting) :
                   state == 2  ?            attachedActivity.getString(R.string.playinghzts323_) :
                   state == 3  ?    attachedActivity.getString(R.string.connect_hzts323_fail) :
                   state == 4  ?              attachedActivity.getString(R.string.stophzts323_) :
                   state == -102? attachedActivity.getString(R.string.hzts323_passworderro) :
                   state == -101? attachedActivity.getString(R.string.usererrohzts323_) :
                   state == -111? attachedActivity.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_REJECT_ACCESS) :
                   state == 0  ?              attachedActivity.getString(R.string.readyhzts323_) :
                   state == 10 ?                   attachedActivity.getString(R.string.hzts323_buffering) :
                   attachedActivity.getString(R.string.connect_hzts323_fail);
		}
		@Override
		public void onPlayStateChanged(int wndIndex, int state) {
    		// Only state 2, the playing state, shows the pause icon; every other state shows play.
    		if(state != 2){
    			cloudStopButton.setImageResource(R.drawable.playview_playhzts323_);
    		}else {
    			cloudStopButton.setImageResource(R.drawable.playview_puasehzts323_);
    		}
		}
		@Override
		public void onRecordChanged(int wndIndex, boolean isRecoding) {
    		if(isRecoding){
    			recordButton.setImageResource(R.drawable.playback_cut_stayhzts323_);
    		}else {
    			recordButton.setImageResource(R.drawable.playback_cuthzts323_);
    		}
		}
		  @Override
		public void onSoundChanged(int wndIndex, boolean isActive) {
			if(isActive){
				soundButton.setImageResource(R.drawable.playview_cloud_sound_hhzts323_);
			}else {
				soundButton.setImageResource(R.drawable.playview_cloud_soundhzts323_);
			}
		}
		@Override
		public void onSnapshotChanged(int wndIndex, boolean isShow) {
		}

		@Override
		public void onDeviceInfo(int wndIndex, int videoMask, String name, String ip,
				int port) {
			// Only the video mask is kept; name, ip and port are ignored.
			selectedIndex = videoMask;
			
		}
		@Override
		public void onTalkChanged(int wndIndex, boolean isTalking) {
			
		}

		@Override
		public void onPtzChanged(int wndIndex, boolean support) {
		}

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyOrientation(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		attachedActivity = getActivity();
        categoryName = getString(R.string.main_hzts323_category_live);
		// Preferences file named after this class and private to the app; it holds the
		// windows-per-page count.
		preferences = attachedActivity.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		this.inflater = inflater;
		this.container = container;
        // Must be set before initViews, since setupPlayBackLayout passes it to
        // playBackLayout.initeData.
        currentActivity = getActivity();
        application = (AppMainApplication) currentActivity.getApplicationContext();

		// A reused rootView may still be attached to the container of an earlier view, and a view
		// can have only one parent, so it is detached before being returned.
		if (rootView == null) initViews(inflater, container);;
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null) parent.removeView(rootView);
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		playBackLayout.stopDelayed(true, 5000);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Guarded because onPause can run before initViews has set the layout.
		if(playBackLayout!=null)
			playBackLayout.stopDelayed(true, 5000);
		super.onPause();
	}

	@Override
	public void onResume() {

		if(playBackLayout!=null){
			// Called with false and 0, after the delayed stop passed in onPause, and before
			// startGetState.
			playBackLayout.stopDelayed(false, 0);
			playBackLayout.startGetState();
		}

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
    /**
     * 播放节点集合
     */
	public void playRecords(TDateTime start, TDateTime end, int channelMask, List<VideoListResult> list){
		// Unlike playRecord, this plays the whole list; the title and playAllPage are applied in
		// the callback once the layout has finished loading.
		if(playNodes != null){
			resetPlayState();
			playBackLayout.initeData(playNodes, start, end, seekTimeBar, channelMask, list, new LoadCallback() {
				//加载回放节点之后的回调函数
				@Override
				public void onLoaded(PlayBackResult result) {
					// Shows the first node's name, or the category name when the list is empty.
					if(playNodes.size() >0) titleText.setText(playNodes.get(0).getName());
					else titleText.setText(categoryName);
					playBackLayout.playAllPage();
				}
			});
			// Called right away, not from the load callback.
			queryTipUids();
		}
	}
	/**
	 * 查询uid到期时间
	 * @param uids 要查询的uid
	 */
	@SuppressLint("HandlerLeak")
	public void queryExpireDates(String[] uids){
		// Sends {"user_id": full user name, "uids": [...]} as version 1.0.1 to
		// /iot/uid/date/query; the no-argument Handler is bound to the calling thread's looper,
		// which is where the reply is handled.
		JSONObject req = new JSONObject();
		req.put("user_id", ClientCore.getInstance().getUser().getFullName());
		JSONArray array = new JSONArray();
		array.addAll(Arrays.asList(uids));
		req.put("uids", array);
		ClientCore.getInstance().sendRequest("1.0.1",
				       "/iot/uid/date/query",
				       req.toJSONString(),
				       new Handler(){
							@Override
							public void handleMessage(Message msg) {
								ResponseNewBaseDictionary response = (ResponseNewBaseDictionary)msg.obj;
								// A missing response or any code other than 200 is ignored, and no
								// dialog appears.
								if (response==null||response.code!=200) {
									return;
								}
								JSONArray array = JSON.parseArray(response.data.toString());
								int len = array.size();
								if(len > 0){
									// Only the first entry of the returned array is read.
									JSONObject object = array.getJSONObject(0);
									String uid = object.getString("uid");
									int state = object.getInteger("state");
									String expireDate = object.getString("expire_date");
									// State 2 opens a not-yet-expired reminder with video type 1,
									// state 3 an expired notice with type 0; any other state shows
									// nothing.
									if(state == 2){
										showExpireDialog(uid, expireDate, false, 1);
									}else if(state == 3){
										showExpireDialog(uid, expireDate, true, 0);
									}
								}
							}
				       });
	}
	 /**
     * 保存每页显示窗口的大小
     * @param rowTotal 每页窗口数
     */
	public void saveRowTotal(int rowTotal) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(ROW_TOTAL_KEY, rowTotal);
		// commit writes synchronously, so a later setupPlayBackLayout reads the new count.
		editor.commit();
	}
	/**
	 * Does not reject duplicate device ids, unlike setPlayNode, and does not set pendingNode.
	 */
	public void setPlayNodes(List<PlayNode> nodes){
		if(playNodes == null) playNodes = new ArrayList<PlayNode>();
		// Refills the existing list in place, so it stays the same instance that was handed to
		// playBackLayout.initeData.
		playNodes.clear();
		playNodes.addAll(nodes);
	}
	public void setLeftMenu(LeftMenu layout){
		leftMenu = layout;
	}
	/**
	 * 显示服务到期框
	 */
	public void showExpireDialog(final String uid, String expire, boolean exp, final int vtype){
		// For non-Chinese locales the date is reformatted from year-month-day to month/day/year
		// with the same time; if parsing fails the original string is shown unchanged.
		ExpireTipDialog dialog = new ExpireTipDialog(currentActivity);
		dialog.setUid(uid);
		if(!new LanguageInfo(currentActivity).isZh()){
			final String pattern = "yyyy-MM-dd HH:mm:ss";
			Date date;
			try {
				  final String outputPattern = "MM/dd/yyyy HH:mm:ss";
				  date = new SimpleDateFormat(pattern).parse(expire);
				  expire = new SimpleDateFormat(outputPattern).format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		dialog.setExpireDate(expire);
		dialog.setExpired(exp);
		dialog.setVideoType(vtype);
		dialog.setOnButtonClickListener(new ExpireTipDialog.OnButtonClickListener() {
			
			@Override
			public void onButtonClick(View view) {
				switch (view.getId()) {
				case R.id.bthzts323_confirm:
					Intent intent = new Intent(currentActivity, CloudServiceActivity.class);
					intent.putExtra("umid", uid);
					intent.putExtra("channel", 1);
					intent.putExtra("pt", "103");
					// Started from the fragment with 0x1234, so onActivityResult here runs
					// queryTipUids again when the user returns.
					startActivityForResult(intent, 0x1234);
					break;
				case R.id.bthzts323_cancel:
					Date d=new Date();
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					String date = sdf.format(d);
					// Stores today's date under showTipTime_ plus the uid, so queryTipUids leaves
					// this uid out until the date changes.
					PrefsUtil.putString(currentActivity, "showTipTime_" + uid, date);
					break;
				default:
					break;
				}
			}
		});
		
		dialog.show();
	}
	/**
	 * 停止播放
	 */
	public void stopPlaying(){
		// Clears the run flag first, then asks the layout to stop after 100 ms.
		playBackLayout.setRun(false);
		playBackLayout.stopDelayed(true, 100);
	}

}
