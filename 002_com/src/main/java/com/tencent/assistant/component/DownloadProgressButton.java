/*
 * Toolbar button that shows how many APK download tasks are downloading or waiting. It keeps two
 * sets of task ids, fills them from the download manager, and updates them from UI events
 * delivered through the app's event dispatcher. registerListeners seeds the sets when the manager
 * is initialized and subscribes to eight event codes; unregisterListeners removes the same eight
 * and should be called to match it. After each handled event, updateView compares the set sizes
 * with the last shown counts and changes the badge and arrow icon only when they differ.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst.AppState;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadType;
import com.tencent.assistant.download.SimpleDownloadInfo.UIType;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.utils.MainHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadProgressButton extends RelativeLayout implements UIEventListener {
    /**
     * Ids counted as downloading; the badge shows this set's size plus the size of waitingTasks.
     */
    private Set downloadingTasks = new HashSet();
    private Set waitingTasks = new HashSet();
    /**
     * Sizes last applied by updateView, so that updateView can skip work when neither set has
     * changed size.
     */
    private int downloadingCount = 0;
    private int waitingCount = 0;
    private Context context;

    ImageView arrowImage;
    TextView countText;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.download_progress_button_layout, this);
        arrowImage = (ImageView) findViewById(R.id.down_arrow_img);
        countText = (TextView) findViewById(R.id.down_task_count);
        setTag(R.id.tma_st_slot_tag, "02_001");

        setOnClickListener(new DownloadButtonClickListener(this, context));
    }

    public void registerListeners() {
        // Seeds the sets only if the manager is initialized; otherwise they stay empty until later
        // events fill them. The count is then written directly, because updateText is false.
        if (DownloadManager2.getInstance().isInitialized()) {
            refreshTasks();
            updateView(false);
        }
        // 注册下载相关的UI事件
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1014, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1005, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1004, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1006, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1007, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1008, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1003, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1040, this);
    }

    public void unregisterListeners() {
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1014, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1005, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1004, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1006, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1007, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1008, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1003, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1040, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Every event is ignored until the download manager is initialized.
        if (DownloadManager2.getInstance().isInitialized()) {
            boolean changed = true;

            String localId = "";
            // A String payload is a local id: an empty id, an id the manager does not know, or a
            // hidden task ends handling without updating the view. Any other payload leaves
            // localId empty and skips these checks.
            if (msg.obj instanceof String) {
                localId = (String) msg.obj;
                if (TextUtils.isEmpty(localId)) {
                    return;
                } else {
                    DownloadTask2 task = DownloadManager2.getInstance().getTask(localId);
                    if (task == null) {
                        return;
                    } else if (task.isHidden()) {
                        return;
                    }
                }
            }

            // Code 1003 moves the id into downloadingTasks; 1004, 1006 and 1007 move it into
            // waitingTasks; 1005 removes it from both. Codes 1008 and 1014 read a DownloadTask2
            // payload and use its taskId instead.
            switch (msg.what) {
                case 1003: {
                    downloadingTasks.add(localId);
                    waitingTasks.remove(localId);
                    break;
                }

                case 1004: {
                    waitingTasks.add(localId);
                    downloadingTasks.remove(localId);
                    break;
                }

                case 1005: {
                    waitingTasks.remove(localId);
                    downloadingTasks.remove(localId);
                    break;
                }

                case 1006: {
                    waitingTasks.add(localId);
                    downloadingTasks.remove(localId);
                    break;
                }

                case 1007: {
                    waitingTasks.add(localId);
                    downloadingTasks.remove(localId);
                    break;
                }

                case 1008: {
                    // The payload is cast to DownloadTask2, so this code expects a task object,
                    // not a String id. A null payload changes neither set, but the view is still
                    // updated.
                    DownloadTask2 task = (DownloadTask2) msg.obj;
                    if (task != null) {
                        waitingTasks.remove(task.taskId);
                        downloadingTasks.remove(task.taskId);
                    }
                    break;
                }

                case 1040: {
                    // Rebuilds both sets from the manager; changed=false makes updateView write
                    // the count at once instead of posting it.
                    changed = false;
                    refreshTasks();
                    break;
                }

                case 1014: {
                    DownloadTask2 task = (DownloadTask2) msg.obj;
                    if (task != null) {
                        if (!task.isHidden()) {
                            // A visible task goes to downloadingTasks only in the DOWNLOADING
                            // state, and any other state puts it in waitingTasks. A hidden task
                            // returns without updating the view.
                            if (AppStateHelper.getAppState(task) == AppState.DOWNLOADING) {
                                downloadingTasks.add(task.taskId);
                            } else {
                                waitingTasks.add(task.taskId);
                            }
                        } else {
                            return;
                        }
                    }
                    break;
                }

            }
            updateView(changed);
        }

    }

    /**
     * 重新统计下载中和等待中的任务
     */
    private void refreshTasks() {
        // This local list has the same name as the field, so the fields are reached through this.
        // Both sets are cleared first, so the result reflects only the manager's current list.
        List downloadingTasks = DownloadManager2.getInstance().getTaskList(DownloadType.APK, true);
        this.downloadingTasks.clear();
        this.waitingTasks.clear();
        if (downloadingTasks != null && downloadingTasks.size() > 0) {
            for (DownloadTask2 downloadingTask : (List<DownloadTask2>) downloadingTasks) {
                if (downloadingTask.uiType == UIType.WISE_APP_UPDATE) {
                    // Wise-update tasks are skipped; tasks listed after them are still counted.
                    continue;
                }
                // DOWNLOADING and QUEUING count as active, while PAUSED, UPDATE, FAIL and DOWNLOAD
                // count as waiting. A task in any other state is left out of both sets.
                switch (AppStateHelper.getAppState(downloadingTask, true, true)) {
                    case DOWNLOADING:
                    case QUEUING:
                        this.downloadingTasks.add(downloadingTask.taskId);
                        break;
                    case PAUSED:
                    case UPDATE:
                    case FAIL:
                    case DOWNLOAD:
                        this.waitingTasks.add(downloadingTask.taskId);
                        break;
                }
            }
        }
    }

    public void updateView(boolean updateText) {
        // Acts only when a set size differs from the stored count. Going from 2 downloading and 1
        // waiting to 2 and 2 triggers an update, but swapping one id for another in the same set
        // does not.
        if (downloadingTasks.size() != downloadingCount || this.waitingTasks.size() != waitingCount) {
            downloadingCount = downloadingTasks.size();
            waitingCount = this.waitingTasks.size();
            if (downloadingTasks.size() > 0 || this.waitingTasks.size() > 0) { // 有需要显示的任务

                int totalCount = getTaskCount();

                // With updateText true, the total is handed to a runnable posted on the main
                // handler after 800 ms; otherwise the text, its visibility and the arrow icon are
                // set right away.
                if (updateText) {
                    MainHandler.getHandler().postDelayed(new DelayedCountRunnable(this, totalCount), 800L);
                } else {
                    countText.setText(String.valueOf(totalCount));
                    countText.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.icon_xiazai_empty);
                }
            } else { // 否则显示默认图像
                // With both sets empty, the count is hidden and the default icon is restored.
                countText.setVisibility(View.GONE);
                arrowImage.setImageResource(R.drawable.icon_xiazai);
            }
        }
    }

    final int getTaskCount() {
        int downloadingCount = this.downloadingTasks.size() + this.waitingTasks.size();
        // Caps the badge at 99: 80 downloading plus 30 waiting gives 110, which is shown as 99.
        return downloadingCount <= 99 ? downloadingCount : 99;
    }
}
