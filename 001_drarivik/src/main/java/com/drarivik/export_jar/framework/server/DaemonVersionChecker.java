/*
 * Answers the PC side's first packet during the handshake and records whether it passed. A request
 * with sequence 2 and data "ShouJiKong" gets flags 0, with replyType as pack type and the daemon's
 * version code as pack id. Other data gets flags 4, and any other sequence gets flags 1, both with
 * no data. verified is one shared value, overwritten by every check, that ServerConnection reads
 * right after calling handleVersionCheck.
 */
package com.drarivik.export_jar.framework.server;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.drarivik.export_jar.app.AppHelper;
import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.core.SocketPack;

public final class DaemonVersionChecker {

	private static DaemonVersionChecker instance = new DaemonVersionChecker();
	/**
	 * Stays 0 if loadDaemonVersionCode has not run or the package is absent, and that 0 is then
	 * sent as the pack id.
	 */
	private int daemonVersionCode = 0;
	private int replyType = 1;
	private boolean verified= false;
	
	public static DaemonVersionChecker getInstance(){
		return instance;
	}

	public void loadDaemonVersionCode(Context context){
		PackageInfo packageInfo = AppHelper.getPackageInfo(context, "com.drarivik.ShouJiKong.AndroidDaemon");
		if(packageInfo != null){
			daemonVersionCode = packageInfo.versionCode;
		}
	}
	public void handleVersionCheck(SocketPack request, SocketPack response) {
	    // 校验PC端发来的验证串，防止伪造的连接
	    if(2 == request.getSequence())
	    {
	    	String verifyCode = PacketUtils.bytesToString(request.getExtraData(), request.getDataLength());
	    	//verifyCode is fixed "ShouJiKong"
	    	if( verifyCode.equals("ShouJiKong") ) 
	    	{
		    	response.setPackType(this.replyType);
		    	response.setPackId(daemonVersionCode);
		    	response.setSequence(2);
		    	response.setFlags(0);
		    	verified = true;
	    	}else{
	    		response.setSequence(2);
	    		response.setFlags(4);
	    		response.setDataLength(0);
	    		verified = false;
	    	}
		}
	    else
	    {
	    	response.setSequence(2);
	    	response.setFlags(1);
	    	response.setDataLength(0);
	    	verified = false;
	    }
	}
	
	public boolean isVerified() {
		return verified;
	}

}
