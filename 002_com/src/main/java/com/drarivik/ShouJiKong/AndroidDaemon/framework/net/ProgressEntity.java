/*
 * Sends a byte-array request body in chunks, so upload progress can be reported to an HttpTask.
 * The chunk size comes from the network's buffer size, with a floor of 1024 bytes. A body no
 * larger than one chunk goes out in a single write; a larger one goes out in full chunks plus a
 * remainder, with a 10 ms pause after each. Progress is reported only while the HttpRequest has
 * notification on and a listener is set.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.net;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

/**
 * <p>
 * Description: 用于进度控制的Entity对象
 * </p>
 */
final class ProgressEntity extends ByteArrayEntity{
    /**
     * 请求操作对象
     */
    private HttpRequest gate;
    /**
     * 进度回调对象
     */
    private HttpTask progressListener;

    /**
     * 已发送的数据
     */
    private int sentBytes;

    public ProgressEntity(byte[] data, HttpRequest request, HttpTask listener){
        super(data);
        sentBytes = 0;
        gate = request;
        progressListener = listener;
    }

    /**
     * 重写写出数据方法，用于进度显示
     */
    @Override
    public final void writeTo(OutputStream outStream) throws IOException{
        int dataLength = content.length;
        int bufferLength = ConnectionChangedReceiver.getBufferSize(DaemonApplication.appContext);
        if(bufferLength <= 1024){
            bufferLength = 1024;
        }

        if(dataLength <= bufferLength){
            super.writeTo(outStream);
            // sentBytes remembers how far the last report got. Once the whole body has been
            // reported, a repeat small-body write makes no new report.
            if(dataLength > sentBytes){
                if(gate.isNotifyState() && progressListener != null){
                    progressListener.reportProgress(0, dataLength, dataLength);
                }
            }
            sentBytes = dataLength;
        }
        else{
            int offset = 0;
            // Example: 5000 bytes with a 2048-byte chunk writes up to 2048 and then 4096 in the
            // loop, reporting each offset. It then writes the last 904 bytes, reported as 5000 of
            // 5000.
            while(dataLength - offset >= bufferLength){
                outStream.write(content, offset, bufferLength);
                offset += bufferLength;

                if(dataLength > sentBytes){
                    if(gate.isNotifyState() && progressListener != null){
                        progressListener.reportProgress(0, offset, dataLength);
                    }
                }
                sentBytes = offset;

                try{
                    Thread.sleep(10);
                }
                catch(InterruptedException e){
                    Logger.logException("HttpConnectorForApache", e);
                }
            }
            outStream.write(content, offset, dataLength - offset);

            if(dataLength > sentBytes){
                if(gate.isNotifyState() && progressListener != null){
                    progressListener.reportProgress(0, dataLength, dataLength);
                }
            }
            sentBytes = dataLength;

            try{
                Thread.sleep(10);
            }
            catch(InterruptedException e){
                Logger.logException("HttpConnectorForApache", e);
            }

            outStream.flush();
        }
    }
}
