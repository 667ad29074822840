/*
 * Plays back a device's recorded video over the time window chosen on the search screen. onCreate
 * reads the device id from the intent, copies the start and end times from AcRemoteSearchVideo's
 * static fields and finds the device's node to build snapshot and recording folders. It then
 * searches for record files on a worker thread. That thread posts a result code to handler on the
 * main thread, and on success viewUpdate starts playback, loads the found files into the time bar
 * and starts a 500 ms loop that moves the bar and sets the allowed orientation. The isRun flag is
 * shared by that loop, the handler and onDestroy, which clears it and stops the player.
 */
package com.garlatia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import camera.sdk.client.AlarmClient;
import playback.record.search.RecordSearcher;
import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.talneto.entity.Config;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.AcRemoteSearchVideo;
import com.GalroTec.widget.component.HsCamTimePickerView;
import com.talneto.design.component.LoadingDialog;
import com.garlatia.utils.CommonData;
import com.garlatia.utils.LocalFile;
import com.talneto.utils.SeekTimeBar;
import com.talneto.AppMainApplication;
import com.talneto.utils.NodeUtils;
import com.landaria.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("static-access")
@SuppressLint("HandlerLeak")
public class AcRemotePlay extends Activity implements View.OnClickListener
{
	ImageButton btnPlay; //播放暂停按钮
	ImageButton btnSnap; //截屏按钮
	SeekTimeBar timeBar; //seekbar
	private TextView tvTitle;//title
	/**
	 * Created in onCreate before the device lookup, so onDestroy can call stopPlay even when the
	 * activity finishes early because no node matches.
	 */
	private AlarmClient player; //播放器
	private String deviceId;
	private ImageView imgLive;
	
	private String imageDir;
	private String videoDir;
	
	/**
	 * Copies of the files found by the search. It is filled on the worker thread and read on the
	 * main thread by viewUpdate only after SEARCH_FINISH arrives.
	 */
	private List<TVideoFile> data;
	
	private AppMainApplication appMain;
	
	/**
	 * Set by initeDate from AcRemoteSearchVideo.startTime, then used both for the record search
	 * and for playBack.
	 */
	private TDateTime startTime;
	
	private TDateTime endTime;
	
	/**
	 * Codes compared with player.getState(). Play also tests the raw values 6 and -10, which have
	 * no constant here.
	 */
	public static final byte READY = 0; //准备
	public static final byte CONNECTTING = 1; //连接
	public static final byte PLAYING = 2; //播放
	public static final byte CONNECTTING_FAIL = 3; //连接失败
	public static final byte STOP = 4; //停止

	private HsCamTimePickerView endMtd;
	private LoadingDialog showProgress;
	/**
	 * Volatile because the polling thread reads it while the main thread and onDestroy write it.
	 */
	private volatile boolean isRun = true;
	private int fileTime;
	public final static int playType = 0;
	
	/**后台线程加载完成的消息 */
	private static final int SEARCH_FINISH = 0x2;
	/**
	 * Posted only when startSearch returns zero or less. SEARCH_NODATA means the search ran but
	 * returned no files.
	 */
	private static final int SEARCH_FAILED = 0x3;
	private static final int SEARCH_NODATA = 0x4;
	
	/**起始时间毫秒数*/
	public static long timeMills;
	
	/**
	 * Created on the main thread, so every branch can touch views. The dialog is dismissed first
	 * for every code. A failure closes the screen, while no data only stops the player and leaves
	 * the screen open.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			showProgress.dismiss();
			switch (msg.what)
			{
			case SEARCH_FINISH:
				viewUpdate();
				break;
			case SEARCH_FAILED:
				ToastUtils.showToast(AcRemotePlay.this, R.string.not_found_record);
				// The isRun check ensures the player is stopped and the polling loop ended only
				// once.
				if (isRun)
				{
					player.stopPlay();
					isRun = false;
				}
				finish();
				break;
			case SEARCH_NODATA:
				ToastUtils.showToast(AcRemotePlay.this, R.string.not_found_record);
				if (isRun)
				{
					player.stopPlay();
					isRun = false;
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_remote_play);
		appMain = (AppMainApplication)getApplicationContext();
		timeBar = (SeekTimeBar) findViewById(R.id.seekbar);
		btnPlay = (ImageButton) findViewById(R.id.btn_play);
		btnSnap = (ImageButton) findViewById(R.id.btn_snap);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		Intent intent = getIntent();
		deviceId = intent.getStringExtra ("currentId");
		imgLive = (ImageView) findViewById(R.id.imgLive);
		
		btnPlay.setOnClickListener(this);
		btnSnap.setOnClickListener(this);
		findViewById(R.id.btn_record).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		// Must run before startSearch, because Search reads startTime and endTime.
		initeDate();
		
		player = new AlarmClient(this);
		PlayNode bean=CommonData.getNodeByID(appMain.getPlayNodes(), deviceId);
		if (bean==null) {
			finish();
			return;
		}
		imageDir=getCurrentImageDir(bean.route);
		videoDir=getCurrentVideoDir(bean.route);
		
		Log.w("getCurrentVideoDir", "getCurrentVideoDir:"+videoDir);
		player.setPlayView(deviceId, 1, imgLive);
		startSearch();
	}

	/**
	 * State 6 resumes where playback left off. Otherwise any connecting or playing session is
	 * stopped, and the state is read again, so after a stop that reaches one of the listed codes
	 * the time bar is reset and playback restarts from startTime to endTime.
	 */
	public void Play()
	{
		if (player.getState() == 6)
		{
			player.resume();
			btnPlay.setImageResource(R.drawable.playview_play);
			Log.d("btn_play", "");
		}
		else
		{
			if ((player.getState() == CONNECTTING) || (player.getState() == PLAYING))	
			{	
				Log.d("btn_play", "");
				player.stopPlay();
			}
			if (player.getState() == PLAYING || player.getState() == READY || player.getState() == CONNECTTING_FAIL || player.getState() == -10)
			{		
				Log.d("TDateTime", ""+startTime.toString());
				Log.d("TDateTime", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+startTime.toString());
				// The date has no zero padding: iMonth 3 and iDay 7 end in "-3-7".
				timeBar.setDate(TDateTimeToData(startTime));
				timeBar.setPlayCoreAndParameters(player,startTime,endTime,0);				
				player.playBack(startTime, endTime, 0);
				btnPlay.setImageResource(R.drawable.playview_play);
				System.out.println("");
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// In landscape the title and bottom bars are hidden, the window goes full screen and the
		// picture is stretched. Portrait undoes all three.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.title_layout).setVisibility(View.GONE);
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			fullScreenChange(true);
			imgLive.setScaleType(ImageView.ScaleType.FIT_XY);  
		} else {
			findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
			fullScreenChange(false);
			imgLive.setScaleType(ImageView.ScaleType.FIT_CENTER);  
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * FLAG_FULLSCREEN is changed through the window attributes, and FLAG_LAYOUT_NO_LIMITS through
	 * addFlags or clearFlags. Both change together, so the layout matches the full-screen state.
	 */
	public void fullScreenChange(boolean bFull)
	{
		Window window = getWindow();
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		if(!bFull)
		{
			wl.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(wl);
			window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		else
		{
			wl.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(wl);
			window.addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_play:
			// Pauses only while playing. Every other state goes through Play, which resumes or
			// restarts.
			if(player.getState() == PLAYING)
			{
				player.pause();
				Log.d("btn_play", "");
				btnPlay.setImageResource(R.drawable.playview_puase);
			}
			else
			{
				Play();
			}
			break;
		case R.id.btn_snap:
			// Exceptions from snapshot or recording are only printed, and the user sees no
			// message.
			try {
				setSnap();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_record:
			try {
				setVideo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}


	public String getCurrentVideoDir(String routing)
	{
		// Each "###" separator in the route becomes a folder level: route "a###b" gives
		// UserVideoDir + "a/b/".
		String videoPathReg=Config.UserVideoDir+routing.replace("###", "/")+"/";
		System.out.println(""+videoPathReg);
		return videoPathReg;
	}
	public String getCurrentImageDir(String routing)
	{
		String imagePathReg=Config.UserImageDir+routing.replace("###", "/")+"/";
		System.out.println(""+imagePathReg);
		return imagePathReg;
	}

	/**
	 * Toggles recording and returns false only when storage is missing or the folder cannot be
	 * created. A new file is named by the current milliseconds with ".mp4".
	 */
	public boolean  setVideo() throws Exception
	{
		if(appMain.getStoragePath() == null)
		{
			Toast.makeText(this,R.string.sdcard_unavaible,Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!LocalFile.CreateDirectory(videoDir))
		{
			Toast.makeText(this,R.string.snap_fail, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(player.isRecording())
		{
			// A second tap stops the recording and reports the folder it was saved in.
			player.stopRecord();
			Toast.makeText(this,getString(R.string.video_save_in)+videoDir,Toast.LENGTH_SHORT).show();
		}
		else
		{
			player.startRecord(videoDir + System.currentTimeMillis() + ".mp4");
		}
		return true;
	}

	public void setSnap() throws Exception
	{
		if(appMain.getStoragePath() == null)
		{
			Toast.makeText(this,R.string.sdcard_unavaible,Toast.LENGTH_SHORT).show();
			return;
		}
		if(!LocalFile.CreateDirectory(imageDir))
		{
			Toast.makeText(this,R.string.snap_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// The snapshot is named by the current milliseconds, so two snapshots in the same
		// millisecond get the same name.
		player.snapshot(imageDir + System.currentTimeMillis() + ".jpg");
		ToastUtils.showToast(this, getString(R.string.image_save_in)+imageDir);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag first lets the polling thread leave its loop after its current sleep.
		isRun = false;
		player.stopPlay();
		super.onDestroy();
		
	}
	void initeDate()
	{
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		startTime=AcRemoteSearchVideo.startTime;
		endTime=AcRemoteSearchVideo.endTime;
		try {
			Calendar ca = Calendar.getInstance();
			// The fields are joined with seconds fixed at "00". On a ParseException the error is
			// only printed and timeMills keeps its previous value.
			ca.setTime(new SimpleDateFormat("").parse(startTime.iYear+String.format("",startTime.iMonth)+String.format("",startTime.iDay)+String.format("",startTime.iHour)+String.format("",startTime.iMinute)+"00"));
			timeMills=ca.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		appMain=(AppMainApplication)getApplicationContext();
	}

	public  String TDateTimeToData(TDateTime time)
	{
		return  time.iYear+"-"+time.iMonth+"-"+time.iDay;
	}
	public void startSearch()
	{
		// One dialog is created and reused by later searches.
		if (showProgress==null)
		{
			showProgress = new LoadingDialog(this);
			showProgress.setMessage(R.string.search_hint);
		}
		showProgress.show();
		// The search runs off the main thread. Its result reaches the UI only through handler
		// messages.
		new Thread(){
			@Override
			public void run() {
				Search(deviceId);
			}
		}.start();
	}
	/**
	 * Runs on the worker thread. The list is cleared first so a repeated search does not keep
	 * earlier results.
	 */
	public void Search(String deviceId)
	{
		if (data == null)
			data = new ArrayList<TVideoFile>();
		else
			data.clear();
		RecordSearcher searchPlayer = null;
		// The shared NodeUtils.currentInfo is set to this device before the searcher is created.
		NodeUtils.currentInfo = deviceId;
		searchPlayer = new RecordSearcher(this);
		Date_Time m_Start = changevalue(startTime);
		Date_Time m_End = changevalue(endTime);
		Log.w("SearchRecFileEx",""+deviceId+"("+m_Start.hour+":"+m_Start.minute+"--"+m_End.hour+":"+m_End.minute+")");
		long nRet = searchPlayer.startSearch(deviceId, m_Start, m_End, 0xFF, 0, 0, 0);
		Log.w("SearchRecFileEx",""+deviceId+"("+m_Start.hour+":"+m_Start.minute+"--"+m_End.hour+":"+m_End.minute+""+nRet);
		// nRet never changes inside the loop. So the loop runs only when startSearch returned a
		// positive value, and it ends through the return once nextFile yields null.
		while(nRet > 0)
		{
			TVideoFile file = searchPlayer.nextFile();
			if(file == null)
			{
				System.out.println("");
				searchPlayer.stopSearch();
				if (data.size()==0)
				{
					handler.sendEmptyMessage(SEARCH_NODATA);
				}
				else
				handler.sendEmptyMessage(SEARCH_FINISH);
				return;
			}
			else
			{
				// A copy is stored, not the object nextFile returned.
				data.add(Copy(file));
			}
			String startTime = file.shour + ":" + file.sminute + ":" + file.ssecond;
			String endTime = file.ehour + ":" + file.eminute + ":" + file.esecond;
			System.out.println("videofilename is:" +file.FileName+" "+file.nFileSize+" " + startTime + "--" + endTime+""+GetLen(file));
		}
		// Reached only when startSearch returned zero or less.
		searchPlayer.stopSearch();
		handler.sendEmptyMessage(SEARCH_FAILED);
	}
	public void viewUpdate()
	{
		// Play runs before isRun is set to true, so the polling loop starts with a playback
		// request already made.
		Play();
		isRun=true;
		timeBar.setTimeArea(data);
		new Thread(){
			public void run() {
				while(isRun)
				{
					// The view updates are posted to handler because the views belong to the main
					// thread. Any exception in a tick is swallowed and the next tick tries again.
					handler.post(new Runnable() {
						
						public void run() {
							long loc;
							try
							{
								loc=player.getCurrentTime();
								Log.d("GetCurrentTime_Int", "GetCurrentTime_Int:"+loc+",,"+System.currentTimeMillis());
								timeBar.setTime(loc);
								// Rotation follows the sensor only while playing. In any other
								// state, such as paused, the screen is held in portrait.
								if (player.getState() == PLAYING) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
								else 
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}
							catch (Exception e) 
							{}
						}
					});
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			
		}.start();
	}

	/**
	 * Narrowing casts: day, hour, minute and second are stored in bytes, so values such as hour 23
	 * or second 59 fit unchanged.
	 */
	public Date_Time changevalue(TDateTime m_Time)
	{
		Date_Time ss = new Date_Time();
		ss.year = (short) m_Time.iYear;
		ss.month = (short) m_Time.iMonth;
		ss.day = (byte) m_Time.iDay;
		ss.hour = (byte) m_Time.iHour;
		ss.minute = (byte) m_Time.iMinute;
		ss.second = (byte) m_Time.iSecond;
		return ss;
	}

	/**
	 * Seconds from start to end, using the day, hour, minute and second fields: 10:05:30 to
	 * 10:07:10 on one day gives 2*60 + (10-30) = 100. The value is only logged.
	 */
	public int GetLen(TVideoFile tf) {
		return (tf.eday-tf.sday)*24*3600+(tf.ehour - tf.shour)*3600 + (tf.eminute - tf.sminute)*60 + (tf.esecond - tf.ssecond);
	}
	/**
	 * Builds a new TVideoFile by copying the start, end, name, size, type, channel and parameter
	 * fields.
	 */
	public TVideoFile Copy(TVideoFile tf) {
		TVideoFile ret = new TVideoFile();
		ret.Channel = tf.Channel;
		ret.eday = tf.eday;
		ret.ehour = tf.ehour;
		ret.eminute = tf.eminute;
		ret.emonth = tf.emonth;
		ret.eminute = tf.eminute;
		ret.esecond = tf.esecond;
		ret.eyear = tf.eyear;
		ret.FileName = tf.FileName;
		ret.nFileSize = tf.nFileSize;
		ret.nFileType = tf.nFileType;
		ret.nParam1 = tf.nParam1;
		ret.nParam2 = tf.nParam2;
		ret.sday = tf.sday;
		ret.shour = tf.shour;
		ret.sminute = tf.sminute;
		ret.smonth = tf.smonth;
		ret.ssecond = tf.ssecond;
		ret.syear = tf.syear;
		return ret;
	}
}
