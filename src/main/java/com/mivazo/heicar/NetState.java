/*
 * Receives system connectivity changes and stores in isConnect whether a network exists. It then
 * rebroadcasts the result as a NET_TYPE intent whose type extra is true when getNetworkType
 * returns -1.
 */
package com.mivazo.heicar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mivazo.common.PbUtil;

/**
 * 网络连接广播
 * @ClassName: NetState
 * @description 网络连接广播
 *
 */
public class NetState extends BroadcastReceiver{

	public static Boolean isConnect = true ;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction(); 
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			boolean type = PbUtil.getNetworkType(context)==-1;
			isConnect = !type;
			Intent netIntent = new Intent(HeiCarApplication.NET_TYPE);
			netIntent.putExtra("type", type);
			context.sendBroadcast(netIntent);
		}
	}

}
