/*
 * Plays demo cameras one at a time in a swipeable pager, starting at the row tapped on the list
 * screen. It copies AcTest.devices and creates one placeholder ImageView per device. The pager
 * shows these views, and each page selection calls playDevice, which points the player at that
 * page's view and starts the stream from AcTest.serverInfo. If the shared camera SDK is not yet
 * connected, the screen connects it on a worker thread, waits, and only then plays through the
 * handler; in that mode it uses the direct play call and disconnects in onDestroy. The play button
 * switches between stopping and restarting the current page.
 */
package com.talneto;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import camera.sdk.client.AlarmClient;
import camera.sdk.client.CameraClient;

import com.Player.Source.TDemoDevInfo;
import com.Player.Source.TDemoSrvInfo;
import com.talneto.design.component.LoadingDialog;
import com.talneto.utils.AppConfig;
import com.xvrview.R;

import java.util.ArrayList;

public class AcTestPlay extends Activity implements View.OnClickListener {
	CameraClient playerCore;
	/**
	 * Plays every page; playerCore is the application's shared SDK, used here only for the server
	 * connection.
	 */
	AlarmClient player;
	

	private ArrayList<TDemoDevInfo> devices;
	private ArrayList<ImageView> previewViews;
	private ViewPager viewPager;
	private TextView titleView;
	LoadingDialog dialog;
	Button playButton;
	private AppMainApplication app;
	
	/**
	 * Index into devices and previewViews; it comes from the intent extra and is then updated by
	 * each page selection.
	 */
	int currentPage = 0;
	/**
	 * 0 when the SDK was already connected on create, 1 when this screen opens the connection; it
	 * selects the play call and decides whether onDestroy disconnects.
	 */
	int playMode =0;
	TDemoSrvInfo serverInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppMainApplication) getApplicationContext(); 
		setContentView(R.layout.ac_test_play);
		
		playButton = (Button) findViewById(R.id.demo_play);
		
		titleView = (TextView)findViewById(R.id.tv_title);
		// Copies AcTest.devices into a new list, so later changes to the shared list do not alter
		// this pager's page count.
		devices = new ArrayList<TDemoDevInfo> (AcTest.devices);
		previewViews =new ArrayList<ImageView>(devices.size());
		//页面切换
		viewPager = (ViewPager) findViewById(R.id.guidePages);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 10);

		for(int i=0;i<devices.size();i++){
			ImageView iv = new ImageView(this);
			// Each view's id equals its page index.
			iv.setId(i);
			iv.setLayoutParams(layoutParams);
			iv.setImageResource(R.drawable.loding_demo);
			previewViews.add(iv);
		}
		viewPager.setAdapter(new PreviewPagerAdapter());
		// Defaults to page 0 when the screen is started without the extra.
		currentPage = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		playButton.setOnClickListener(this);
		
		
		player = new AlarmClient(this);
		playerCore = app.getCameraSdk();
		
		if (!playerCore.isServerConnected())
		{
			playMode=1;
		}
		
		// In connect mode the first play waits for handleMessage; otherwise the title is set and
		// the start page plays at once.
		if(playMode==1){
			//先连接服务器
			startConnection();
		}else{
			titleView.setText(playDevice(currentPage));
			viewPager.setCurrentItem(currentPage);
		}

	}

	boolean paused;
	/**
	 * Runs on the main thread once the connection thread ends, then starts the selected page, unless
	 * the screen is gone by then. The dialog exists because startConnection created it.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (isDestroyed()) return;
			dialog.dismiss();
			titleView.setText(playDevice(currentPage));
			viewPager.setCurrentItem(currentPage);
		};
	};
	
	public void startConnection(){
		if(dialog==null){
			dialog = new LoadingDialog(this);
		}
		dialog.show();
		new Thread(){
			public void run() {
				CameraClient cameraSDK = playerCore;
				String[] server = AppConfig.serverAddress.split(":");
				// A result of 0L counts as a failed attempt and is retried once; the retry's
				// result is not checked, and the wait below runs either way.
				if (cameraSDK.connectServer(server[0], Integer.parseInt(server[1])) == 0L)cameraSDK.connectServer(server[0], Integer.parseInt(server[1]));
				try {
					// wait until the connection state reports 2, at most 10 seconds
					int waited = 0;
					// waited++ compares before it adds, so waited runs from 0 to 9 through the
					// loop and there are at most ten one-second sleeps.
					while (cameraSDK.getConnectState()!=2 && waited++ < 10) {
					     Thread.sleep(1000L);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				 
				// Sent even if the state never reached 2 or the wait was interrupted, so playback
				// is still attempted.
				handler.sendEmptyMessage(0);
			};
			
		}.start();
	}
	

	String playDevice(int position) {
		// Clears paused so that the next press of the play button stops playback again.
		paused = false;
		if(previewViews==null) return "";
		// Binds the player's output to this page's view before the stream starts, so frames appear
		// on the page being shown.
		player.setPlayView("", 1, previewViews.get(position));
		TDemoDevInfo dev = devices.get(position);
		// Mode 0 uses playDemo, and mode 1, when this screen opened the connection, uses
		// playDemoDirect with the same arguments.
		if(playMode==0){
			player.playDemo(AcTest.serverInfo.sStreamSrvIpaddr, AcTest.serverInfo.iStreamSrvPort, dev.sCameraId, dev.iVendorId, dev.iConnMode, dev.sConnParam);
		}else{
			player.playDemoDirect(AcTest.serverInfo.sStreamSrvIpaddr,
					AcTest.serverInfo.iStreamSrvPort, dev.sCameraId, dev.iVendorId, dev.iConnMode,
					dev.sConnParam);
		}
		previewViews.get(position).setImageResource(R.drawable.loding_demo);
		return dev.sDevName;
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
			
		}

		@Override
		public void onPageSelected(int position) {
			// Stored before playing so that the play button and the connection handler act on the
			// page now shown.
			currentPage = position;
			titleView.setText(playDevice(position));
		}
		
	}
	
	class PreviewPagerAdapter extends PagerAdapter{

		/**
		 * The views live in previewViews for the whole screen, so destroyItem only detaches a view
		 * and instantiateItem reattaches the same object.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(previewViews.get(position));//删除第position个itemview。从0开始的
			
		}

		@Override
		public void finishUpdate(View container) {
			
			
		}

		@Override
		public int getCount() {
			return previewViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(previewViews.get(position));
			return previewViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so comparing identities is enough.
			return view==object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
			
		}

		@Override
		public Parcelable saveState() {
			
			// Nothing is saved, and restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}
		
	}

	@Override
	protected void onDestroy() {
		new Thread(){
			public void run() {
				// Runs on a new thread so that stopping the stream and disconnecting do not block
				// the main thread while the screen closes.
				player.stopPlay();
				// Only a connection that this screen opened is closed; one that was already open
				// stays up.
				if(playMode==1){
					playerCore.disconnectServer();
				}	
			};
		}.start();
		
		super.onDestroy();
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.demo_play:
			// While paused, a press restarts the current page; otherwise it stops playback and
			// marks the screen as paused.
			if(paused){
				paused =false;
				playDevice(currentPage);
				playButton.setBackgroundResource(R.drawable.demo_pause);
			}else{
				player.stopPlay();
				paused =true;
				playButton.setBackgroundResource(R.drawable.demo_play);
				// One second after stopping, the placeholder image is restored on the page at
				// currentPage at that moment, which may differ if the user has swiped.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						previewViews.get(currentPage).setImageResource(R.drawable.loding_demo);
						
					}
				}, 1000);
			}
			break;
		}
	}
	
	
	/**
	 * Uses its own loadingDialog field, separate from the dialog that startConnection shows.
	 */
	public void showLoading(String text){
		if(loadingDialog==null){
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);	
		}
		
		loadingDialog.setLoadingText(text);
		loadingDialog.show();
		
	}
	public LoadingDialog loadingDialog;

}
