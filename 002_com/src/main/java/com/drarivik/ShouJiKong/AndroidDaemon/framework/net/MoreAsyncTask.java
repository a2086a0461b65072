/*
 * Runs doInBackground once through ThreadPoolManager, then calls onPostExecute or onCancelled on
 * the pool thread that did the work. execute moves the status from PENDING to RUNNING and submits
 * the FutureTask. The worker sets started, runs doInBackground and calls finish, which sets
 * FINISHED. done on the FutureTask calls finish only when the worker never started, which is the
 * case when cancel comes before the task runs.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.net;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * Description: 用于网络请求的异步执行
 * </p>
 */
public abstract class MoreAsyncTask<Params, Progress, Result>{

    public enum Status { PENDING, RUNNING, FINISHED }

    private volatile Status status = Status.PENDING;

    // 任务已开始执行的标记
    final AtomicBoolean started = new AtomicBoolean();

    private final TaskWorker<Params, Result> worker;
    private final FutureTask<Result> future;

    public MoreAsyncTask(){
        worker = new TaskWorker<Params, Result>(){
            public Result call() throws Exception{
                started.set(true);
                return finish(doInBackground());
            }
        };

        future = new FutureTask<Result>(worker){
            protected void done(){
                Result result = null;
                try{
                    result = get();
                    // When the worker ran, it has already called finish, so calling finish here
                    // too would report the result twice.
                    if(!started.get()){
                        finish(result);
                    }
                }
                catch(InterruptedException e){
                    Logger.error("MoreAsyncTask", e.getMessage());
                }
                catch(ExecutionException e){
                    // If doInBackground threw, its cause is rethrown on the pool thread and finish
                    // is never reached. Neither callback runs, and the status stays RUNNING.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                }
                catch(CancellationException e){
                    // Cancelled before running: finish(null) sees the future cancelled and calls
                    // onCancelled.
                    if(!started.get()){
                        finish(null);
                    }
                }
                catch(Throwable t){
                    throw new RuntimeException("An error occured while executing doInBackground()", t);
                }
            }
        };
    }

    /**
     * 执行结束
     * 
     * @param result
     *            执行的结果
     * @return 传入的执行结果
     */
    final Result finish(Result result){
        // Cancelling after doInBackground has started does not stop it, because cancel passes
        // false. When it returns, this check sends its result to onCancelled instead of
        // onPostExecute.
        if(future.isCancelled()){
            onCancelled();
        }
        else{
            onPostExecute(result);
        }
        status = Status.FINISHED;
        return result;
    }

    /**
     * 在任务结束后，对执行的结果进行处理。
     * 这是一个空方法，需要子类继承，对结果进行处理
     * 
     * @param result
     *            任务执行的结果
     */
    protected void onPostExecute(Result result){
    }

    /**
     * 任务被取消时调用
     * 如果子类需要监听任务取消，可以继承这个方法
     */
    protected void onCancelled(){
    }

    /**
     * 抽象方法，需要子类进行具体操作和结果返回
     * 
     * @return 任务执行的结果
     */
    protected abstract Result doInBackground();

    /**
     * 取消异步线程
     * 
     * @return 成功返回true，否则返回false
     */
    public final boolean cancel(){
        return future.cancel(false);
    }

    /**
     * 执行异步线程
     * 
     * @param execution
     *            0 使用executeBounded执行; 其他值使用executeUnbounded执行
     * @param params
     *            任务开始后需要的输入参数
     * @return 当前任务
     */
    public final MoreAsyncTask<Params, Progress, Result> execute(int execution, Params... params){
        if(status != Status.PENDING){
            switch(status){
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed" + " (a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

        worker.params = params;
        if(execution == 0){
            ThreadPoolManager.getInstance().executeBounded(future);
        }
        else{
            ThreadPoolManager.getInstance().executeUnbounded(future);
        }
        return this;
    }
}
