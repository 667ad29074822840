/*
 * Opens the server manager screen and asks ClientCore for the server list. The reply is handled by
 * a Handler created on the main thread. A missing reply or header, a code other than 200, or a
 * missing server array logs the code and shows a toast. Otherwise the returned ServerListInfo
 * array is walked.
 */
package com.garlatia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.Player.web.response.ResponseGetServerList;
import com.Player.web.response.ServerListInfo;
import com.Player.web.websocket.ClientCore;
import com.renlavel.main.entity.ToastUtils;
import com.landaria.R;

public class AcServerMangaer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_server_manager);
		initServerList();
	}
	
	private void initServerList(){
		ClientCore.getInstance().getServerList(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ResponseGetServerList res = (ResponseGetServerList) msg.obj;
				// The header is checked before res.h.e is read, so a missing reply cannot throw
				// here.
				if (res == null || res.h == null){
					Log.e("",""+msg.what);
					ToastUtils.showToast(AcServerMangaer.this, "");
					super.handleMessage(msg);
					return;
				}
				// 失败
				if (res.h.e != 200 || res.b.srvs == null){
					Log.e("",""+res.h.e);
					ToastUtils.showToast(AcServerMangaer.this, "");
					super.handleMessage(msg);
					return;
				}
				ServerListInfo[] infos = res.b.srvs;
				for (int i = 0; i < infos.length; i++) {
					
				}
				super.handleMessage(msg);
			}
		});
	};
	
	
}
