/*
 * Main screen of the app: it hosts a left sliding menu and seven fragments, and swaps the one
 * chosen from the menu into the main layout. Play requests arrive from several places: activity
 * results, alarm intents, device-tree clicks, the saved node memory read at startup, and an
 * EventBus delete event. Each request is sent to the live-view fragment (index 0) or the playback
 * fragment (index 1) through fragmentTransaction. A REFRESH message, sent on resume, on state
 * restore and on a custom broadcast, reloads whichever list page is showing. Back must be pressed
 * twice within two seconds to exit.
 */
package com.garlatia;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.renlavel.main.getui.Hzts323CustomIntentService;
import com.talneto.AcShowAlarm;
import com.talneto.AcThemes;
import com.talneto.AppMainApplication;
import com.talneto.DeviceFragment;
import com.talneto.entity.DeletePlayNodeEvent;
import com.talneto.entity.NodeMemory;
import com.talneto.entity.OnClickItemToAddListener;
import com.talneto.entity.PlayLayout;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.entity.UserInfo;
import com.talneto.entity.VideoListResult;
import com.garlatia.fragment.FgFindSupPwd;
import com.garlatia.fragment.FgImageList;
import com.talneto.fragment.DeviceTreeFragment;
import com.talneto.fragment.SettingsFragment;
import com.garlatia.fragment.FgPlay;
import com.garlatia.fragment.FgPlayBack;
import com.talneto.utils.AppConfig;
import com.garlatia.utils.UpdataNewVision;
import com.talneto.utils.LocaleUtils;
import com.talneto.utils.AlarmUtils;
import com.google.zxing.client.android.Intents;
import com.landaria.R;
import com.slidingmenu.lib.SlidingMenu;
import com.leftmenu.ui.LeftMenu;
import com.leftmenu.ui.app.MenuFragmentActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AcMain extends MenuFragmentActivity implements ViewPager.OnPageChangeListener
{
	private AppMainApplication appMain;
	/**
	 * Static reference to the running activity, set in onCreate so other classes can reach it; it
	 * points at the last instance created.
	 */
	public static Context mContext;
	/**
	 * Request code for the scanner result that onActivityResult hands to the fragment at index 6.
	 */
	public static final int REQ_FIND_SUP_PWD = 9;
	// 左侧菜单的id
	private int[] leftMenusId =
	{ R.id.title1, R.id.title2, R.id.title3, R.id.massage_center, R.id.title4, R.id.title6, R.id.title_find_sup_pwd };

	/**
	 * Index into fragments of the page now shown; -1 until the first fragmentTransaction, so the
	 * first call never takes the same-page shortcut.
	 */
	int currentPage = -1;
	private float screenWidth;
	private LeftMenu sm;

	/**
	 * Order matters: every cast like (FgPlay) fragments.get(0) relies on it. 0 live, 1 playback, 2
	 * device tree, 3 device list, 4 images, 5 settings, 6 find password. The order matches
	 * leftMenusId, so a menu position equals a fragment index.
	 */
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<View> leftMenus = new ArrayList<View>();

	protected static final int REFRESH = 0;

	/**
	 * Cleared on every fragmentTransaction; while true, Back returns to the live page instead of
	 * starting the exit sequence.
	 */
	public static boolean isChooseToPlay;

	private UpdateReceiver upReceiver;

	public static boolean isResume;

	/**
	 * Reused by SingleNodememory and MultipleNodemenory to hold the node list they save.
	 */
	NodeMemory nodeMemory;
	public PlayLayout playLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 半透明导航栏
		if (Build.VERSION.SDK_INT >= 19)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		Log.i("onCreate", "onCreate------->");

		mContext = this;

		AcThemes.themeActivity = this;

		AcShowAlarm.isShowing = false;

		// 初始化侧滑菜单
		initSlidingMenu();

		initView();

		/**
		 * 更新信息 
		 */
		UpdataNewVision.con = this;
		// Each broadcast with this action posts REFRESH; the receiver is unregistered in
		// onDestroy.
		upReceiver = new UpdateReceiver();
		IntentFilter ift = new IntentFilter();
		ift.addAction("android.intent.action.MY_RECEIVER");
		registerReceiver(upReceiver, ift);

		try
		{
			// The flag is looked up by reflection because not every platform version defines it; a
			// missing field is silently ignored.
			Field hasMenuKey = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
			getWindow().addFlags(hasMenuKey.getInt(null));
		}
		catch (NoSuchFieldException e)
		{

		}
		catch (IllegalAccessException e)
		{
			Log.w("addFlags", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
		}

		appMain = (AppMainApplication) getApplication();

		isResume = appMain.isAppInForeground(this);

		List<PlayNode> nodeList = new ArrayList<>();
		if (appMain != null && appMain.getUserInfo() != null)
		{
			// Node memory is kept per user, in a preference file named "memory" plus the user
			// name; the key "memory" equal to 1 enables restoring.
			SharedPreferences sp = getSharedPreferences("memory" + appMain.getUserInfo().getUserName(),
					Context.MODE_PRIVATE);

			if (sp != null)
			{
				int isMemory = sp.getInt("memory", 0);

				if (isMemory == 1)
				{
					Log.d("NodeMemory", "NodeMemory ----> isEmpty" + "/sdcard/XVRView/".isEmpty());

					// Reads the node list saved earlier by SingleNodememory or MultipleNodemenory
					// under the same key.
					final NodeMemory nodeMemory = AlarmUtils.readNodeMemory(AcLogin.nodeMemoryKey);

					int k = 0;
					if (nodeMemory != null && nodeMemory.nodeList != null)
					{
						for (int i = 0; i < nodeMemory.nodeList.size(); i++)
						{
							// Only nodes whose nodeState is 2 or 10 are replayed; for saved states
							// 2, 5, 10, two nodes go into nodeList.
							if (nodeMemory.nodeList.get(i).nodeState == 2
									|| nodeMemory.nodeList.get(i).nodeState == 10)
							{
								nodeList.add(nodeMemory.nodeList.get(i));

								k++;
							}
						}

						// The else below has no braces, so the delayed Runnable is the whole else
						// branch: playback is scheduled only when at least one node passed the
						// filter.
						if (k == 0)
						{
							Log.i("NodeMemory", "");
						}
						else

						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if (nodeMemory.nodeList != null)
								{
									Log.d("NodeMemory",
											"NodeMemory ----> nodeMemory\ufffd\ufffd" + nodeMemory.nodeList.size());

									// The size test is on the full saved list, but toPlayList
									// receives the filtered nodeList; the one-second delay gives
									// the fragments time to settle after commitNow.
									if (nodeMemory.nodeList.size() > 0)
									{
										toPlayList(nodeList);
									}
								}
							}
						}, 1000);
					}
				}
			}
		}

		Log.i("SpecialTest", "AcMain's onCreate------->over");

		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}

	}

	@Override
	protected void onStart()
	{
		Log.i("SpecialTest", "AcMain's onStart------->1");

		super.onStart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		Log.i("SpecialTest", "AcMain's onSaveInstanceState------->1");

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState)
	{
		Log.i("SpecialTest", "AcMain's onRestoreInstanceState------->1");

		// Refreshes the visible list after the activity is rebuilt from saved state.
		handler.sendEmptyMessage(REFRESH);

		super.onRestoreInstanceState(outState);
	}

	@Override
	protected void onResume()
	{
		Log.i("SpecialTest", "AcMain's onResume------->1");

		// Reloads the current page's data every time the activity comes to the front.
		handler.sendEmptyMessage(REFRESH);

		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		//一定要加的地方
		setIntent(intent);
		// Because setIntent was called, getIntent now returns this new intent and not the one that
		// first started the activity.
		if (getIntent().getBooleanExtra("isAlarmCalling", false))
		{
			Log.d("SPECIALTEST", "isAlarmCalling is true");
			PlayNode alarmNode = (PlayNode) getIntent().getSerializableExtra("alarmNode");
			if (alarmNode != null && alarmNode.node != null && fragments != null)
			{
				// Streams already playing are stopped before the alarm's node is added, so the
				// alarm camera is played on the live page.
				Log.d("SPECIALTEST", "alarm node info is = " + alarmNode.umid + "\n" + "user = " + alarmNode.dev_user
						+ "" + alarmNode.dev_ch_no);
				((FgPlay) fragments.get(0)).stopAll();
				toPlay(alarmNode);
			}
		}
	}

	@Override
	protected void onStop()
	{
		Log.i("SpecialTest", "AcMain's onStop------->1");

		super.onStop();
	}

	private void initView()
	{
		// Runs after initSlidingMenu, because each fragment receives sm and fragmentTransaction
		// colours the leftMenus views that initMenu fills.
		FgPlay fgPlay = new FgPlay();
		fgPlay.setSm(sm);
		fragments.add(fgPlay);
		FgPlayBack fragPlayBack = new FgPlayBack();
		fragPlayBack.setSm(sm);
		fragments.add(fragPlayBack);
		// Device-tree clicks reach AddToPlay, which sends the chosen nodes to the live page.
		AddToPlay add = new AddToPlay();
		DeviceTreeFragment fgDeviceList = new DeviceTreeFragment();
		fgDeviceList.setLeftMenu(sm);
		fgDeviceList.setOnClickItemToAddListener(add);
		fragments.add(fgDeviceList);
		DeviceFragment fgAlertEvent = new DeviceFragment();
		fgAlertEvent.setLeftMenu(sm);
		fragments.add(fgAlertEvent);
		FgImageList fgImageList = new FgImageList();
		fgImageList.setSm(sm);
		fragments.add(fgImageList);
		SettingsFragment fgMore = new SettingsFragment();
		fgMore.setLeftMenu(sm);
		fragments.add(fgMore);
		FgFindSupPwd fgFindSupPwd = new FgFindSupPwd();
		fgFindSupPwd.setSm(sm);
		fragments.add(fgFindSupPwd);

		// With the startOnDeviceTab setting, index 3 opens first (the DeviceFragment, not the
		// device tree at index 2).
		if (AppConfig.startOnDeviceTab)
		{
			fragmentTransaction(3);
		}
		else
		{
			fragmentTransaction(0);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	//fragment跳转
	public void fragmentTransaction(int i)
	{
		isChooseToPlay = false;

		// Indexes past the list are ignored; no view or state changes.
		if (i >= fragments.size())
		{
			return;
		}

		// Choosing the page already shown only closes the menu, so the fragment is not replaced
		// and its playback keeps running.
		if (currentPage == i)
		{
			showContent();
			return;
		}

		// Highlights the menu entry whose position equals i and clears the rest; this depends on
		// leftMenus and fragments sharing one order.
		for (int j = 0; j < leftMenus.size(); j++)
		{

			if (j == i)
			{
				leftMenus.get(j).setBackgroundColor(getResources().getColor(R.color.main_category_textview_selected));
			}
			else
			{
				leftMenus.get(j).setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
		}

		showContent();
		currentPage = i;
		// Only the live page may rotate with the sensor and keeps the screen on; every other page
		// is locked to portrait and lets the screen sleep.
		if (i != 0)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		FragmentManager fragmentManager = getSupportFragmentManager();

		// 得到事物
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_layout, fragments.get(i));
		// commitNow runs synchronously, so callers such as toPlay can call the new fragment right
		// after this returns.
		transaction.commitNow();
	}

	public class MyOnClickListener implements View.OnClickListener
	{
		private int index;

		public MyOnClickListener(int index)
		{
			this.index = index;
		}

		@Override
		public void onClick(View v)
		{
			fragmentTransaction(index);

		}

	}

	/**
	 * 初始化左侧菜单
	 */
	private void initMenu(View view)
	{
		appMain = (AppMainApplication) getApplicationContext();

		// Entry i gets a listener that opens fragment i; the views must exist in menu_left or
		// get(i) fails on null.
		for (int i = 0; i < leftMenusId.length; i++)
		{
			leftMenus.add(view.findViewById(leftMenusId[i]));
			leftMenus.get(i).setOnClickListener(new MyOnClickListener(i));
		}

		TextView showName = (TextView) view.findViewById(R.id.showName);
		UserInfo userInfo = appMain.getUserInfo();
		// The user name is shown only for a logged-in user, not in local mode.
		if (null != userInfo && !userInfo.isLocalMode())
		{
			if (null != showName)
			{
				showName.setText("" + userInfo.getUserName());
			}
		}

	}

	private void initSlidingMenu()
	{
		// The menu is taken from the base activity before setContentView so the behind view can be
		// attached to it.
		sm = getLeftMenu();
		setContentView(R.layout.ac_main);

		// set the Behind View
		View view = getLayoutInflater().inflate(R.layout.menu_left, null);
		initMenu(view);
		setBehindContentView(view);

		// customize the SlidingMenu
		sm.setMode(SlidingMenu.LEFT);
		sm.setFadeDegree(0.35f);
		// 使得只能从边缘滑出
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		WindowManager wm = (android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		float screenHeight = wm.getDefaultDisplay().getHeight();
		// The menu width is 75% of the shorter screen side; a 1080 by 1920 screen gives 810 pixels
		// in either orientation.
		if (screenHeight < screenWidth)
		{
			sm.setBehindWidth((int) (screenHeight * 0.75));
		}
		else
		{
			sm.setBehindWidth((int) (screenWidth * 0.75));
		}
		// The swipe-start zone is 10% of the width read at startup, for example 108 pixels on a
		// 1080-wide screen.
		sm.setTouchmodeMarginThreshold((int) (screenWidth * 0.1));

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		Log.i("slide", "onPageSelected+agr0=" + position);

		// On page 0 the menu can be dragged out from anywhere; on other pages only from the edge.
		if (position == 0)
		{
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
		else
		{
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

		Log.i("SpecialTest", "AcMain's onPageScrollStateChanged------->1");
	}

	@Override
	protected void onDestroy()
	{
		// Before the base class tears down, the receiver is unregistered, streams are stopped and
		// the traffic count is saved.
		unregisterReceiver(upReceiver);
		FgPlay fgPlay = (FgPlay) fragments.get(0);
		if (fgPlay != null)
		{
			fgPlay.stopAll();
			// Data count from the live fragment, stored through LocaleUtils.savePlayTime before
			// the fragment is destroyed.
			long dataCount = fgPlay.getDataCount();

			LocaleUtils.savePlayTime(AcMain.this, dataCount);
			Log.i("onDestroy", "-->onDestroy,\ufffd\ufffd\ufffd\ufffd\u0373\ufffd\u01a3\ufffd" + dataCount);
		}

		// Notification channels exist from Android O on; the push channel is removed only if
		// present.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationManager notificationManager = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager.getNotificationChannel(Hzts323CustomIntentService.channelId) != null)
			{
				notificationManager.deleteNotificationChannel(Hzts323CustomIntentService.channelId);
			}
		}

		Log.i("SpecialTest", "AcMain's onDestroy------->1");
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		//重置视频流量为0 (after FgPlay's onDestroy has handed its count to the app)
		if (fgPlay != null)
			appMain.setLastTimestamp(0L);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Adds the menu item that onOptionsItemSelected treats as a full exit.
		menu.add(0, R.id.canvas_state_id, 0, getString(R.string.left));

		Log.i("SpecialTest", "AcMain's onCreateOptionsMenu------->1");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.canvas_state_id)
		{
			// Stops the push service and the refresh flag it reads, before the process is ended.
			PushService.isRefreshList = false;

			Intent service = new Intent(this, PushService.class);
			stopService(service);

			FgPlay fgplay = (FgPlay) fragments.get(0);
			fgplay.Stop();
			// Node cleanup runs on a worker thread that ends by killing the process; finish below
			// runs at once, without waiting for it.
			new Thread()
			{
				@Override
				public void run()
				{
					appMain = (AppMainApplication) getApplicationContext();
					
					appMain.getCameraSdk();
					appMain.getPlayNodes().clear();
					appMain.getSettings().setActive(false);

					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}.start();
			finish();
		}

		Log.i("SpecialTest", "AcMain's onOptionsItemSelected------->1");

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 连续点击两次退出程序，除了第一次点击以外，超过2s
	 */
	long firstClick = 0;
	long secondClick = 0;

	/**
	 * Back handling: returns to live view after a play choice, otherwise needs a second press
	 * within 2000 ms to exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (isChooseToPlay)
			{
				fragmentTransaction(0);
				return true;
			}
			// First press stores the time, shows the exit toast and schedules firstClick to reset
			// after 2000 ms, so a later press starts over.
			if (0 == firstClick)
			{
				firstClick = System.currentTimeMillis();
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						AcMain.this.firstClick = 0;
					}
				}, 2000);
				ToastUtils.showToast(AcMain.this, R.string.confirm_exit);
				return true;
			}
			else
			{
				// Counts as a fresh start if the gap is over 2000 ms; the event is still consumed.
				if ((System.currentTimeMillis() - firstClick) > 2000)
				{
					this.firstClick = 0;
					return true;
				}
				else
				{
					// Second press in time: streams stop and the activity finishes, with no
					// process kill, unlike the menu exit.
					this.firstClick = 0;
					FgPlay fgplay = (FgPlay) fragments.get(0);
					fgplay.stopAll();
					PushService.isRefreshList = false;
					AcMain.this.finish();
				}
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void toPlay(PlayNode node)
	{

		fragmentTransaction(0);
		// addNode with -1 returns false when the node is not accepted, and playback starts only on
		// true.
		if (((FgPlay) fragments.get(0)).addNode(node, -1))
		{

			((FgPlay) fragments.get(0)).initePlayDataAndPlay();
		}
	}

	public void toPlayList(List<PlayNode> playList)
	{
		fragmentTransaction(0);
		int initPlayIndex = -1;
		// A one-node list selects window 0 at once; longer or empty lists pass -1 and leave the
		// choice to FgPlay.
		if (playList.size() == 1)
		{
			initPlayIndex = 0;
		}
		((FgPlay) fragments.get(0)).setNodeList(playList, initPlayIndex);

		((FgPlay) fragments.get(0)).initeNodeListAndPlay();

		if (playList.size() > 0)
		{
			Log.i("nodelist", "" + playList.get(0).getName());
		}
	}

	/**
	 * Same as toPlayList but does not switch pages, so the live fragment is updated even when
	 * another page is showing.
	 */
	public void setPlayList(List<PlayNode> playList)
	{
		int initPlayIndex = -1;
		if (playList.size() == 1)
		{
			initPlayIndex = 0;
		}
		((FgPlay) fragments.get(0)).setNodeList(playList, initPlayIndex);

		((FgPlay) fragments.get(0)).initeNodeListAndPlay();

		if (playList.size() > 0)
		{
			Log.i("nodelist", "" + playList.get(0).getName());
		}
	}

	public void toPlayBack(PlayNode node, TDateTime startDateTime, TDateTime endTDateTime, int tmpStreamType,
			VideoListResult vedioList)
	{

		fragmentTransaction(1);
		// Playback starts only if FgPlayBack accepts the node; the time range, stream type and
		// video list are passed on unchanged.
		if (((FgPlayBack) fragments.get(1)).addNode(node))
		{
			((FgPlayBack) fragments.get(1)).initePlaybackDataAndPlay(startDateTime, endTDateTime, tmpStreamType,
					vedioList);
		}
	}

	public void toPlayBackList(List<PlayNode> nodeList, TDateTime startDateTime, TDateTime endTDateTime,
			int tmpStreamType, List<VideoListResult> vedioList)
	{
		// An empty or null list is ignored, and no page switch happens.
		if (nodeList != null && nodeList.size() > 0)
		{
			fragmentTransaction(1);
			((FgPlayBack) fragments.get(1)).setNodeList(nodeList);
			((FgPlayBack) fragments.get(1)).initePlaybackListAndPlay(startDateTime, endTDateTime, tmpStreamType,
					vedioList);
			Log.i("nodelist", "" + nodeList.get(0).getName());

		}
	}

	/**
	 * 添加到实时播放的监听
	 */
	class AddToPlay implements OnClickItemToAddListener
	{

		@Override
		public void playItemNode(PlayNode node)
		{
			Log.i("nodelist", "" + node.getName());
			toPlay(node);
		}

		@Override
		public void playAllItemNode(List<PlayNode> nodeList, String groupName)
		{
			// Unlike toPlayList, the index is always -1 here, even for a one-node group.
			if (nodeList != null && nodeList.size() > 0)
			{
				fragmentTransaction(0);
				((FgPlay) fragments.get(0)).setNodeList(nodeList, -1);
				((FgPlay) fragments.get(0)).initeNodeListAndPlay();
				Log.i("nodelist", "" + nodeList.get(0).getName());
			}
		}

	}

	public PlayLayout getPlayLayout()
	{
		// The layout is fetched from the live fragment once and cached on first use.
		if (null == playLayout)
		{
			playLayout = ((FgPlay) fragments.get(0)).getPlayLayout();
		}

		return playLayout;
	}

	/**
	 * Saves the nodes now laid out in the player, so the next onCreate can replay them, then asks
	 * the layout to stop after 5000 ms.
	 */
	public void SingleNodememory()
	{

		if (null == playLayout)
		{
			playLayout = ((FgPlay) fragments.get(0)).getPlayLayout();
		}

		List<PlayNode> tmpNodeList = playLayout.getNodeList();
		if (nodeMemory == null)
		{
			nodeMemory = new NodeMemory();
		}

		if (nodeMemory.nodeList == null)
		{
			nodeMemory.nodeList = new ArrayList<>();
			nodeMemory.nodeList.clear();
		}

		Log.i("NodeMemory", "NodeMemory-->toPlay : " + tmpNodeList);
		// The saved list is the layout's own list object, replacing any list held before.
		nodeMemory.nodeList = tmpNodeList;
		AlarmUtils.saveNodeMemory(nodeMemory, AcLogin.nodeMemoryKey);

		Log.i("NodeMemory", "NodeMemory-->toPlay : " + nodeMemory);

		playLayout.stopDelayed(true, 5000);
	}

	public void MultipleNodemenory()
	{

		if (null == playLayout)
		{
			playLayout = ((FgPlay) fragments.get(0)).getPlayLayout();
		}

		// Same as SingleNodememory but stores the layout's memory node list instead of its current
		// node list.
		List<PlayNode> tmpNodeList = playLayout.getMemoryNodeList();
		if (nodeMemory == null)
		{
			nodeMemory = new NodeMemory();
		}

		if (nodeMemory.nodeList == null)
		{
			nodeMemory.nodeList = new ArrayList<>();
			nodeMemory.nodeList.clear();
		}

		Log.i("NodeMemory", "NodeMemory-->toPlay : " + tmpNodeList);
		nodeMemory.nodeList = tmpNodeList;
		AlarmUtils.saveNodeMemory(nodeMemory, AcLogin.nodeMemoryKey);

		Log.i("NodeMemory", "NodeMemory-->toPlay : " + nodeMemory);

		playLayout.stopDelayed(true, 5000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 处理扫描结果（在界面上显示）
		if (REQ_FIND_SUP_PWD == requestCode && RESULT_OK == resultCode)
		{
			// scanResult stays null when the result intent carries no extras; dealScanResult
			// receives it either way.
			String scanResult = null;
			Bundle bundle = data.getExtras();
			if (null != bundle)
				scanResult = bundle.getString(Intents.Scan.RESULT);
			FgFindSupPwd fgFindSupPwd = (FgFindSupPwd) fragments.get(6);
			fgFindSupPwd.dealScanResult(scanResult);
			return;
		}

		Log.w("onActivityResult", "onActivityResult arg0\ufffd\ufffd" + requestCode + ",arg1:" + resultCode);

		// Code 4 reloads the live list whatever the result code, so it is checked before the
		// RESULT_OK filter below.
		if (requestCode == 4)
		{
			((FgPlay) fragments.get(0)).initeListViewData();
			return;
		}

		if (resultCode != RESULT_OK)
		{
			return;
		}

		// 多个节点实时播放
		if (requestCode == 1)
		{
			// Code 1: several nodes for live view under "playList"; an empty list is ignored.
			List<PlayNode> nodeList = (ArrayList<PlayNode>) data.getSerializableExtra("playList");
			if (nodeList != null && nodeList.size() > 0)
			{
				toPlayList(nodeList);
			}
			return;
		}

		// 单个节点实时播放
		if (requestCode == 2)
		{
			PlayNode node = (PlayNode) data.getSerializableExtra("playNode");

			if (node != null)
			{
				toPlay(node);
			}
			return;
		}

		// 多个节点回放
		if (requestCode == 3)
		{
			// Code 3 reads a node list under "playNode", while code 5 reads a single node under
			// the same key.
			List<PlayNode> nodeList = (List<PlayNode>) data.getSerializableExtra("playNode");
			TDateTime startDateTime = (TDateTime) data.getSerializableExtra("startDateTime");
			TDateTime endTDateTime = (TDateTime) data.getSerializableExtra("endTDateTime");
			// The stream type is unboxed from Integer, so this extra must be present in the
			// result.
			int tmpStreamType = (Integer) data.getSerializableExtra("tmpStreamType");
			List<VideoListResult> vedioList = (List<VideoListResult>) data.getSerializableExtra("vedioList");
			if (nodeList != null && nodeList.size() > 0)
			{
				toPlayBackList(nodeList, startDateTime, endTDateTime, tmpStreamType, vedioList);
			}
			Log.w("onActivityResult", "ADD_TO_PLAYBACK_MULTI");
			return;
		}

		// 单个节点回放
		if (requestCode == 5)
		{

			// Code 5: a single node played back with one VideoListResult instead of a list.
			PlayNode node = (PlayNode) data.getSerializableExtra("playNode");
			TDateTime startDateTime = (TDateTime) data.getSerializableExtra("startDateTime");
			TDateTime endTDateTime = (TDateTime) data.getSerializableExtra("endTDateTime");
			VideoListResult vedioList = (VideoListResult) data.getSerializableExtra("vedioList");
			int tmpStreamType = (Integer) data.getSerializableExtra("tmpStreamType");
			if (node != null)
			{
				toPlayBack(node, startDateTime, endTDateTime, tmpStreamType, vedioList);
			}
			Log.w("onActivityResult", "ADD_TO_PLAYBACK_SINGLE");
			return;
		}
	}

	public class UpdateReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Refresh is posted to the main-thread handler, not done in the receiver.
			handler.sendEmptyMessage(REFRESH);
			Log.w("AcMain_live_updata", "\ufffd\u0431\ufffd\u02e2\ufffd\ufffd~~~~~~~~~~~~\ufffd\ufffd~~~~~");
		}

	}

	/**
	 * REFRESH reloads only the device tree (page 2) or the live list (page 0); other pages ignore
	 * it.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == REFRESH)
			{
				if (currentPage == 2)
				{
					DeviceTreeFragment fgDeviceList = (DeviceTreeFragment) fragments.get(currentPage);
					fgDeviceList.refresh();
				}
				else if (currentPage == 0)
				{
					((FgPlay) fragments.get(currentPage)).initeListViewData();
				}
			}
		};
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deletePlayNodeEvent(DeletePlayNodeEvent event)
	{
		// A delete event clears the live fragment's node list with an empty list and index -1,
		// without changing the page.
		setPlayList(new ArrayList<>());
	}
}
