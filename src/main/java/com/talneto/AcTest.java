/*
 * Lists demo cameras for the configured custom ID and opens a player screen for the tapped one. On
 * create, LocalDeviceLoadTask asks the shared camera SDK for the list in the background and fills
 * the static devices list and serverInfo, which AcTestPlay later reads. DeviceListTask builds the
 * same data from a JSON reply fetched over HTTP. Each task shows the loading dialog first,
 * dismisses it afterwards, hands a non-empty list to the adapter and then starts
 * ThumbnailLoadTask. ThumbnailLoadTask loads one picture per device off the main thread and pushes
 * each picture into the adapter as it arrives.
 */
package com.talneto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import camera.sdk.client.CameraClient;

import com.Player.Source.TDemoDevInfo;
import com.Player.Source.TDemoSrvInfo;
import com.talneto.design.component.LoadingDialog;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.itemadapter.DeviceListAdapter;
import com.talneto.utils.AppConfig;
import com.talneto.utils.LocaleUtils;
import com.talneto.utils.NetworkUtils;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcTest extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ListView listView;
	DeviceListAdapter adapter;
	/**
	 * Shared with AcTestPlay, which copies this list when it starts; each load task replaces or
	 * clears it, so it holds the result of the last load.
	 */
	public static ArrayList<TDemoDevInfo> devices;
	/**
	 * Stream server address and port that AcTestPlay passes to every play call; each load task
	 * creates a new instance.
	 */
	public static TDemoSrvInfo serverInfo;
	public static TDemoDevInfo demoDevice;
	public LoadingDialog dialog;

	// 240x320 thumbnail size limit
	public static final int THUMB_PIXELS=240*320; 
	private AppMainApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppMainApplication) getApplicationContext(); 
		setContentView(R.layout.ac_test);
		listView = (ListView)findViewById(R.id.lvLive);
		adapter = new DeviceListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		// Loading starts here, so the list view stays empty until the task's onPostExecute runs.
		new LocalDeviceLoadTask().execute();

	}

	

	
	public class DeviceListTask extends AsyncTask<Void, Void, List<TDemoDevInfo>> {
		
		

		@Override
		protected List<TDemoDevInfo> doInBackground(Void... params) {
			// Without a custom ID there is nothing to query, and returning here leaves devices as
			// onPreExecute left it.
			if(TextUtils.isEmpty(AppConfig.customId)){
				return null;
			}
			
			String url ="http://203.0.113.10:8080/listDemo.shtml?customID="+AppConfig.customId;
			
			
			// The body is parsed as one JSON object; if any named key is missing, JSONException is
			// thrown and printed, and devices keeps only the entries added before the failure.
			String response = LocaleUtils.getUrlContent(url);
			try { 
				JSONObject json = new JSONObject(response);
				String serverIP = json.getString("o_sStreamMediaSrvIpaddr");
				int port = json.getInt("o_usStreamMediaSrvPort");
				int devnum = json.getInt("DevNum");
				
				serverInfo = new TDemoSrvInfo();
				serverInfo.iDevNum=devnum;
				serverInfo.iStreamSrvPort = port;
				serverInfo.sStreamSrvIpaddr = serverIP;
				
				
				JSONArray deviceArray = json.getJSONArray("ListDevice");
				devices = new ArrayList<TDemoDevInfo>(deviceArray.length());
				for(int i=0;i<deviceArray.length();i++){
					TDemoDevInfo dev = new TDemoDevInfo();
					dev.iConnMode = deviceArray.getJSONObject(i).getInt("iConnMode");
					dev.iVendorId = deviceArray.getJSONObject(i).getInt("iVendorId");
					dev.sCameraId= deviceArray.getJSONObject(i).getString("sCameraId");
					JSONObject sConnParam = deviceArray.getJSONObject(i).getJSONObject("sConnParam");
					// Flattens the nested connection object into one comma-separated key=value
					// string in a fixed key order, e.g.
					// VendorId=3,DevId=a1,...,DevChNo=0,DevStreamNo=1; AcTestPlay passes this
					// string to the player as it is.
					dev.sConnParam = "VendorId="+sConnParam.getInt("VendorId")+",DevId="+sConnParam.getString("DevId")+
							",DevIp="+sConnParam.getString("DevIp")+
							",DevPort="+sConnParam.getInt("DevPort")+
							",DevUserName="+sConnParam.getString("DevUserName")+
							",DevUserPwd="+sConnParam.getString("DevUserPwd")+
							",DevChNo="+sConnParam.getInt("DevChNo")+
							",DevStreamNo="+sConnParam.getInt("DevStreamNo");
					dev.sDevName = deviceArray.getJSONObject(i).getString("sDevName");
					dev.sShareName = deviceArray.getJSONObject(i).getString("sShareName");
					dev.sPicLink = deviceArray.getJSONObject(i).getString("sPicLink");
					devices.add(dev);
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			
			// The parsed list reaches the UI through the static devices field, not through this
			// return value, which is why onPostExecute reads devices.
			return null;
			
		}
		


		@Override
		protected void onPostExecute(List<TDemoDevInfo> result) {
			super.onPostExecute(devices);
			dialog.dismiss();
			// The dialog is dismissed before the network check, so it also closes when the device
			// is offline.
			if (!NetworkUtils.isNetworkAvailable(AcTest.this)){
				ToastUtils.showToast(AcTest.this, R.string.net_error);
				return ;
			}
			  // devices is still null here when no load has run and the custom ID was empty.
			  if(devices==null)return;
			if(devices.size()>0){
				listView.setVisibility(View.VISIBLE);
				adapter.setDevices(devices);
				new ThumbnailLoadTask().execute();
			}
			else{
				listView.setVisibility(View.INVISIBLE);
				ToastUtils.showToast(AcTest.this, R.string.nodataerro);
			}
			
			
		}



		@Override
		protected void onPreExecute() {
			
			showLoading(getResources().getString(R.string.more_search_test));
			// Clearing the shared list before loading means old entries are gone even if the new
			// load fails.
			if(devices!=null){
				devices.clear();
			}
			super.onPreExecute();
		}

		
		
	}

	
	
	public class LocalDeviceLoadTask extends AsyncTask<Void, Void, List<TDemoDevInfo>>{

		@Override
		protected List<TDemoDevInfo> doInBackground(Void... params) {
			// A new list is built, so the list cleared in onPreExecute is replaced rather than
			// refilled.
			devices = new ArrayList<TDemoDevInfo>();
			CameraClient playerSdk = app.getCameraSdk();
			serverInfo = new TDemoSrvInfo();
			String customID = AppConfig.customId;
			// AppConfig.serverAddress must be "host:port": for "demo:9000", server[0] is "demo"
			// and server[1] parses to 9000; without a colon, reading server[1] throws.
			String[] server = AppConfig.serverAddress.split(":");
			
			// Opens a list session; its handle is passed to every later call and released by
			// closeDemoList once the loop ends.
			long customHandle = playerSdk.openDemoList(server[0], Integer.parseInt(server[1]),serverInfo, LocaleUtils.getLanguage(AcTest.this), customID);
			playerSdk.requestDemoList(customHandle);
			TDemoDevInfo tempDev =null;
			// read devices until an empty entry ends the list
			do {
				tempDev = playerSdk.nextDemoDevice(customHandle);
				if(tempDev!=null&&!TextUtils.isEmpty(tempDev.sCameraId)){
					// Stores a new object with the fields copied, so the list does not hold the
					// instance the SDK returned.
					devices.add(copyDevice(tempDev));
				}else{
					break;
				}
			} while (true);
			
			playerSdk.closeDemoList(customHandle);
			
			
			return devices;
		}
		
		
		/**
		 * Copies field by field; any TDemoDevInfo field not named here keeps its default value.
		 */
		TDemoDevInfo copyDevice(TDemoDevInfo dev){
			TDemoDevInfo device = new TDemoDevInfo();
			device.iConnMode = dev.iConnMode;
			device.iVendorId = dev.iVendorId;
			device.sCameraId = dev.sCameraId;
			device.sConnParam = dev.sConnParam;
			device.sDevName = dev.sDevName;
			device.sShareName = dev.sShareName;
			device.sPicLink = dev.sPicLink;
			
			return device;
		}

		@Override
		protected void onPostExecute(List<TDemoDevInfo> result) {
			dialog.dismiss();
			if(devices==null) return;
			// A non-empty list is shown and its thumbnails are requested; an empty one hides the
			// list and shows a no-data toast.
			if(devices.size()>0){
				listView.setVisibility(View.VISIBLE);
				adapter.setDevices(devices);
				new ThumbnailLoadTask().execute();
			}
			else{
				listView.setVisibility(View.INVISIBLE);
				ToastUtils.showToast(AcTest.this, R.string.nodataerro);
			}
			super.onPostExecute(devices);
		}

		@Override
		protected void onPreExecute() {
			
			showLoading(getResources().getString(R.string.more_search_test));
			if(devices!=null){
				devices.clear();
			}
			super.onPreExecute();
		}

		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Only the row index is passed; AcTestPlay looks the device up in the static devices list,
		// so that list must still match the rows when the screen starts.
		startActivity(new Intent(this, AcTestPlay.class).putExtra("position", position));
	}
	class ThumbnailLoadTask extends AsyncTask<Void, Object, Void>{
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// Runs on a worker thread and loads each device once, in list order, even when a link
			// yields no bitmap.
			for(int i=0;i<devices.size();i++){
			    // THUMB_PIXELS, 240*320 = 76800, is passed as the pixel limit for the decoded
			    // picture.
			    Bitmap bm = LocaleUtils.loadBitmap(devices.get(i).sPicLink, THUMB_PIXELS);
			    // Index and bitmap are published together so that the main thread knows which row
			    // to update.
			    publishProgress(i, bm);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {	
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			// values holds [Integer index, Bitmap or null] as published above; a null bitmap
			// leaves the row's current image.
			Bitmap bm = (Bitmap) values[1];
			synchronized(adapter){
				if(bm!=null){
					adapter.setThumbnail((Integer) values[0], bm);
					adapter.notifyDataSetChanged();
				}
				
			}
			super.onProgressUpdate(values);
		}
		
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
		}
		
	}

	/**
	 * The dialog is created once and reused; each later call only replaces its text and shows it
	 * again.
	 */
	public void showLoading(String text){
		if(dialog==null){
			dialog = new LoadingDialog(this);
			dialog.setCanceledOnTouchOutside(false);	
		}
		dialog.setLoadingText(text);
		dialog.show();
		
	}
	
}
