package com.drarivik.ShouJiKong.AndroidDaemon.framework.file;

import android.content.Context;

import java.util.Collection;
import java.util.LinkedList;

/**
 * <p>
 * Description:
 * 这是一个用于队列处理的抽象类。
 * 当队列中有内容产生时，会开启一个线程，对队列中的内容进行处理。
 * </p>
 */
public abstract class BaseQueueManager{
    
    /**
     * 队列处理线程类，用于异步处理队列中的数据
     */
    private QueueThread queueThread = null;

    protected LinkedList<BaseQueue> queue = null;

    public BaseQueueManager(){
        queue = new LinkedList<BaseQueue>();
    }

    /**
     * 将队列项加入列表开头，开启新的线程进行处理
     * 
     * @param q
     *            队列项
     * @param context 
     *            上下文信息
     */
    public final void addFirst(BaseQueue q, Context context){
        // Null items are ignored, but the thread is still started.
        synchronized(queue){
            if(q != null){
                queue.add(0, q); // 添加到队列开头
            }
        }
        // Called outside the lock; two callers at once can both find no live thread and each start
        // one.
        startThread(context);
    }

    /**
     * 将队列项加入列表末尾，开启新的线程进行处理
     * 
     * @param q
     *            队列项
     * @param context 
     *            上下文信息
     */
    public final void addLast(BaseQueue q, Context context){
        synchronized(queue){
            append(q);
        }
        startThread(context);
    }

    /**
     * 将多个队列项加入列表保存，开启新的线程进行处理
     * 
     * @param q
     *            队列项
     * @param context 
     *            上下文信息
     */
    public void addAll(Collection<BaseQueue> q, Context context){
        // A null collection throws before any item is added and before the thread starts.
        synchronized(queue){
            for(BaseQueue b : q){
                append(b);
            }
        }
        startThread(context);
    }

    /**
     * 处理队列中的数据。
     * 由需要对队列进行后续处理的方法来重写本方法
     * 
     * @param data
     *            队列中的数据
     * @param context 
     *            上下文信息
     * @return 是否处理成功
     */
    public boolean process(Object data, Context context){
        return false;
    }

    /**
     * 信息队列处理完后，会调用这个方法。
     * 由需要进行后续处理的方法来重写本方法。
     */
    public void onFinished(){
    }

    protected final int size(){
        return queue.size();
    }

    /**
     * 添加队列项
     * 
     * @param s
     *            单个队列项
     */
    private void append(BaseQueue s){
        if(s != null){
            queue.add(s);
        }
    }

    /**
     * 启动队列处理线程
     * 
     * @param context 
     *            上下文信息
     */
    private void startThread(Context context){
        // Starts a new thread when none has run yet, the last one has ended or is stopping (it saw
        // the queue empty), so at most one is normally draining the queue.
        if(queueThread == null || !queueThread.isAlive() || !queueThread.running){
            queueThread = new QueueThread(this, context);
            queueThread.running = true;
            queueThread.start();
        }
    }

    /**
     * 结束队列处理
     * 清除队列信息
     * 修改运行标志
     */
    public void stop(){
        // Clears pending items first; the thread still finishes the item it is processing and then
        // exits.
        synchronized(queue){
            queue.clear();
        }
        if(queueThread != null){
            queueThread.running = false;
        }
    }
}
