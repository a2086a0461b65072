/*
 * Backs an expandable list of APK download tasks with up to two groups: unfinished tasks and
 * finished ones. reload pulls every task from DownloadManager2, keeps one task per appId, splits
 * tasks by state, sorts them and prunes stale or surplus finished records. rebuildDisplayList then
 * copies the full lists into the shown lists that all adapter callbacks read. Events registered in
 * registerListeners reach handleUIEvent, go through the invalidater with invalidateHandler, and
 * handleInvalidateMessage patches the lists or refreshes one bound row. Group 0 always carries an
 * extra child at index 0, a placeholder row for a task being created, whose look follows
 * creatingStatus.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.ConfirmDialogInfo;
import com.tencent.assistant.DialogInfo;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.DownloadListFooterView;
import com.tencent.assistant.component.invalidater.CommonViewInvalidater;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;
import com.tencent.assistant.component.txscrollview.TXExpandableListView;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.InstalledAppModule;
import com.tencent.assistant.module.callback.InstallEventListener;
import com.tencent.assistant.protocol.jce.InstalledAppItem;
import com.tencent.assistant.protocol.jce.RecommendAppInfo;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.DialogUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.PackageUtils;
import com.tencent.assistant.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements UIEventListener so the app's event dispatcher can deliver download and app events to
 * handleUIEvent. Each list pair has a full list and a shown list, and code that changes one pair
 * member must keep the other in step.
 */
public class DownloadInfoMultiAdapter extends BaseExpandableListAdapter implements UIEventListener {

    /** The state of the row of the task the page is making: none, asking for the app, failed. */
    public enum CreatingTaskStatusEnum {
        /**
         * NONE gives the placeholder row zero size and drops group 0 when there are no shown
         * active tasks; CREATING and FAIL keep group 0 and the row visible.
         */
        NONE, CREATING, FAIL
    }

    // 视图更新
    private CommonViewInvalidater invalidater;

    private AstApp app;

    // 活动的下载任务
    private final List activeTasks = new ArrayList();

    // 完成的下载任务
    final List finishedTasks = new ArrayList();

    // 活动的下载任务,用于展示
    private final List shownActiveTasks = new ArrayList();

    // 完成的下载任务,可能不显示全部内容
    final List shownFinishedTasks = new ArrayList();

    /**
     * Used only by reload; a comparator that throws leaves the list in whatever order sorting had
     * reached, because the exception is swallowed.
     */
    private Comparator activeComparator = new ActiveTaskComparator();
    private Comparator finishedComparator = new FinishedTaskComparator();

    DownloadListFooterView footerView;

    // <taskId,View>
    private Map viewsByTaskId = new HashMap();

    /**
     * When not NONE, group 0 exists even with no active tasks, and the group title counts one
     * extra item.
     */
    private DownloadInfoMultiAdapter.CreatingTaskStatusEnum creatingStatus = DownloadInfoMultiAdapter.CreatingTaskStatusEnum.NONE;

    /**
     * Set by every call to createCreatingHolder, so it refers to the most recently created
     * placeholder row; setCreatingStatusAndRefresh updates this holder directly.
     */
    private CreatingTaskHolder creatingHolder = null;

    Context context;

    private LayoutInflater inflater;

    private TXExpandableListView listView;

    // 重试
    private View.OnClickListener retryClickListener = null;

    /**
     * reportInstalledApps registers installEventListener on this module before each request, and
     * onPause unregisters it.
     */
    private InstalledAppModule installedAppReporter = new InstalledAppModule();

    /**
     * In compact mode finished tasks are merged into the active group and group headers are
     * hidden.
     */
    private boolean compactMode = false;

    /**
     * When false, rebuildDisplayList trims what is shown and getChildView may offer the view-all
     * row; when true, every task is shown.
     */
    boolean allExpanded = false;

    private InstallEventListener installEventListener = new DownloadChangeListener(this);

    public View.OnClickListener clearClickListener = new ClearClickListener(this);

    /**
     * Passed with every ViewInvalidateMessage built in handleUIEvent.
     */
    private ViewInvalidateMessageHandler invalidateHandler = new InvalidateMessageHandler(this);

    /**
     * Nothing is loaded here; the lists stay empty until reload. retryClickListener is attached to
     * the retry button of each placeholder row built later.
     */
    public DownloadInfoMultiAdapter(Context context, TXExpandableListView listView,
            View.OnClickListener retryClickListener) {
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        this.app = AstApp.getInstance();
        this.retryClickListener = retryClickListener;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void setInvalidater(CommonViewInvalidater invalidater) {
        this.invalidater = invalidater;
    }

    public void setFooterView(DownloadListFooterView footerView) {
        this.footerView = footerView;
    }

    /**
     * 获取下载数据
     */
    public void reload() {
        // Clearing first lets reload run repeatedly without duplicating tasks.
        activeTasks.clear();
        finishedTasks.clear();

        // 获取所有的应用下载任务
        List allTasks = DownloadManager2.getInstance().getDownloadInfoList(SimpleDownloadInfo.DownloadType.APK, true);

        // With no tasks the processing is skipped, but rebuildDisplayList still runs so the shown
        // lists are emptied too.
        if (allTasks != null && allTasks.size() > 0) {
            try {
                // The natural order of DownloadTask2 decides which duplicate survives the next
                // step: the first task for each appId in this order is kept. A failed sort is
                // ignored and the manager's order is used.
                Collections.sort(allTasks);
            } catch (Exception e) {
            }

            // 去除相同的任务
            Set taskIds = new HashSet(allTasks.size());
            List tasks = new ArrayList(allTasks.size());
            // Keeps the first task per appId and deletes the rest from DownloadManager2, not only
            // from this list. Example: after sorting, A(app 7), B(app 7), C(app 9) leaves A and C,
            // and B's record is deleted.
            for (int i = 0; i < allTasks.size(); i++) {
                DownloadTask2 task = (DownloadTask2) allTasks.get(i);
                if (taskIds.contains(task.appId)) {
                    DownloadManager2.getInstance().deleteDownloadInfo(task.taskId, false);
                } else {
                    taskIds.add(task.appId);
                    tasks.add(task);
                }
            }

            for (DownloadTask2 task : (List<DownloadTask2>) tasks) {
                // These six states count as unfinished; every other state, such as DOWNLOADED or
                // INSTALLED, goes to the finished list.
                AppConst.AppState appState = AppStateHelper.getAppState(task, true, true);
                switch (appState) {
                    case DOWNLOAD:
                    case PAUSED:
                    case FAIL:
                    case QUEUING:
                    case DOWNLOADING:
                    case UPDATE: {
                        // 正在下载和未完成的任务
                        activeTasks.add(task);
                        break;
                    }
                    default: {
                        // 完成的任务
                        finishedTasks.add(task);
                    }
                }
            }

            // 排序
            try {
                Collections.sort(activeTasks, activeComparator);
                Collections.sort(finishedTasks, finishedComparator);
            } catch (Exception e) {
            }

            // 去掉状态为已安装但本机已没有该包的任务
            if (finishedTasks.size() > 0) {
                // Indexes are collected first and removed from the end, so earlier indexes stay
                // valid. Example: indexes [1, 4] remove position 4 and then position 1.
                synchronized (finishedTasks) {
                    List needRemovePosition = new ArrayList();
                    for (int i = 0; i < finishedTasks.size(); i++) {
                        DownloadTask2 task = (DownloadTask2) finishedTasks.get(i);
                        AppConst.AppState appState = AppStateHelper.getAppState(task, true, true);
                        PackageInfo pi = PackageUtils.getInstalledPackageInfo(task.packageName, 0);
                        // A task reported as INSTALLED whose package is no longer on the device is
                        // a stale record, so it is removed and deleted from the manager.
                        if (appState == AppConst.AppState.INSTALLED && pi == null) {
                            needRemovePosition.add(i);
                        }
                    }
                    
                    if (needRemovePosition.size() > 0) {
                        for (int i = needRemovePosition.size() - 1; i >= 0; i--) {
                            int position = (Integer) needRemovePosition.get(i);
                            DownloadTask2 task = (DownloadTask2) finishedTasks.get(position);
                            finishedTasks.remove(position);
                            DownloadManager2.getInstance().deleteDownloadInfo(task.taskId, false);
                        }
                    }
                }
            }

            // 完成列表超过50个时，已安装的任务最多保留50个
            if (finishedTasks.size() > 50) {
                // Only installed tasks beyond the first 50 in sorted order are dropped; finished
                // tasks in other states are kept whatever their number. Example: 60 finished with
                // 55 installed removes the installed ones at positions 50 to 54 of the collected
                // list, leaving 55. State here is read with the last flag false, unlike the
                // earlier pass.
                synchronized (finishedTasks) {
                    List needRemovePosition = new ArrayList();
                    for (int i = 0; i < finishedTasks.size(); i++) {
                        DownloadTask2 task = (DownloadTask2) finishedTasks.get(i);
                        AppConst.AppState appState = AppStateHelper.getAppState(task, true, false);
                        if (appState == AppConst.AppState.INSTALLED) {
                            needRemovePosition.add(i);
                        }
                    }
                    
                    if (needRemovePosition.size() > 50) {  
                        // Walks down from the end to index 50, so the first 50 installed tasks
                        // survive and positions stay valid while removing.
                        for (int i = needRemovePosition.size() - 1; i >= 50; i--) {
                            int position = (Integer) needRemovePosition.get(i);
                            DownloadTask2 task = (DownloadTask2) finishedTasks.get(position);
                            finishedTasks.remove(position);
                            DownloadManager2.getInstance().deleteDownloadInfo(task.taskId, false);
                        }
                    }
                }
            }
        }

        // The shown lists must be rebuilt before notifying, since every adapter callback reads
        // them.
        rebuildDisplayList();
        this.notifyDataSetChanged();
    }

    /**
     * Outside compact mode all active tasks are shown; the finished list is cut just before the
     * third installed task unless allExpanded. The counter is never reset, so everything after
     * that point goes, downloaded tasks included. Example: finished [I, D, I, I, D] keeps I, D, I.
     * In compact mode, finished tasks are appended to the active list: all of them when expanded,
     * otherwise just one.
     */
    final void rebuildDisplayList() {
        // 活动下载显示全部
        shownActiveTasks.clear();
        shownActiveTasks.addAll(activeTasks);

        if (this.compactMode == false) {
            // 完成下载
            if (finishedTasks != null) {
                shownFinishedTasks.clear();
                shownFinishedTasks.addAll(finishedTasks);

                // 最多显示2条安装完成的任务
                if (allExpanded == false && shownFinishedTasks.isEmpty() == false) {
                    int completedCnt = 0;
                    Iterator it = shownFinishedTasks.iterator();

                    while (it.hasNext()) {
                        DownloadTask2 task = (DownloadTask2) it.next();
                        AppConst.AppState state = AppStateHelper.getAppState(task, true, true);
                        if (state == AppConst.AppState.INSTALLED) {
                            completedCnt++;
                        }

                        if (completedCnt > 2) {
                            it.remove();
                        }
                    }

                }
            }
        } else {
            // 紧凑模式，完成的任务并入活动列表显示

            if (allExpanded) {
                if (finishedTasks != null) {
                    if (finishedTasks.isEmpty() == false) {
                        shownActiveTasks.addAll(finishedTasks);
                    }
                }
            } else {
                // No finished tasks means nothing to merge; shownActiveTasks already holds the
                // active tasks.
                if (finishedTasks == null || finishedTasks.isEmpty()) {
                    return;
                }

                // 优先显示第一个已下载的任务，否则显示第一个已安装的任务
                DownloadTask2 downloaded = null;
                DownloadTask2 installed = null;
                // Stops as soon as a DOWNLOADED task is found; the first INSTALLED task seen is
                // kept as fallback in case none is downloaded.
                for (Object obj : finishedTasks) {
                    if (downloaded != null) {
                        break;
                    }

                    DownloadTask2 task = (DownloadTask2) obj;
                    AppConst.AppState taskState = AppStateHelper.getAppState(task, true, true);
                    if (taskState == AppConst.AppState.DOWNLOADED) {
                        downloaded = task;
                    } else if (taskState == AppConst.AppState.INSTALLED) {
                        if (installed == null) {
                            installed = task;
                        }
                    }
                }

                if (downloaded != null) {
                    shownActiveTasks.add(downloaded);
                } else if (installed != null) {
                    shownActiveTasks.add(installed);
                }
            }
        }
    }

    /**
     * Does nothing without a footer view. The reference task is the first shown active task, else
     * the first shown finished one; if no appItem is given, one is built from it, using 0 and an
     * empty package name when both lists are empty. At most 5 active and 2 finished tasks are
     * sent, and either list may be null when empty.
     */
    public void reportInstalledApps(String sourceScene, InstalledAppItem appItem) {
        if (footerView != null) {

            DownloadTask2 referTask = null;
            if (shownActiveTasks != null && shownActiveTasks.size() > 0) {
                referTask = (DownloadTask2) shownActiveTasks.get(0);
            } else if (shownFinishedTasks != null && shownFinishedTasks.size() > 0) {
                referTask = (DownloadTask2) shownFinishedTasks.get(0);
            }

            if (appItem == null) {
                appItem = new InstalledAppItem();
                appItem.appId = referTask != null ? referTask.appId : 0L;
                appItem.packageName = referTask != null ? referTask.packageName : "";
                appItem.versionCode = referTask != null ? referTask.versionCode : 0;
            }

            // 得到下载中的应用
            ArrayList activeTaskList = toInstalledItems(shownActiveTasks, 5);

            // 完成的应用
            ArrayList finishTaskList = toInstalledItems(shownFinishedTasks, 2);

            // 注册回调
            installedAppReporter.register(installEventListener);

            // 发送请求
            installedAppReporter
                    .sendRequest(2, appItem, finishTaskList, activeTaskList, (byte) 0, sourceScene);
        }
    }

    /**
     * Keeps recommendations whose package has no task in DownloadManager2; a null task list counts
     * as none.
     */
    private ArrayList filterNotInDownloads(List src) {
        ArrayList result = new ArrayList();

        // 去除下载列表中的元素
        for (RecommendAppInfo app : (List<RecommendAppInfo>) src) {
            List pageTasks = DownloadManager2.getInstance().getTasksByPackage(app.packageName);
            if (pageTasks == null || pageTasks.isEmpty()) {
                result.add(app);
            }
        }
        return result;
    }

    /**
     * Keeps recommendations whose package has no local APK known to LocalResManager.
     */
    private ArrayList filterNotLocal(List src) {
        ArrayList result = new ArrayList();

        for (RecommendAppInfo app : (List<RecommendAppInfo>) src) {
            // 去除本地已有的包
            if (LocalResManager.getInstance().getLocalApkInfo(app.packageName) == null) {
                result.add(app);
            }
        }
        return result;
    }

    /**
     * Returns null, not an empty list, for a null or empty input. Null entries are skipped without
     * counting toward max. Example with max 2: [t1, null, t2, t3] gives items for t1 and t2.
     */
    private ArrayList toInstalledItems(List tasks, int max) {
        if (tasks == null || tasks.isEmpty()) {
            return null;
        } else {
            ArrayList result = new ArrayList();
            int cnt = 0;
            for (Object taskObj : tasks) {
                if (taskObj == null) {
                    continue;
                } else if (cnt >= max) {
                    // 达到上限
                    break;
                } else {
                    // 构造对象
                    InstalledAppItem item = new InstalledAppItem();
                    DownloadTask2 task = (DownloadTask2) taskObj;
                    item.appId = task.appId;
                    item.packageName = task.packageName;
                    item.versionCode = task.versionCode;
                    result.add(item);
                    cnt++;
                }
            }
            return result;
        }
    }

    /**
     * 取应用总数
     */
    private int getTotalTaskCount() {
        // Counts the full lists; getChildView compares this with getDisplayCount to decide whether
        // the view-all row is offered.
        return activeTasks.size() + finishedTasks.size();
    }

    /**
     * 取显示的任务数
     */
    public int getDisplayCount() {
        // In compact mode merged finished tasks sit in shownActiveTasks, so they are still counted
        // once here.
        return shownActiveTasks.size() + shownFinishedTasks.size();
    }

    /**
     * Called from onResume; these ids must match unregisterListeners exactly, or the adapter stays
     * registered after onPause. Id 1002 is handled separately by registerAppListener.
     */
    public void registerListeners() {
        app.getEventDispatcher().addUIEventListener(1014, this);
        app.getEventDispatcher().addUIEventListener(1010, this);
        app.getEventDispatcher().addUIEventListener(1008, this);
        app.getEventDispatcher().addUIEventListener(1005, this);
        app.getEventDispatcher().addUIEventListener(1007, this);
        app.getEventDispatcher().addUIEventListener(1006, this);
        app.getEventDispatcher().addUIEventListener(1004, this);
        app.getEventDispatcher().addUIEventListener(1003, this);
    }

    public void unregisterListeners() {
        app.getEventDispatcher().removeUIEventListener(1014, this);
        app.getEventDispatcher().removeUIEventListener(1010, this);
        app.getEventDispatcher().removeUIEventListener(1008, this);
        app.getEventDispatcher().removeUIEventListener(1005, this);
        app.getEventDispatcher().removeUIEventListener(1007, this);
        app.getEventDispatcher().removeUIEventListener(1006, this);
        app.getEventDispatcher().removeUIEventListener(1004, this);
        app.getEventDispatcher().removeUIEventListener(1003, this);

    }

    /**
     * Yields 0, 1 or 2. Example: no shown active tasks, status NONE and 3 shown finished tasks
     * give 1 group, which getGroupType treats as the finished type.
     */
    @Override
    public int getGroupCount() {
        int count = 0;

        if (shownActiveTasks.size() > 0 || creatingStatus != DownloadInfoMultiAdapter.CreatingTaskStatusEnum.NONE)
            count++;

        if (shownFinishedTasks.size() > 0)
            count++;

        return count;
    }

    /**
     * Index 0 is the active group only when that group exists; otherwise any index maps to the
     * finished type, which keeps the single-group case correct.
     */
    public int getGroupType(int groupIndex) {
        // 有没有下载任务
        if (groupIndex == 0 && (shownActiveTasks.size() > 0 || creatingStatus != DownloadInfoMultiAdapter.CreatingTaskStatusEnum.NONE)) {
            return 0;// 活动下载类型
        } else {
            return 1;// 完成下载类型
        }
    }

    @Override
    public int getChildrenCount(int groupIndex) {
        // The active group reports one more child than it has tasks, for the placeholder row at
        // index 0; the row stays counted even with status NONE, where it takes no space.
        return getGroupType(groupIndex) == 0 ? shownActiveTasks.size() + 1
                : shownFinishedTasks.size();
    }

    @Override
    public Object getGroup(int groupIndex) {
        return groupIndex;
    }

    @Override
    public int getChildType(int groupIndex, int childIndex) {
        // Type 1 is the placeholder row and type 0 a task row; getChildTypeCount must stay 2 to
        // match.
        return getGroupType(groupIndex) == 0 && childIndex == 0 ? 1
                : 0;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * Undoes the placeholder offset: child 1 in the active group maps to shownActiveTasks index 0.
     */
    private int toDataIndex(int childIndex) {
        return childIndex - 1;
    }

    @Override
    public Object getChild(int groupIndex, int childIndex) {
        // Returns null for the placeholder row and for any index past the end of the list.
        Object task = null;

        if (getGroupType(groupIndex) == 0) {
            // 活动下载的第1个用于生成中的视图
            int dataIndex = toDataIndex(childIndex);
            if (dataIndex >= 0 && dataIndex < shownActiveTasks.size()) {
                task = shownActiveTasks.get(dataIndex);
            }
        } else {
            if (shownFinishedTasks.size() > childIndex) {
                task = shownFinishedTasks.get(childIndex);
            }
        }
        return task;
    }

    @Override
    public long getGroupId(int groupIndex) {
        return groupIndex;
    }

    /**
     * Child ids repeat across groups; hasStableIds returning false matches that.
     */
    @Override
    public long getChildId(int groupIndex, int childIndex) {
        return childIndex;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupIndex, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder ViewHolder = null;
        ViewTagHolder viewTagHolder = null;
        if (convertView == null || convertView.getTag() == null
                || !(convertView.getTag() instanceof ViewTagHolder)
                || ((ViewTagHolder) convertView.getTag()).groupHolder == null) {
            convertView = inflater.inflate(R.layout.downloadapp_group_item, null);
            ViewHolder = new GroupViewHolder(this);
            TextView titleView = (TextView) convertView.findViewById(R.id.group_title);
            TextView titleNum = (TextView) convertView.findViewById(R.id.group_title_num);
            Button clearBtn = (Button) convertView.findViewById(R.id.group_action);

            ViewHolder.layout = convertView.findViewById(R.id.group_layout);
            ViewHolder.title = titleView;
            ViewHolder.titleNum = titleNum;
            ViewHolder.actionBtn = clearBtn;
            viewTagHolder = new ViewTagHolder();
            viewTagHolder.groupHolder = ViewHolder;
            convertView.setTag(viewTagHolder);
        } else {
            viewTagHolder = (ViewTagHolder) convertView.getTag();
            ViewHolder = viewTagHolder.groupHolder;
        }

        String[] groupTitles = getGroupTitles(groupIndex);
        if (groupTitles != null) {
            ViewHolder.title.setText(groupTitles[0]);
            ViewHolder.titleNum.setText(groupTitles[1]);
        }

        // 是否完成列表
        if (getGroupType(groupIndex) == 1) {
            ViewHolder.actionBtn.setText(this.context.getResources().getString(
                    R.string.down_page_group_clear_text));
            ViewHolder.actionBtn.setVisibility(View.VISIBLE);
            ViewHolder.actionBtn.setTag(R.id.tma_st_slot_tag, "05_001");
            ViewHolder.actionBtn.setOnClickListener(clearClickListener);
        } else
            ViewHolder.actionBtn.setVisibility(View.GONE);

        // In compact mode the header content is hidden, since everything shows as a single merged
        // group.
        if (this.compactMode == true) {
            ViewHolder.layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The active title counts shown tasks not in INSTALLED state, which can be merged in through
     * compact mode, plus one while the placeholder is active. Example: 3 shown tasks with one
     * installed and status CREATING give "(3)". The finished title uses the full finishedTasks
     * size, so it can exceed the rows shown.
     */
    public String[] getGroupTitles(int groupIndex) {
        String[] titles = null;
        if (getGroupType(groupIndex) == 0) {
            // 正在下载
            int length = shownActiveTasks.size();
            int activeNum = 0;

            for (int i = 0; i < length; i++) {
                DownloadTask2 task = (DownloadTask2) shownActiveTasks.get(i);
                if (task == null)
                    continue;
                AppConst.AppState taskState = AppStateHelper.getAppState(task);
                if (taskState != AppConst.AppState.INSTALLED) {
                    activeNum++;
                }
            }

            titles = new String[2];
            titles[0] = this.context.getResources().getString(
                    R.string.down_page_group_downloading_title);
            // 正在下载数量
            titles[1] = "("
                    + (creatingStatus != DownloadInfoMultiAdapter.CreatingTaskStatusEnum.NONE ? activeNum + 1 : activeNum)
                    + ")";
        } else {
            // 完成下载
            titles = new String[2];
            titles[0] = this.context.getResources().getString(R.string.down_page_group_finish_title);
            titles[1] = "(" + finishedTasks.size() + ")";
        }
        return titles;
    }

    @Override
    public View getChildView(int groupIndex, int childIndex, boolean isLastChild, View convertView,
            ViewGroup parent) {

        // lastGroup matters because the view-all row is offered only under the last group.
        boolean lastGroup = groupIndex == getGroupCount() - 1;
        int childType = getChildType(groupIndex, childIndex);
        DownloadTask2 task = (DownloadTask2) getChild(groupIndex, childIndex);

        // A task row with no backing task gets no view at all.
        if (task == null && childType == 0) {
            return null;
        }

        ViewTagHolder viewTag = null;
        ChildViewHolders holders = null;
        View childView = null;

        // A recycled view's tag may hold a holder of only one kind; the missing kind is built
        // lazily. The returned view is that holder's root, which is not always convertView itself.
        if (convertView != null && convertView.getTag() != null
                && convertView.getTag() instanceof ViewTagHolder) {
            viewTag = (ViewTagHolder) convertView.getTag();
            if (viewTag.childHolders == null) {
                viewTag.childHolders = new ChildViewHolders();
            }
            holders = viewTag.childHolders;

            if (childType == 0 && holders.taskHolder == null) {
                holders.taskHolder = createTaskHolder();
            } else if (childType == 1 && holders.creatingHolder == null) {
                holders.creatingHolder = createCreatingHolder();
            }

            if (childType == 0) {
                childView = holders.taskHolder.root;
            } else {
                childView = holders.creatingHolder.root;
            }
        } else {
            // Fresh path: the tag is set on the new root so later recycling and refreshTaskView
            // can find the holders.
            viewTag = new ViewTagHolder();
            holders = new ChildViewHolders();

            if (childType == 0) {
                holders.taskHolder = createTaskHolder();
                childView = holders.taskHolder.root;
            } else {
                holders.creatingHolder = createCreatingHolder();
                childView = holders.creatingHolder.root;
            }
            viewTag.childHolders = holders;

            childView.setTag(viewTag);

        }

        // Card backgrounds follow the row's place: bottom card when last, top card at index 0,
        // generated middle card otherwise. The placeholder is always child 0, so it is last only
        // when the active group has no tasks.
        if (childType == 1) {
            // 更新生成中的视图
            updateCreatingHolder(holders.creatingHolder, creatingStatus);
            if (isLastChild) {
                holders.creatingHolder.loadingContainer.setBackgroundResource(R.drawable.helper_cardbg_down_selector);
                holders.creatingHolder.lastLine.setVisibility(View.GONE);
            } else {
                if (childIndex == 0) {
                    holders.creatingHolder.loadingContainer.setBackgroundResource(R.drawable.helper_cardbg_up_selector);
                    holders.creatingHolder.lastLine.setVisibility(View.VISIBLE);
                } else {
                    holders.creatingHolder.loadingContainer.setBackgroundDrawable(CardBackgroundHelper.createCardBackground(context));
                    holders.creatingHolder.lastLine.setVisibility(View.VISIBLE);
                }
            }

        } else if (childType == 0) {
            TaskViewHolder taskHolder = holders.taskHolder;
            // Indexes and taskId must be stored before bindTaskView, which builds the report slot
            // from the holder's indexes.
            taskHolder.childIndex = childIndex;
            taskHolder.groupIndex = groupIndex;
            taskHolder.taskId = task.taskId;
            // Records this view as the current row for the task; refreshTaskView later finds it
            // here.
            viewsByTaskId.put(task.taskId, childView);

            // 更新任务视图
            bindTaskView(taskHolder, task);

            // 默认不显示全部按钮
            taskHolder.viewAllLayout.setVisibility(View.GONE);

            // 如果达到总数,则不会显示继续查看全部
            boolean isReachedTotal = getDisplayCount() >= getTotalTaskCount();
            // The view-all row appears only on the last child of the last group, when not expanded
            // and some tasks are still hidden; otherwise the row closes the card.
            if (isLastChild) {
                if (lastGroup == false || allExpanded || isReachedTotal == true) {
                    taskHolder.layoutItem.setBackgroundResource(R.drawable.helper_cardbg_down_selector);
                    taskHolder.lastLine.setVisibility(View.GONE);
                } else {
                    // 继续查看全部
                    taskHolder.layoutItem.setBackgroundDrawable(CardBackgroundHelper.createCardBackground(context));
                    taskHolder.lastLine.setVisibility(View.VISIBLE);
                    taskHolder.viewAllLayout.setVisibility(View.VISIBLE);
                    taskHolder.viewAllLayout.setOnClickListener(new ViewAllClickListener(this, taskHolder));
                }
            } else {
                if (childIndex == 0) {
                    taskHolder.layoutItem.setBackgroundResource(R.drawable.helper_cardbg_up_selector);
                    taskHolder.lastLine.setVisibility(View.VISIBLE);
                } else {
                    taskHolder.layoutItem.setBackgroundDrawable(CardBackgroundHelper.createCardBackground(context));
                    taskHolder.lastLine.setVisibility(View.VISIBLE);
                }
            }
        }// 任务

        // The last child gets bottom padding and a 72dp minimum height; both are reset otherwise
        // because views are recycled between positions.
        if (isLastChild) {
            childView.setPadding(0, 0, 0, DensityUtils.dip2px(6f));
            childView.setMinimumHeight(DensityUtils.dip2px(context, 72f));
        } else {
            childView.setPadding(0, 0, 0, 0);
            childView.setMinimumHeight(0);
        }
        return childView;
    }

    /**
     * 更新生成中的视图 如果状态为无，隐藏内容并把高度设置为0，否则把内容显示出来
     */
    private void updateCreatingHolder(CreatingTaskHolder holder, DownloadInfoMultiAdapter.CreatingTaskStatusEnum status) {
        if (holder == null) {
            return;
        }

        AbsListView.LayoutParams params = null;
        if (status == DownloadInfoMultiAdapter.CreatingTaskStatusEnum.NONE) {
            holder.loadingContainer.setVisibility(View.GONE);
            params = new AbsListView.LayoutParams(0, 0);
            holder.root.setLayoutParams(params);
        } else {
            switch (status) {
                case CREATING: {
                    holder.icon.setImageResource(R.drawable.small_morefunction_installion);
                    Animation avd = AnimationUtils.loadAnimation(context, R.anim.circle);
                    holder.icon.startAnimation(avd);
                    holder.statusText.setText(this.context.getResources().getString(
                            R.string.down_page_pop_loading));
                    holder.retryBtn.setVisibility(View.INVISIBLE);
                    break;
                }
                case FAIL:
                    holder.icon.setAnimation(null);// 停止动画
                    holder.retryBtn
                            .setText(this.context.getResources().getString(R.string.down_page_pop_retry));
                    holder.icon.setImageResource(R.drawable.down_warn);
                    holder.statusText.setText(this.context.getResources().getString(
                            R.string.down_page_pop_fail));
                    holder.retryBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            holder.root.setLayoutParams(params);
            holder.loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The prefix follows the group type and the index is one-based. In the active group the first
     * task is child 1, so it is formatted from 2.
     */
    private String buildReportSlot(int parentGroupIndex, int childIndex) {
        if (getGroupType(parentGroupIndex) == 0) {
            return "03_"
                    + NumberFormatUtils.formatIndex(childIndex + 1);
        } else {
            return "04_"
                    + NumberFormatUtils.formatIndex(childIndex + 1);
        }
    }

    /**
     * A URL icon wins; otherwise an icon type of 1 loads the icon of the installed package. The
     * click listener gets the slot built from indexes stored on the holder. A null task hides the
     * whole row.
     */
    private void bindTaskView(TaskViewHolder holder, DownloadTask2 task) {
        if (holder == null) {
            return;
        }

        if (task != null) {
            AppConst.AppState appState = AppStateHelper.getAppState(task, true, true);

            // icon
            if (!TextUtils.isEmpty(task.iconUrl)) {
                holder.icon.setImageUrl(task.iconUrl, R.drawable.pic_defaule,
                        TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
            } else if (task.iconType == 1) {
                holder.icon.setImageUrl(task.packageName, R.drawable.pic_defaule, TXImageView.TXImageViewType.INSTALL_APK_ICON);
            }

            // download button
            holder.downBtn.setDownloadInfo(task);
            String reportSolt = buildReportSlot(holder.groupIndex, holder.childIndex);
            holder.downBtn.setOnClickListener(new TaskActionClickListener(this, task, reportSolt));

            // title
            holder.appName.setText(task.appName);

            // progress
            updateTaskProgress(holder, task, appState);

            // task is visible
            setTaskVisible(holder, true);
        } else {
            // task is invisible
            setTaskVisible(holder, false);
        }
    }

    /**
     * 设置节点是否可见
     */
    private void setTaskVisible(TaskViewHolder holder, boolean isVisible) {
        if (isVisible) {
            holder.root.setVisibility(View.VISIBLE);
        } else {
            holder.root.setVisibility(View.GONE);
        }
    }

    /**
     * DOWNLOADING, PAUSED, FAIL and QUEUING all show the bar, percent and received/total sizes and
     * differ only in the status text: live speed, the pause string for both PAUSED and FAIL, or
     * the queuing string. Other states hide the progress widgets with INVISIBLE, keeping their
     * space, and show the finish time.
     */
    private void updateTaskProgress(TaskViewHolder holder, DownloadTask2 task,
            AppConst.AppState appState) {
        switch (appState) {
            case DOWNLOADING: {
                int percent = AppStateHelper.getDownloadPercent(task, appState);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.percentText.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(percent);
                holder.percentText.setText(String.format(context.getString(R.string.down_page_download_percent),
                        percent));
                String size = FileSizeUtils.formatSize(task.response.receivedLength) + "/"
                        + FileSizeUtils.formatSize(SimpleDownloadInfo.getTotalSize(task));
                holder.sizeText.setText(size);
                holder.speedText.setText(String.format(this.context.getResources().getString(
                        R.string.down_page_downloading), task.response.speed));
                break;
            }
            case PAUSED:
            case FAIL: {
                int percent = AppStateHelper.getDownloadPercent(task, appState);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.percentText.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(percent);
                holder.percentText.setText(String.format(context.getString(R.string.down_page_download_percent),
                        percent));
                String size = FileSizeUtils.formatSize(task.response.receivedLength) + "/"
                        + FileSizeUtils.formatSize(SimpleDownloadInfo.getTotalSize(task));
                holder.sizeText.setText(size);
                holder.speedText.setText(this.context.getResources()
                        .getString(R.string.down_page_pause));
                break;
            }
            case QUEUING: {
                int percent = AppStateHelper.getDownloadPercent(task, appState);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.percentText.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(percent);
                holder.percentText.setText(String.format(context.getString(R.string.down_page_download_percent),
                        percent));
                String size = FileSizeUtils.formatSize(task.response.receivedLength) + "/"
                        + FileSizeUtils.formatSize(SimpleDownloadInfo.getTotalSize(task));
                holder.sizeText.setText(size);
                holder.speedText.setText(this.context.getResources().getString(
                        R.string.down_page_queuing));
                break;
            }
            default:
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.percentText.setVisibility(View.INVISIBLE);
                holder.sizeText.setVisibility(View.INVISIBLE);
                holder.speedText.setText(TimeUtil.formatTime(task.finishTime));
                break;
        }
    }

    /**
     * 下载操作
     */
    void handleTaskAction(DownloadTask2 task) {
        // 取任务状态来处理
        AppConst.AppState appState = AppStateHelper.getAppState(task, true, true);
        // State is read fresh at click time. DOWNLOAD, UPDATE, PAUSED, FAIL and ILLEGAL start or
        // resume the download; QUEUING and DOWNLOADING pause it; DOWNLOADED installs; INSTALLED
        // launches the app. Other states only show a toast or do nothing.
        switch (appState) {
            case DOWNLOAD:
            case UPDATE: {
                DownloadActions.startDownload(task);
                break;
            }
            case PAUSED: {
                DownloadActions.startDownload(task);
                break;
            }
            case QUEUING:
            case DOWNLOADING: {
                DownloadActions.pauseDownload(task.taskId);
                break;
            }
            case FAIL:
            case ILLEGAL: {
                DownloadActions.startDownload(task);
                break;
            }
            case DOWNLOADED: {
                // If the downloaded file is gone, installing cannot proceed, so a confirm dialog
                // from buildDeleteDialog is shown instead.
                if (task.isDownloadFileExist()) {
                    DownloadActions.installApk(task);
                } else {
                    ConfirmDialogInfo confirmDialogInfo = buildDeleteDialog(task);
                    if (confirmDialogInfo != null)
                        DialogUtils.showConfirmDialog(confirmDialogInfo);
                }
                break;
            }
            case SDKUNSUPORT: {
                Toast.makeText(context, R.string.unsupported, Toast.LENGTH_SHORT).show();
                break;
            }
            case INSTALLING: {
                Toast.makeText(context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
                break;
            }
            case INSTALLED: {

                final String packageName = task.packageName;
                if (!TextUtils.isEmpty(packageName)) {
                    PackageManager packageManager = AstApp.getInstance().getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    // No launch intent: the dialog text depends on whether the package is still
                    // installed, choosing between the cannot-open message and the uninstall
                    // message.
                    if (intent == null) {
                        DialogInfo dialogInfo = new UninstallDialogCallback(this, task);
                        dialogInfo.title = this.context.getResources()
                                .getString(R.string.down_uninstall_title);

                        PackageInfo pi = PackageUtils.getInstalledPackageInfo(packageName, 0);

                        if (pi != null) {
                            dialogInfo.content = this.context.getResources().getString(
                                    R.string.down_cannot_open_tips);
                        } else {
                            dialogInfo.content = this.context.getResources().getString(
                                    R.string.down_uninstall_tips);
                        }

                        dialogInfo.buttonText = this.context.getResources().getString(
                                R.string.down_uninstall_tips_close);
                        DialogUtils.showDialog(dialogInfo);
                    } else {
                        DownloadActions.startApp(packageName);
                    }
                }

                break;
            }
            case UNINSTALLING: {
                Toast.makeText(context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                break;
            }
        }
    }

    // 构造删除对话框
    private ConfirmDialogInfo buildDeleteDialog(DownloadTask2 task) {
        // The button behaviour lives in DeleteDialogCallback, built from this adapter and the
        // task; cancelable lets the user dismiss the dialog without choosing either button.
        ConfirmDialogInfo confirmDialogInfo = new DeleteDialogCallback(this, task);
        confirmDialogInfo.cancelable = true;
        confirmDialogInfo.title = this.context.getResources().getString(R.string.down_page_dialog_title);
        confirmDialogInfo.content = this.context.getResources().getString(
                R.string.down_page_dialog_content);
        confirmDialogInfo.leftBtnText = this.context.getResources().getString(
                R.string.down_page_dialog_left_del);
        confirmDialogInfo.rightBtnText = this.context.getResources().getString(
                R.string.down_page_dialog_right_down);
        return confirmDialogInfo;
    }

    @Override
    public boolean isChildSelectable(int groupIndex, int childIndex) {
        return true;
    }

    public void registerAppListener() {
        // Id 1002 is registered apart from registerListeners, so onResume and onPause do not touch
        // it; callers must pair this with unregisterAppListener themselves.
        app.getEventDispatcher().addUIEventListener(1002, this);
    }

    public void unregisterAppListener() {
        app.getEventDispatcher().removeUIEventListener(1002, this);
    }

    /**
     * Replaces the creatingHolder field on every call, so setCreatingStatusAndRefresh acts on the
     * placeholder row built most recently.
     */
    private CreatingTaskHolder createCreatingHolder() {
        View view = View.inflate(context, R.layout.appinfo_download_creating_item, null);

        creatingHolder = new CreatingTaskHolder(this);
        creatingHolder.root = view;
        creatingHolder.loadingContainer = view.findViewById(R.id.loading_container);
        creatingHolder.icon = (ImageView) view.findViewById(R.id.app_icon);
        creatingHolder.statusText = (TextView) view.findViewById(R.id.task_status);
        creatingHolder.retryBtn = (Button) view.findViewById(R.id.retry_btn);
        creatingHolder.retryBtn.setOnClickListener(retryClickListener);
        creatingHolder.lastLine = (ImageView) view.findViewById(R.id.last_line);
        return creatingHolder;
    }

    /**
     * Highlight and beta are set once when the holder is built, not on every bind.
     */
    private TaskViewHolder createTaskHolder() {
        TaskViewHolder holder = new TaskViewHolder();

        View view = View.inflate(context, R.layout.appinfo_download_item, null);

        holder.root = view;
        holder.layoutItem = (RelativeLayout) view.findViewById(R.id.layout_item);
        holder.downBtn = (AppStateButton) view.findViewById(R.id.down_btn);
        holder.downBtn.setHighlight(true);
        holder.downBtn.setBeta(true);
        holder.icon = (TXImageView) view.findViewById(R.id.app_icon);
        holder.appName = (TextView) view.findViewById(R.id.app_name);
        holder.percentText = (TextView) view.findViewById(R.id.down_percent);
        holder.speedText = (TextView) view.findViewById(R.id.down_speed);
        holder.sizeText = (TextView) view.findViewById(R.id.down_size);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.down_progress);
        holder.viewAllLayout = (RelativeLayout) view.findViewById(R.id.view_all_layout);
        holder.viewAllBtnLayout = (RelativeLayout) view.findViewById(R.id.view_all_btn_layout);
        holder.lastLine = (ImageView) view.findViewById(R.id.last_line);

        return holder;
    }

    /**
     * onResume and onPause form a pair; onPause also drops the install-report callback added by
     * reportInstalledApps.
     */
    public void onResume() {
        registerListeners();
    }

    public void onPause() {
        unregisterListeners();
        installedAppReporter.unregister(installEventListener);
    }

    /**
     * The list is not touched here; the event id and payload are wrapped with invalidateHandler
     * and passed to the invalidater, and the lists change in handleInvalidateMessage.
     */
    @Override
    public void handleUIEvent(Message msg) {
        // 刷新
        ViewInvalidateMessage message = new ViewInvalidateMessage(msg.what, msg.obj,
                invalidateHandler);

        invalidater.invalidateOnUi(message);
    }

    /**
     * The payload is either a taskId String or a DownloadTask2; hidden tasks and empty ids are
     * ignored. With a DownloadTask2 payload, taskId stays the empty string.
     */
    void handleInvalidateMessage(final ViewInvalidateMessage message) {
        String taskId = "";

        if (message.params instanceof String) {
            taskId = (String) message.params;
            if (TextUtils.isEmpty(taskId))
                return;
            DownloadTask2 task = DownloadManager2.getInstance().getTask(taskId);
            if (task != null && task.isHidden()) {
                return;
            }
        }

        if (message.params instanceof DownloadTask2) {
            DownloadTask2 task = (DownloadTask2) message.params;
            if (task.isHidden())
                return;
        }

        try {
            switch (message.what) {
                case 1002:
                case 1003:
                case 1005:
                case 1006:
                case 1007:
                    // 更新进度条
                    if (refreshTaskIfListed(taskId) == false) {
                        refreshTaskView(taskId);
                    }
                    break;
                case 1004:
                case 1010:
                    // These ids only redraw from the current shown lists, without rebuilding them.
                    notifyDataSetChanged();
                    break;
                // A removed task is taken out of all four lists; the shown lists are rebuilt only
                // if something was actually removed.
                case 1008: {
                    if (message.params instanceof DownloadTask2) {
                        final DownloadTask2 task = (DownloadTask2) message.params;
                        boolean dataUpdated = false;

                        // 移除显示的数据
                        {
                            synchronized (shownActiveTasks) {
                                dataUpdated |= removeTask(shownActiveTasks, task);

                                // 移除集合中的数据
                                dataUpdated |= removeTask(activeTasks, task);
                            }
                        }

                        {
                            synchronized (shownFinishedTasks) {
                                dataUpdated |= removeTask(shownFinishedTasks, task);
                                dataUpdated |= removeTask(finishedTasks, task);
                            }
                        }

                        if (dataUpdated) {
                            // 重新计算列表
                            rebuildDisplayList();
                            notifyDataSetChanged();
                        }
                    }
                    break;
                }
                // Any task with the same appId is dropped from all four lists, and the new task
                // goes to the front of both active lists, so the one-task-per-appId rule from
                // reload still holds.
                case 1014: {
                    // 移除同一应用的旧数据，并把新任务加入活动列表
                    final DownloadTask2 task = (DownloadTask2) message.params;
                    if (task != null) {
                        removeTaskById(shownActiveTasks, task.appId);
                        removeTaskById(activeTasks, task.appId);
                        removeTaskById(shownFinishedTasks, task.appId);
                        removeTaskById(finishedTasks, task.appId);
                        insertTask(shownActiveTasks, task, 0);
                        insertTask(activeTasks, task, 0);
                        notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    // Any other id rebuilds the shown lists from the full lists.
                    rebuildDisplayList();
                    notifyDataSetChanged();
                    break;
            }

            // 一直都展开
            for (int i = 0; i < getGroupCount(); i++) {
                this.listView.expandGroup(i);
            }
        } catch (Exception e) {
            // Errors are only printed, so one bad event does not stop later ones from being
            // handled.
            e.printStackTrace();
        }
    }

    /**
     * Each lookup step can fail silently; the final taskId comparison guards against a recycled
     * view that now shows a different task.
     */
    private void refreshTaskView(String taskId) {
        DownloadTask2 curTask = DownloadManager2.getInstance().getTask(taskId);
        if (curTask != null) {
            View view = (View) this.viewsByTaskId.get(curTask.taskId);
            if (view != null) {
                ViewTagHolder tagView = (ViewTagHolder) view.getTag();
                if (tagView != null) {
                    ChildViewHolders childTag = tagView.childHolders;
                    if (childTag != null) {
                        TaskViewHolder holder = childTag.taskHolder;
                        if (holder != null && TextUtils.equals(curTask.taskId, holder.taskId)) {
                            AppConst.AppState appState = AppStateHelper.getAppState(curTask, true, true);
                            updateTaskProgress(holder, curTask, appState);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the task out of the finished lists and to the front of the active lists if it is not
     * already there. Returns whether any list changed, and notifies the list only in that case.
     */
    private boolean refreshTaskIfListed(String taskId) {
        DownloadTask2 task = DownloadManager2.getInstance().getTask(taskId);
        if (task == null) {
            return false;
        }

        boolean updated = false;

        // 完成后需要移除完成的数据
        {
            synchronized (shownFinishedTasks) {
                updated |= removeTask(shownFinishedTasks, task);
                updated |= removeTask(finishedTasks, task);
            }
        }

        // 即刻加入
        if (!this.shownActiveTasks.contains(task)) {
            insertTask(shownActiveTasks, task, 0);
            updated = true;
        }

        if (!this.activeTasks.contains(task)) {
            insertTask(activeTasks, task, 0);
            updated = true;
        }

        if (updated) {
            notifyDataSetChanged();
        }
        return updated;
    }

    /**
     * Callers ignore the returned value and track changes themselves; they pass position 0, which
     * is always a valid index for add.
     */
    private boolean insertTask(List taskList, DownloadTask2 task, int position) {
        if (taskList != null && taskList.size() >= 0 && task != null && position >= 0) {
            taskList.add(position, task);
        }
        return false;
    }

    /**
     * Matches by taskId, removes only the first match, and skips null items or items with a null
     * taskId.
     */
    private boolean removeTask(List taskList, DownloadTask2 task) {
        boolean result = false;
        if (taskList != null && taskList.size() > 0 && task != null) {
            int position = -1;
            String taskId = task.taskId;
            for (int i = 0; i < taskList.size(); i++) {
                DownloadTask2 item = (DownloadTask2) taskList.get(i);
                if (item != null && item.taskId != null && item.taskId.equals(taskId)) {
                    position = i;
                    break;
                }
            }

            if (position >= 0) {
                taskList.remove(position);
                result = true;
            }
        }
        return result;
    }

    /**
     * Matches by appId among items that have a taskId and removes only the first match.
     */
    private boolean removeTaskById(List taskList, long appId) {
        boolean result = false;
        if (taskList != null && taskList.size() > 0) {
            int position = -1;

            for (int i = 0; i < taskList.size(); i++) {
                DownloadTask2 item = (DownloadTask2) taskList.get(i);
                if (item.taskId != null && item.appId == appId) {
                    position = i;
                    break;
                }
            }

            if (position >= 0) {
                taskList.remove(position);
                result = true;
            }
        }
        return result;
    }

    public DownloadInfoMultiAdapter.CreatingTaskStatusEnum getCreatingStatus() {
        return creatingStatus;
    }

    public void setCreatingStatus(DownloadInfoMultiAdapter.CreatingTaskStatusEnum creatingStatus) {
        this.creatingStatus = creatingStatus;
    }

    /**
     * Only the placeholder holder is updated; group count and titles are recomputed on the next
     * notifyDataSetChanged, so going from NONE to CREATING with no active tasks shows no group 0
     * until then.
     */
    public void setCreatingStatusAndRefresh(DownloadInfoMultiAdapter.CreatingTaskStatusEnum creatingStatus) {
        this.creatingStatus = creatingStatus;
        updateCreatingHolder(creatingHolder, this.creatingStatus);
    }
}
