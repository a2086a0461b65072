/*
 * Dispatches app-management command codes to a fresh AppDBManager per request and, acting as its
 * DataCallback, writes each result back to the requesting socket before closing it. handleRequest
 * forwards the command code unchanged as the manager's operation code, with a null callback only
 * for command 3. onResult switches on resultCode and maps it to a reply: JSON with 12289, 12297,
 * 12304 or 12305 for codes 0, 7, 8 and 9; a PNG image packet followed by command 16383 for code 1;
 * and a signature packet 12293, or command 4094 with value 0, for code 4. Result code 2 instead
 * goes out through InfiniteSender. Every branch, including default, closes the socket once its
 * reply is attempted, so each connection carries one response.
 */
package com.drarivik.export_jar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.drarivik.export_jar.core.InfiniteSender;
import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.AppDBManager;
import com.drarivik.export_jar.framework.callback.DataCallback;
import com.drarivik.export_jar.framework.server.tcp.CTcpSocketWrapper;

import java.io.IOException;
import java.net.Socket;

import org.json.JSONObject;

public final class AppAdapter implements DataCallback {
  /**
   * This is a lazily created single shared instance, built through double-checked locking on LOCK.
   */
  private static AppAdapter instance;

  /**
   * This zero-length array serves only as the monitor object for getInstance.
   */
  private static byte[] LOCK = new byte[0];

  public static AppAdapter getInstance() {
    if (instance == null) {
      synchronized (LOCK) {
        if (instance == null) {
          instance = new AppAdapter();
        }
      }
    }
    return instance;
  }

  /**
   * A new AppDBManager is built per call, so concurrent requests share no manager object; an
   * unlisted command code does nothing, leaves the socket untouched and still returns true.
   */
  public boolean handleRequest(Context ctx, Object data, Socket socket, int commandCode, int packCode) {
    switch(commandCode){
      case 0:
        Logger.info("AppAdapter","AppAdapter.GET_APP_LIST_ALL.............");
        // The three list variants (0, 8, 7) pass null data because the code alone selects which
        // apps to list.
        new AppDBManager().execute(ctx,this,null,socket,0, packCode);
        break;
      case 8:
        Logger.info("AppAdapter","AppAdapter.GET_APP_LIST_SYSTEM.............");
        new AppDBManager().execute(ctx,this,null,socket,8, packCode);
        break;
      case 7:
        Logger.info("AppAdapter","AppAdapter.GET_APP_LIST_NORMAL.............");
        new AppDBManager().execute(ctx,this,null,socket,7, packCode);
        break;
      case 1:
        Logger.info("AppAdapter","AppAdapter.GET_APP_IMAGE.............");
        new AppDBManager().execute(ctx,this,data,socket,1, packCode);
        break;
      case 2:
        Logger.info("AppAdapter","AppAdapter.DEL_SYSTEM_APP.............");
        new AppDBManager().execute(ctx,this,data,socket,2, packCode);
        break;
      case 3:
        Logger.info("AppAdapter","AppAdapter.MOVE_APP.............");
        // Move is the only command that passes a null callback, so the manager is not handed this
        // adapter for this request.
        new AppDBManager().execute(ctx,null,data,socket,3, packCode);
        break;
      case 4:
        Logger.info("AppAdapter", "AppAdapter.Get_App_Signature.........");
        new AppDBManager().execute(ctx, this, data, socket, 4, packCode);
        break;
      case 5:
        Logger.info("AppAdapter", "AppAdapter.APP_INSTALL.........");
        new AppDBManager().execute(ctx, this, data, socket, 5, packCode);
        break;
      case 6:
        Logger.info("AppAdapter", "AppAdapter.APP_UNINSTALL.........");
        new AppDBManager().execute(ctx, this, data, socket, 6, packCode);
        break;
      case 9:
        Logger.info("AppAdapter","APPAdapter.APP_GET_PACKAGE_INFO........");
        new AppDBManager().execute(ctx, this, data, socket, 9, packCode);
        break;
    }
    return true;
  }

  @Override
  public void onResult(int resultCode, int commandCode, Object object, Socket socket) {
    // This switches on resultCode; commandCode is read only by the image branch, where it becomes
    // the outgoing packet code.
    switch (resultCode) {
      case 0:
        try {
          // A non-JSONObject result throws ClassCastException here, which is logged, and the
          // finally block still closes the socket.
          CTcpSocketWrapper.sendJson(socket, 12289, (JSONObject) object);
          Logger.info("AppAdapter", "AppDBManager.GET_APP_LIST_ALL onresult.............");
        } catch (Exception e) {
          Logger.error("AppAdapter",e.toString());
        } finally{
          if(socket!=null){
            try{
              // The socket is closed after every reply; the log lines that follow report isClosed
              // and isConnected after the close.
              socket.close();
              Logger.info("AppAdapter", "appAdapter test socket connetct state!");
              Logger.info("AppAdapter", "appAdapter mSocket.isClosed:"
                  + socket.isClosed() + " isConnected：" + socket.isConnected());
            }catch (IOException e){
              Logger.info("AppAdapter", e.toString());
            }
          }
        }
        break;
      case 7:
        try {
          CTcpSocketWrapper.sendJson(socket, 12297, (JSONObject) object);
          Logger.info("AppAdapter","AppDBManager.GET_APP_LIST_NORMAL onresult.............");
        } catch (Exception e) {
          Logger.error("AppAdapter",e.toString());
        } finally{
          if(socket!=null){
            try{
              socket.close();
              Logger.info("AppAdapter", "appAdapter test socket connetct state!");
              Logger.info("AppAdapter", "appAdapter mSocket.isClosed:"
                  + socket.isClosed() + " isConnected：" + socket.isConnected());
            }catch (IOException e){
              Logger.info("AppAdapter", e.toString());
            }
          }
        }
        break;
      case 8:
        try{
          CTcpSocketWrapper.sendJson(socket, 12304, (JSONObject)object);
          Logger.info("AppAdapter","AppDBManager.GET_APP_LIST_SYSTEM onresult.............");
        }catch (Exception e) {
          Logger.error("AppAdapter",e.toString());
        } finally{
          if(socket!=null){
            try{
              socket.close();
              Logger.info("AppAdapter", "appAdapter test socket connetct state!");
              Logger.info("AppAdapter", "appAdapter mSocket.isClosed:"
                  + socket.isClosed() + " isConnected：" + socket.isConnected());
            }catch (IOException e){
              Logger.info("AppAdapter", e.toString());
            }
          }
        }
        break;
      case 1:
        try {
          Drawable drawable = (Drawable)object;
          if(drawable ==null){
            // Returning from inside the try still runs the finally block, so a null drawable
            // closes the socket with no reply.
            return;
          }
          if(socket!=null){
            // The drawable is converted to a bitmap twice, once to size the buffer with pngSize
            // and again to write the PNG into it from offset 0, so the write relies on both
            // conversions having the same encoded size.
            byte[] data = new byte[PacketUtils.pngSize(PacketUtils.drawableToBitmap(drawable))];
            PacketUtils.writeBitmapPng(data, 0, PacketUtils.drawableToBitmap(drawable));
            // The image goes out under the incoming commandCode, then command 16383 follows on the
            // same socket before it is closed.
            PacketUtils.sendPacket(socket, commandCode, data);
            PacketUtils.sendCommand(socket, 16383);
          }
        } catch (Exception e) {
          Logger.error("AppAdapter",e.toString());
        } finally{
          if(socket!=null){
            try{
              socket.close();
              Logger.info("AppAdapter", "appAdapter test socket connetct state!");
              Logger.info("AppAdapter", "appAdapter mSocket.isClosed:"
                  + socket.isClosed() + " isConnected：" + socket.isConnected());
            }catch (IOException e){
              Logger.info("AppAdapter", e.toString());
            }
          }
        }
        break;
      case 4:
        try {
          if (object != null) {
            // A null signature result sends command 4094 with value 0 in place of packet 12293, so
            // the client always receives some reply.
            PacketUtils.sendPacket(socket, 12293, (byte[]) object);
          } else {
            PacketUtils.sendCommandWithValue(socket, 4094, 0);
          }
        } catch (Exception e) {
          Logger.error("AppAdapter",e.toString());
        } finally{
          if(socket!=null){
            try{
              socket.close();
              Logger.info("AppAdapter", "appAdapter test socket connetct state!");
              Logger.info("AppAdapter", "appAdapter mSocket.isClosed:"
                  + socket.isClosed() + " isConnected：" + socket.isConnected());
            }catch (IOException e){
              Logger.info("AppAdapter", e.toString());
            }
          }
        }
        break;
      case 2:
        try {
          // This reply is pushed through the InfiniteSender singleton instead of the request
          // socket, but that socket is still closed in finally.
          InfiniteSender.getInstance().sendJson((JSONObject) object);
          Logger.info("AppAdapter","AppDBManager.APP_SYS_DELE onresult.............");
        } catch (Exception e) {
          Logger.error("AppAdapter",e.toString());
        } finally{
          if(socket!=null){
            try{
              socket.close();
              Logger.info("AppAdapter", "appAdapter test socket connetct state!");
              Logger.info("AppAdapter", "appAdapter mSocket.isClosed:"
                  + socket.isClosed() + " isConnected：" + socket.isConnected());
            }catch (IOException e){
              Logger.info("AppAdapter", e.toString());
            }
          }
        }
        break;
      case 9:
        try{
          if(object!=null){
            if((JSONObject)object!=null){
              // A null result sends nothing for package info, and the socket is still closed.
              CTcpSocketWrapper.sendJson(socket, 12305, (JSONObject)object);
            }
          }
        } catch (Exception e){
          Logger.error("AppAdapter",e.toString());
        }finally{
          if(socket!=null){
            try{
              socket.close();
              Logger.info("AppAdapter", "appAdapter test socket connetct state!");
              Logger.info("AppAdapter", "appAdapter mSocket.isClosed:"
                  + socket.isClosed() + " isConnected：" + socket.isConnected());
            }catch (IOException e){
              Logger.info("AppAdapter", e.toString());
            }
          }
        }
        break;
      default:
        // unhandled results still release the socket
        if(socket!=null){
          try{
            socket.close();
            Logger.info("AppAdapter", "appAdapter test socket connetct state!");
            Logger.info("AppAdapter", "appAdapter mSocket.isClosed:"
                + socket.isClosed() + " isConnected：" + socket.isConnected());
          }catch (IOException e){
            Logger.info("AppAdapter", e.toString());
          }
        }
        break;
    }
  }
}
