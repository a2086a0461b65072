/*
 * Drains a BaseQueueManager's list on its own thread. Each pass takes the head item under the
 * list's lock, hands it to process outside the lock, then checks the size again under the same
 * lock. When the list is empty it clears running and calls onFinished, so the manager's
 * startThread will start a fresh thread for the next item. Otherwise it waits 100 ms and loops
 * again.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.file;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

/**
 * <p>
 * Description:
 * 队列处理线程，用于异步处理队列中的数据。
 * </p>
 */
final class QueueThread extends Thread{

    final BaseQueueManager owner;

    /**
     * 线程运行标志
     */
    public volatile boolean running = false;

    /**
     * 上下文信息
     */
    public Context context = null;

    public QueueThread(BaseQueueManager owner, Context ctx){
        this.owner = owner;
        this.context = ctx;
    }

    @Override
    public final void run(){
        Logger.info("QueueThread", "QueueThread run!");
        while(running){
            Object data = null;
            synchronized(owner.queue){
                if(owner.queue.size() > 0){
                    // Items leave from the front, so addLast items run in order and addFirst items
                    // jump ahead of them.
                    data = owner.queue.get(0);
                    owner.queue.remove(0);
                }
            }
            if(data != null){
                // 处理队列
                owner.process(data, context);
            }

            int size = 0;
            synchronized(owner.queue){
                size = owner.size();
                if(size == 0){
                    running = false;
                }
            }
            if(size == 0){ // 处理完成队列以后,修改运行标志,退出线程
                Logger.info("QueueThread", "QueueThread QUERY finish!");
                owner.onFinished();
            }
            else{
                try{
                    Thread.sleep(100);
                }
                catch(InterruptedException e){
                    Logger.logException("BaseQueueManager", e);
                }
            }
        }
        Logger.info("QueueThread", "QueueThread over!");
    }
}
