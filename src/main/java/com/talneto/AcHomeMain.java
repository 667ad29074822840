/*
 * Hosts the app's main screen: a slide-out left menu of tab buttons and a content area where
 * selectTab shows one fragment at a time. onCreate builds the menu first, then the fragment list,
 * then registers a broadcast receiver and EventBus, and may schedule a replay of remembered live
 * nodes. The play methods and onActivityResult route nodes and recording ranges to the live
 * fragment at index 0 or the playback fragment at index 1, switching tabs first where needed. A
 * main-thread handler refreshes the device tree or live tab on message 0, which the receiver,
 * onResume and onRestoreInstanceState send.
 */
package com.talneto;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.Player.Source.TDateTime;
import com.talneto.fragment.AlarmFragment;
import com.talneto.fragment.AddDeviceFragment;
import com.talneto.fragment.DeviceListFragment;
import com.renlavel.main.LivePlayFragment;
import com.talneto.fragment.MapFragment;
import com.renlavel.main.PlayBackFragment;
import com.talneto.fragment.DeviceTreeFragment;
import com.talneto.fragment.SettingsFragment;
import com.garlatia.AcLogin;
import com.talneto.entity.Config;
import com.talneto.entity.DeletePlayNodeEvent;
import com.talneto.entity.NodeMemory;
import com.talneto.entity.OnClickItemToAddListener;
import com.talneto.entity.PlayLayout;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.entity.UserInfo;
import com.talneto.entity.VideoListResult;
import com.talneto.utils.AlarmUtils;
import com.talneto.utils.AppConfig;
import com.talneto.utils.LocaleUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.leftmenu.ui.LeftMenu;
import com.leftmenu.ui.app.MenuFragmentActivity;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The pager listener is used only to change the left menu's touch mode; tab switching itself goes
 * through fragment transactions.
 */
public class AcHomeMain extends MenuFragmentActivity implements ViewPager.OnPageChangeListener {

	protected static final int TAB_DEFAULT = 0;
	/**
	 * Equals the nine ids in tabViewIds; tab positions beyond the end of the fragment list are
	 * ignored by selectTab.
	 */
	public static final int TAB_COUNT = 9;
	public static Context instance;
	// 更新的广播
	private UpdateReceiver updateReceiver;
	
	/**
	 * When true, back returns to tab 0 instead of running the exit check; every selectTab call
	 * resets it to false.
	 */
	public static boolean isBackToHome;

	/**
	 * Starts at -1 so that no first selectTab call is mistaken for re-selecting the current tab.
	 */
	int currentTab = -1;
	 // 下标对应的控件
    private int[] tabViewIds = new int[]{
            R.id.title1,
            R.id.title2,
            R.id.title3,
            R.id.massage_center,
            R.id.title4,
            R.id.title6,
            R.id.title_find_sup_pwd,
            R.id.title7,
            R.id.title8
	};
    
	/**
	 * A fragment's position in this list is its tab index; initFragments fills it, and the rest of
	 * the class casts fixed positions.
	 */
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<View> tabViews = new ArrayList<View>();
	private LeftMenu leftMenu;
	
	private AppMainApplication app;
	private float screenWidth;

	public static boolean needsMenuKey;
	// 统计某时间范围内的操作次数
	long lastBackPressTime = 0;
	long savedTime = 0;
	// 页面可见性
	boolean isVisible = true;
	
	/**
	 * Shared by playFromMemory and playNodeList; onCreate reads stored memory into its own local
	 * variable instead.
	 */
	NodeMemory nodeMemory;
	
	/**
	 * Cached from the live fragment on first use by getPlayLayout or by either save method.
	 */
	public PlayLayout playLayout;
	
	/**
	 * Walks tabViewIds in order, hiding title7 and title8 when their condition holds and otherwise
	 * wiring each view to a TabClickListener with its loop index, so a tab's position in
	 * tabViewIds is the fragment index it selects.
	 */
	private void initTabs(View v) {

        app = (AppMainApplication) getApplicationContext();
        for(int i=0; i<tabViewIds.length; i++){
        	if((v != null) && (tabViewIds[i] == R.id.title7) && TextUtils.isEmpty("")){
        		v.findViewById(R.id.title7).setVisibility(View.GONE);
        	}else if((v != null) && (tabViewIds[i] == R.id.title8) && TextUtils.isEmpty("")){
        		v.findViewById(R.id.title8).setVisibility(View.GONE);
        	}else{
        		// tabViews.get(i) needs every earlier id to have been added; only the last two ids
        		// can be skipped, so positions stay aligned.
        		tabViews.add(v.findViewById(tabViewIds[i]));
        		tabViews.get(i).setOnClickListener(new TabClickListener(i));
        	}
        }

		TextView showName = (TextView) v.findViewById(R.id.showName);
		 UserInfo userInfo = app.getUserInfo();
		// The user name is shown only for users who are not in local mode.
		if(userInfo != null && !userInfo.isLocalMode() && showName != null){
			showName.setText(userInfo.getUserName() + "");
		}

	}

	/**
	 * Must run before initFragments, because each fragment is handed the leftMenu reference set
	 * here.
	 */
	private void initLeftMenu(){
		leftMenu = getLeftMenu();
		// The content view is set before the menu view is attached behind it.
		setContentView(R.layout.ac_main_home);
		View v = getLayoutInflater().inflate(R.layout.menu_table, null);

        initTabs(v);
        
		setBehindContentView(v);
		leftMenu.setMode(0);
		leftMenu.setFadeDegree(0.35f);
		leftMenu.setTouchModeAbove(0);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		float screenHeight = wm.getDefaultDisplay().getHeight();
		// The behind width is 75 percent of the shorter screen side; for example, 1080 by 1920
		// gives 810 px in either orientation.
		if(screenHeight < screenWidth){
			leftMenu.setBehindWidth((int) (screenHeight * 0.75));
		}else{
			leftMenu.setBehindWidth((int) (screenWidth * 0.75));
		}
		// The edge-swipe margin is 10 percent of the width at creation, e.g. 108 px on a 1080 px
		// wide screen.
		leftMenu.setTouchmodeMarginThreshold((int) (screenWidth * 0.1));

    }


	/**
	 * The order in which fragments are added fixes the tab indices used throughout this class: 0
	 * live, 1 playback, 2 DeviceTreeFragment, 3 DeviceFragment, 4 device list, 5 settings, 6 add device.
	 * Changing the order breaks the casts in fragments.get(0), get(1) and get(6), and the
	 * currentTab checks in the handler.
	 */
	private void initFragments() {
		LivePlayFragment livePlayFragment = new LivePlayFragment();
		livePlayFragment.setLeftMenu(leftMenu);
		fragments.add(livePlayFragment);

		// 回放页 playbackPeriod
		PlayBackFragment playbackPeriod = new PlayBackFragment();
		playbackPeriod.setLeftMenu(leftMenu);
		fragments.add(playbackPeriod);
		
		NodeItemListener nodeItemListener = new NodeItemListener();
    	DeviceTreeFragment deviceTreeFragment = new DeviceTreeFragment();
    	deviceTreeFragment.setLeftMenu(leftMenu);
    	deviceTreeFragment.setOnClickItemToAddListener(nodeItemListener);
		fragments.add(deviceTreeFragment);
		
		DeviceFragment deviceFragment = new DeviceFragment();
		deviceFragment.setLeftMenu(leftMenu);
		fragments.add(deviceFragment);
		
		// 所有设备
		DeviceListFragment deviceListFragment = new DeviceListFragment();
		deviceListFragment.setLeftMenu(leftMenu);
		fragments.add(deviceListFragment);

		SettingsFragment settings= new SettingsFragment();
		settings.setLeftMenu(leftMenu);
		fragments.add(settings);
		// 设备添加
		AddDeviceFragment addDevice = new AddDeviceFragment();
		addDevice.setLeftMenu(leftMenu);
		fragments.add(addDevice);
		
		if(!TextUtils.isEmpty("")){
			AlarmFragment alarm= new AlarmFragment();
			alarm.setLeftMenu(leftMenu);
			fragments.add(alarm);
		}		
		
		if(!TextUtils.isEmpty("")){
			MapFragment mapFragment= new MapFragment();
			mapFragment.setLeftMenu(leftMenu);
			fragments.add(mapFragment);
		}
		// 切换首页
		if (AppConfig.startOnDeviceTab) {
			// All fragments must be added before this call, since selectTab rejects an index not
			// yet in the list; a configured start opens the device tab, otherwise live view.
			selectTab(3);
		} else {
			selectTab(0);
		}
	}
	
	/**
	 * 保存记忆的播放节点，并延迟停止播放
	 */
	public void playFromMemory(){
		
		if (playLayout == null) {
			playLayout = ((LivePlayFragment) fragments.get(0)).getPlayLayout();
		}
		// Unlike playNodeList, which stores the layout's current node list, this stores the
		// layout's memory list.
		List<PlayNode> toPlay = playLayout.getMemoryNodeList();
		
		if(nodeMemory == null){
			nodeMemory = new NodeMemory();
		}
		
		if(nodeMemory.nodeList == null){
			nodeMemory.nodeList = new ArrayList<PlayNode>();
			nodeMemory.nodeList.clear();
		}
		
		nodeMemory.nodeList = toPlay;		
		
		// Saved under the login key that onCreate reads back when the per-user memory setting is
		// 1.
		AlarmUtils.saveNodeMemory(nodeMemory,AcLogin.nodeMemoryKey);
		// Playback stops 5000 ms later, after the list has been persisted.
		playLayout.stopDelayed(true, 5000);
	}
	
	public void playNodeList(){
		
		if (playLayout == null) {
			playLayout = ((LivePlayFragment) fragments.get(0)).getPlayLayout();
		}
		// Stores the nodes now in the layout so that onCreate can replay them on the next launch.
		List<PlayNode> toPlay = playLayout.getNodeList();
		
		if(nodeMemory == null){
			nodeMemory = new NodeMemory();
		}
		
		if(nodeMemory.nodeList == null){
			nodeMemory.nodeList = new ArrayList<PlayNode>();
			nodeMemory.nodeList.clear();
		}
		
		nodeMemory.nodeList = toPlay;		
		
		AlarmUtils.saveNodeMemory(nodeMemory,AcLogin.nodeMemoryKey);
		playLayout.stopDelayed(true, 5000);
	}

	/// 点击更改
	public void selectTab(int index) {
		
		isBackToHome = false;
		
		// Out-of-range indices are ignored, such as the menu's last two tabs when only seven
		// fragments exist.
		if(index >= fragments.size()){
			return;
		}
		// Re-selecting the shown tab only calls showContent and does not replace the fragment.
		if(currentTab == index){
			showContent();
			return;
		}
		// Highlights the chosen tab view and makes every other tab view transparent.
		for (int i = 0; i < tabViews.size(); i++) {
			if (i == index) {
				tabViews.get(index).setBackgroundColor(getResources().getColor(R.color.main_category_textview_selected));
			} else {
				tabViews.get(i).setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
		}
		showContent();
		currentTab = index;
		// Only the live tab follows the sensor and keeps the screen on; every other tab is locked
		// to portrait with keep-on cleared.
		if(currentTab != 0){
		     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		     getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		     getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.main_layout, fragments.get(index));
		// commitNow runs the replace synchronously, so callers such as playNode can use the
		// fragment right after selectTab returns.
		trans.commitNow();
    }
	
	public PlayLayout getPlayLayout(){
		if (playLayout == null) {
			playLayout = ((LivePlayFragment) fragments.get(0)).getPlayLayout();
		}
		return playLayout;
	}
	
	/**
	 * 播放item点击对应的节点
	 * @param nodes
	 */
	public void playNodes(List<PlayNode> nodes) {
		
		// Exactly one node gets index 0; any other count, including an empty list, gets -1. Unlike
		// playNodesFromList, this does not switch the tab.
		int index = nodes.size() == 1 ? 0 : -1;
		
		((LivePlayFragment) fragments.get(0)).setPlayNodes(nodes, index);
		
		((LivePlayFragment) fragments.get(0)).playAll();
		

	}
	
	
	/**
	 * 播放item点击对应的节点
	 * @param node
	 */
	public void playNode(PlayNode node) {
		
		// 切换首页
		selectTab(0);
		// 往gridView中添加一个view
		boolean ret = ((LivePlayFragment) fragments.get(0)).addPlayNode(node, -1);
		// Playback starts only if the live fragment accepted the node.
		if (ret) {
			// 播放
			((LivePlayFragment) fragments.get(0)).play();
		}

	}
	
	/**
	 * Switches to the playback tab, then plays the single recording only if the fragment took the
	 * node.
	 */
	public void playRecord(PlayNode node, TDateTime start, TDateTime end, int StreamType, VideoListResult rets) {
		// 切换首页
		selectTab(1);
		// 播放
		boolean ret = ((PlayBackFragment) fragments.get(1)).setPlayNode(node);
		if (ret) {
			((PlayBackFragment) fragments.get(1)).playRecord(start, end, StreamType, rets);
		}

	}
	

	public void playNodeRecords(List<PlayNode> nodes, TDateTime start, TDateTime end, int StreamType, List<VideoListResult> rets) {
		// A null or empty list returns early and leaves the current tab unchanged.
		if (nodes == null || nodes.size() <= 0) {
			return;
		}

		// 切换首页
		selectTab(1);
		((PlayBackFragment) fragments.get(1)).setPlayNodes(nodes);
		
		((PlayBackFragment) fragments.get(1)).playRecords(start, end, StreamType, rets);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deletePlayNodeEvent(DeletePlayNodeEvent event) {
		
		// Passing an empty list maps to index -1 in playNodes and replaces the live fragment's
		// nodes with none.
		playNodes(new ArrayList<PlayNode>());
	}
	
	// 播放item点击对应的节点
	public void playNodesFromList(List<PlayNode> nodes) {
		// Selecting tab 0 first attaches the live fragment; the index rule after it is the same as
		// in playNodes.
		selectTab(0);
		int index = nodes.size() == 1 ? 0 : -1;
		((LivePlayFragment) fragments.get(0)).setPlayNodes(nodes, index);

        ((LivePlayFragment) fragments.get(0)).playAll();


	}
	
	// 扫描二维码回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);
		// Scanner results go to the add-device fragment at index 6; a null content, such as a
		// cancelled scan, is dropped.
		if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
			
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (result != null) {
				String contents = result.getContents();
				if (contents != null) {
					((AddDeviceFragment) fragments.get(6)).setScanResult(contents);
				}
			}

		} else {
            // Request 4 refreshes the live tab whatever the result code is; the other codes act
            // only on RESULT_OK.
            if (requestCode == 4) {

                ((LivePlayFragment) fragments.get(0)).refresh();

            } else if (resultCode == RESULT_OK) {
                // Codes 1 and 2 play live video: 1 plays a list and 2 plays one node. Codes 3 and
                // 5 play recordings: 3 takes a node list and 5 takes one node, each with a time
                // range and stream type.
                if (requestCode == 1) {
                    List<PlayNode> pListNode = (ArrayList<PlayNode>) intent.getSerializableExtra("playList");
                    if(pListNode != null && pListNode.size() > 0) {
                        playNodesFromList(pListNode);
                    }
                } else if (requestCode == 2) {
                    PlayNode pNode = (PlayNode) intent.getSerializableExtra("playNode");
                    if (pNode != null) {
                        playNode(pNode);
                    }
                } else if(requestCode == 3){
                    List<PlayNode> vNodes = (List<PlayNode>) intent.getSerializableExtra("playNode");
                    TDateTime startTDateTime = (TDateTime) intent.getSerializableExtra("startDateTime");
                    TDateTime endTDateTime = (TDateTime) intent.getSerializableExtra("endTDateTime");
                    // The stream type extra is unboxed to int, so the result intent must carry it.
                    int tmpStreamType = (Integer) intent.getSerializableExtra("tmpStreamType");
                    List<VideoListResult> vedioList = (List<VideoListResult>) intent
                            .getSerializableExtra("vedioList");
                    if(vNodes != null && vNodes.size() > 0){
                        playNodeRecords(vNodes, startTDateTime, endTDateTime, tmpStreamType, vedioList);
                    }

                }else if (requestCode == 5){
                    PlayNode vNodes = (PlayNode) intent.getSerializableExtra("playNode");
                    TDateTime startTDateTime = (TDateTime) intent.getSerializableExtra("startDateTime");
                    TDateTime endTDateTime = (TDateTime) intent.getSerializableExtra("endTDateTime");
                    VideoListResult vedio = (VideoListResult) intent
                            .getSerializableExtra("vedioList");

                    int tmpStreamType = (Integer) intent.getSerializableExtra("tmpStreamType");
                    if(vNodes != null){
                        playRecord(vNodes, startTDateTime, endTDateTime, tmpStreamType, vedio);
                    }
                }
            }
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Translucent navigation requires API 19 or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		instance = this;
		AcThemes.themeActivity = this;

		AcShowAlarm.isShowing = false;

		// The menu and content view must exist before the fragments are created and the first tab
		// is selected.
		initLeftMenu();

		initFragments();
		// 注册广播
		updateReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_RECEIVER");
		// Any broadcast with this action queues message 0 and so refreshes the shown tab.
		registerReceiver(updateReceiver, filter);


		try {
			// The flag is read by reflection; if the platform lacks the field, both exceptions are
			// ignored and no flag is added.
			int flag = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null);    
			getWindow().addFlags(flag);
		}
		catch (NoSuchFieldException nsfe) {
		}
		catch (IllegalAccessException e) {
		}
				
		app = (AppMainApplication) getApplication();
		needsMenuKey = app.isAppInForeground(this);
				
		List<PlayNode> myNodeList = new ArrayList<PlayNode>();		

		// 是否开启内存
		if (app != null && app.getUserInfo() != null) {
			// Memory is stored per user, in a preferences file named "memory" plus the user name,
			// under the key "memory"; only the value 1 enables replay.
			SharedPreferences sp = getSharedPreferences("memory" + app.getUserInfo().getUserName(), 0);
			int memoryValue = 0;
			if (sp != null) {
				memoryValue = sp.getInt("memory", 0);
			}

			if (memoryValue == 1) {

				String config = "NodeMemory ----> isEmpty" + Config.MEMORY_PATH.isEmpty();
				
				final NodeMemory nodeMemory = AlarmUtils.readNodeMemory(AcLogin.nodeMemoryKey);

				if(nodeMemory != null && nodeMemory.nodeList != null){
					// Replay is only scheduled when at least one remembered node has nodeState 2
					// or 10. Those nodes alone are played 1000 ms later.
					int count = 0;
					for(int i = 0; i < nodeMemory.nodeList.size(); i++){	
						if(nodeMemory.nodeList.get(i).nodeState == 2 || nodeMemory.nodeList.get(i).nodeState == 10){
							myNodeList.add(nodeMemory.nodeList.get(i));
							count ++;
						}
					}
	                if(count != 0)
	                handler.postDelayed(new Runnable() {

	                    @Override
	                    public void run() {
	                        if(nodeMemory.nodeList != null){

	                            if(nodeMemory.nodeList.size() > 0){
	                                playNodesFromList(myNodeList);
	                            }
	                        }
	                    }
	                }, 1000);
				}
			}
		}
		// EventBus
		if (!EventBus.getDefault().isRegistered(this)) {
			// The guard prevents a second registration, which EventBus rejects with an exception.
			EventBus.getDefault().register(this);
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what != 0){
				return;
			}
            if(currentTab  == 2){
				((DeviceTreeFragment)fragments.get(currentTab)).refresh();
			}else if(currentTab == 0){
				((LivePlayFragment)fragments.get(currentTab)).refresh();
			}

		}
	};
	
	
	public class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Posts message 0 so that the refresh takes the same handler path as onResume.
			handler.sendEmptyMessage(0);
		}

	}
	
	/**
	 * 条目点击监听器，全部播放
	 */
	class NodeItemListener implements OnClickItemToAddListener{

		@Override
		public void playAllItemNode(List<PlayNode> stationItems ,String pw) {
			// Null or empty lists are ignored; otherwise every node goes to the live tab with
			// index -1, even a single node, unlike playNodes.
			if(stationItems != null && stationItems.size() > 0){
				selectTab(0);
				
				((LivePlayFragment)fragments.get(0)).setPlayNodes(stationItems, -1);
				// 开始
				((LivePlayFragment)fragments.get(0)).playAll();
				
			}
			
		}

		@Override
		public void playItemNode(PlayNode nodeBean) {
			playNode(nodeBean);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Page 0 sets the left menu's above-touch mode to 1, and every other page sets it to 0.
		if (arg0 == 0) {
			leftMenu.setTouchModeAbove(1);
		} else {
			leftMenu.setTouchModeAbove(0);

		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Add you menu items here
		menu.add(0, R.id.canvas_state_id, 0, getString(R.string.left));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.canvas_state_id:
			
			((LivePlayFragment) fragments.get(0)).closeAll();
			
			// A background thread clears the app's play nodes, marks settings inactive and kills
			// the process, while finish runs at once on the UI thread.
			new Thread() {

				@Override
				public void run() {

					app = (AppMainApplication) getApplicationContext();
					app.getCameraSdk();
					// 清除节点数据
					app.getPlayNodes().clear();
					app.getSettings().setActive(false);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}.start();
			finish();

			break;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onDestroy() {
		
		// The receiver registered in onCreate is removed first, so later broadcasts no longer
		// reach this activity.
		unregisterReceiver(updateReceiver);
		
		LivePlayFragment livePlayFragment = (LivePlayFragment) fragments.get(0);
		
		if(livePlayFragment != null){
			
			// 停止
			livePlayFragment.stopAll();
			
			// The play time is read after stopAll and stored through LocaleUtils.
			long time = livePlayFragment.getPlayTime();
			LocaleUtils.savePlayTime(this, time);
			
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);

		}

		// EventBus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		// Reset after the live tab's onDestroy has handed its count to the app.
		if (livePlayFragment != null)
			app.setLastTimestamp(0L);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}



	@Override
	protected void onStop() {
		super.onStop();
		
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Message 0 is queued, so the refresh runs only after the restore has finished.
        handler.sendEmptyMessage(0);
        super.onRestoreInstanceState(savedInstanceState);
    }

	@Override
	protected void onResume() {
		// Each resume refreshes the device tree or the live tab, whichever one is shown.
		handler.sendEmptyMessage(0);
		super.onResume();
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			
			if (isBackToHome){
				// 切换首页
				selectTab(0);
				return true;
			}

			// BACK统计
			if(lastBackPressTime == 0){
				lastBackPressTime = System.currentTimeMillis();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						lastBackPressTime = 0;
					}
				}, 2000);
				ToastUtils.showToast(AcHomeMain.this, R.string.confirm_exit);
				return true;
			}else {
				if(System.currentTimeMillis() - lastBackPressTime > 2000){
					lastBackPressTime = 0;
					return true;
				}
			}
			
			lastBackPressTime = 0;
			// 停止播放
			((LivePlayFragment)fragments.get(0)).stopAll();
			this.finish();
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 点击更改
	public class TabClickListener implements View.OnClickListener {

		private int position;

		/**
		 * position is the tabViewIds index, which selectTab uses as the fragment index.
		 */
		public TabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			selectTab(position);

		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent for the reads below.
		setIntent(intent);
		boolean bool = getIntent().getBooleanExtra("isAlarmCalling", false);
		if (bool) {
			PlayNode remoteCallNode = (PlayNode) getIntent().getSerializableExtra("alarmNode");
			// An alarm intent whose node has its node field set stops all live views, then plays
			// that node on tab 0 through playNode.
			if (remoteCallNode != null && remoteCallNode.node != null && fragments != null) {
				String warn = "alarm node info is = " + 
						remoteCallNode.umid + "\n" +
						"user = " + remoteCallNode.dev_user + "\n" +
						"chNo = " + remoteCallNode.dev_ch_no;
				// alarm 点击后执行
				// 停止播放
				((LivePlayFragment)fragments.get(0)).stopAll();
				playNode(remoteCallNode);
			}
		}
	}
	
}
