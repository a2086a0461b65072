/*
 * Queues package install and uninstall jobs and feeds them to two worker threads, one for the
 * system-installer path and one for the root path. Entry points such as installOrQueue ask
 * getInstallMode whether to use the normal queue (pendingTasks), the root queue (uninstallTasks),
 * or a root-permission request posted to a main-looper handler. InstallThread and UninstallThread
 * are started lazily and woken by ensureInstallRunning and ensureUninstallRunning. waitForTask,
 * pollTask and pollUninstallTask are the consumer side. Each list has its own lock object.
 * checkInstallable runs space, integrity, ROM and signature checks for one task through
 * InstallUninstallDialogManager and reports the first failure.
 */
package com.tencent.assistant.utils.installuninstall;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.ConfirmDialogInfo;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.event.EventDispatcher;
import com.tencent.assistant.st.InstallStatReporter;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.PackageUtils;
import com.tencent.assistant.utils.TemporaryThreadManager;

import java.io.File;
import java.util.ArrayList;

public class InstallUninstallHelper {
    /**
     * Created lazily by getInstance.
     */
    private static InstallUninstallHelper instance = null;
    /**
     * Static; set by installFromFile when a file goes to the system package installer instead of
     * root install.
     */
    private static boolean pendingInstall = false;
    /**
     * Receives root-request tasks from sendTaskMessage on the main looper.
     */
    private static Handler handler = new RootRequestHandler(AstApp.getInstance().getMainLooper());

    InstallCallback installCallback;
    private final Object taskLock = new Object();
    /**
     * FIFO of TaskBean for InstallThread, guarded by taskLock. The list is raw, so every read
     * casts.
     */
    private ArrayList pendingTasks = new ArrayList();
    private final Object waitLock = new Object();
    /**
     * Second install-side list, guarded by waitLock. dispatchTask puts type-1 tasks with
     * isUpdateUI false here instead of in pendingTasks.
     */
    private ArrayList waitingTasks = new ArrayList();
    /**
     * Replaced by ensureInstallRunning once the old thread has finished. isDuplicateTask reads its
     * currentTask.
     */
    private InstallThread installThread = new InstallThread(this);
    private boolean installing = false;
    private boolean uninstalling = false;
    private final Object uninstallQueueLock = new Object();
    /**
     * Root-path FIFO guarded by uninstallQueueLock. It holds both installs (action 1) and
     * uninstalls (action -1), taken in order by pollUninstallTask.
     */
    private ArrayList uninstallTasks = new ArrayList();
    private UninstallThread uninstallThread = new UninstallThread(this);
    EventDispatcher eventDispatcher = AstApp.getInstance().getEventDispatcher();
    /**
     * Read once when the singleton is built. installOrQueue clears it after a request, so
     * getInstallMode stops returning -2 after that.
     */
    private boolean needRootPrompt = AppConfig.getInstance().isRootPromptNeeded();
    /**
     * Static monitor the install thread parks on in waitForTask; ensureInstallRunning notifies it.
     */
    private static final Object installLock = new Object();

    /**
     * Counterpart of installLock for the uninstall thread, notified by ensureUninstallRunning.
     */
    static final Object uninstallLock = new Object();

    private InstallUninstallHelper() {
    }

    /**
     * The method modifier and the inner block both lock the class object, so only one caller can
     * create the instance.
     */
    public static synchronized InstallUninstallHelper getInstance() {
        InstallUninstallHelper installUninstallHelper;
        synchronized (InstallUninstallHelper.class) {
            if (instance == null) {
                instance = new InstallUninstallHelper();
            }
            installUninstallHelper = instance;
        }
        return installUninstallHelper;
    }

    /**
     * The instance lock is held only while the DownloadInstallRunnable is handed to a temporary
     * thread, not while it runs.
     */
    public synchronized void enqueueDownload(DownloadTask2 task, boolean inSilenceMode) {
        TemporaryThreadManager.get().start(new DownloadInstallRunnable(this, task, inSilenceMode));
    }

    public void enqueueInstallList(ArrayList apkList, boolean isCheckInstallMode) {
        TemporaryThreadManager.get().start(new InstallListRunnable(this, apkList, isCheckInstallMode));
    }

    /**
     * Does nothing when filePath is empty. Mode 0 queues a normal task, unless isUpdateUI is set
     * and auto install is off, in which case it returns early. Mode 1 sends the file to the root
     * queue. Mode -2 posts a root-request task while the app is in front; otherwise it falls back
     * to the normal queue and returns early. In that early return needRootPrompt stays set, so the
     * next request asks again.
     */
    public void installOrQueue(String requestCode, String packageName, String appName, String filePath, int version, String url, String md5, long size, boolean isUpdateUI) {
        if (!TextUtils.isEmpty(filePath)) {
            int mode = getInstallMode();
            if (mode == 0) {
                if (isUpdateUI && !AppConfig.getInstance().isAutoInstallEnabled()) {
                    return;
                }
                enqueueTask(filePath, packageName, version, appName, url, md5, size);
            } else if (mode == 1) {
                uninstallOrQueue(requestCode, filePath, packageName, version, appName, url, md5, size, isUpdateUI);
            } else if (mode == -2) {
                // Carries the requestCode, which the mode-0 path does not keep.
                InstallUninstallHelper.TaskBean rootTask = new InstallUninstallHelper.TaskBean(1, 1, filePath, packageName, version, appName, url, md5, size, isUpdateUI);
                rootTask.setRequestCode(requestCode);
                if (AstApp.getInstance().isAppFront()) {
                    sendTaskMessage(rootTask);
                } else {
                    enqueueTask(filePath, packageName, version, appName, url, md5, size);
                    return;
                }
            }
            // Reached after mode 0, mode 1 and the foreground mode -2 case, so the prompt is
            // marked as shown only once.
            if (this.needRootPrompt) {
                AppConfig.getInstance().markRootPromptShown();
                this.needRootPrompt = false;
            }
        }
    }

    /**
     * With root install on, a SilentInstallRunnable does the work off the caller's thread.
     * Otherwise pendingInstall is set before the file goes to the system package installer. An
     * empty path is ignored.
     */
    public void installFromFile(Context context, String requestCode, String filePath, long fileSize, String callerUin) {
        if (!TextUtils.isEmpty(filePath)) {
            if (AppConfig.getInstance().isRootInstallEnabled()) {
                TemporaryThreadManager.get().start(new SilentInstallRunnable(this, filePath, fileSize, requestCode, callerUin));
                return;
            }
            pendingInstall = true;
            InstallUnstallUtil.installByPackageInstaller(context, filePath);
        }
    }

    /**
     * Returns true only when every check passes. After the space check, only the first failing
     * check among broken file, ROM support and signature shows its dialog and is reported. For
     * example, with enough space and a broken file, the BROKEN dialog appears, "broken" is
     * reported and false is returned; the ROM and signature checks are not run.
     */
    boolean checkInstallable(InstallUninstallDialogManager dialogManager, InstallUninstallHelper.TaskBean task) {
        InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE dialogType;
        if (!InstallUnstallUtil.hasEnoughSpace(task.fileSize)) {
            dialogType = InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE.INSTALL_SPACE_NOT_ENOUGH;
            // The space dialog waits, so the user's answer decides whether the checks go on.
            // Blocking is then turned off, so later dialogs in this call post and return at once;
            // their showDialog results are not used.
            dialogManager.setBlocking(true);
            boolean show = dialogManager.showDialog(dialogType, task);
            dialogManager.setBlocking(false);
            // The failure is reported even when the user chooses to go on. The fourth argument is
            // 1 for type-0 tasks and 0 otherwise, here and in the reports below.
            InstallStatReporter.getInstance().reportInstallFailure(task.packageName, task.versionCode, (byte) 1, task.type == 0 ? (byte) 1 : (byte) 0, "space not enough", false);
            if (!show) {
                return false;
            }
        }
        if (PackageUtils.isApkBroken(AstApp.getInstance(), task.filePath)) {
            dialogType = InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE.BROKEN;
            dialogManager.showDialog(dialogType, task);
            InstallStatReporter.getInstance().reportInstallFailure(task.packageName, task.versionCode, (byte) 1, task.type == 0 ? (byte) 1 : (byte) 0, "broken", false);
        } else if (!InstallUnstallUtil.isRomSupported(task.filePath)) {
            dialogType = InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE.ROM_UNSUPPORT;
            dialogManager.showDialog(dialogType, task);
            InstallStatReporter.getInstance().reportInstallFailure(task.packageName, task.versionCode, (byte) 1, task.type == 0 ? (byte) 1 : (byte) 0, "rom unsupport", false);
        } else if (!InstallUnstallUtil.isSignatureSame(task.packageName, task.signature)) {
            dialogType = InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE.DIFF_SIGNATURE;
            dialogManager.showDialog(dialogType, task);
            InstallStatReporter.getInstance().reportInstallFailure(task.packageName, task.versionCode, (byte) 1, task.type == 0 ? (byte) 1 : (byte) 0, "diff signature", false);
        } else {
            return true;
        }
        return false;
    }

    // 0: normal install, 1: root install, -2: root permission has to be requested first
    public int getInstallMode() {
        // Rooted with no prompt needed and root install off gives 0. Rooted, prompt still needed
        // and root install off gives -2. Root install on gives 1 in every case. Not rooted with
        // root install off gives 0.
        if (AppConfig.getInstance().getRootStatus() == AppConst.ROOT_STATUS.ROOTED || AppConfig.getInstance().isRootInstallEnabled()) {
            if (this.needRootPrompt) {
                if (!AppConfig.getInstance().isRootInstallEnabled()) {
                    return -2;
                }
            } else if (!AppConfig.getInstance().isRootInstallEnabled()) {
                return 0;
            }
            return 1;
        }
        return 0;
    }

    private void sendTaskMessage(InstallUninstallHelper.TaskBean responseTask) {
        // A new Message is created for each task; the handler on the main looper reads the task
        // from obj.
        Message msg = new Message();
        msg.obj = responseTask;
        handler.sendMessage(msg);
    }

    public ConfirmDialogInfo buildRootAuthDialog(InstallUninstallHelper.TaskBean info) {
        // RootAuthDialog is given this helper and the task. The texts come from the base context,
        // so no activity is needed to build the dialog.
        ConfirmDialogInfo dialogInfo = new RootAuthDialog(this, info);
        Context baseContext = AstApp.getInstance().getBaseContext();
        dialogInfo.title = baseContext.getString(R.string.request_root_authority_title);
        dialogInfo.content = baseContext.getString(R.string.request_root_authority_msg);
        dialogInfo.leftBtnText = baseContext.getString(R.string.request_root_authority_negative_btn);
        dialogInfo.rightBtnText = baseContext.getString(R.string.request_root_authority_positive_btn);
        return dialogInfo;
    }

    final boolean isTaskQueueEmpty() {
        boolean z;
        // waitForTask calls this while holding installLock, so the lock order there is
        // installLock, then taskLock.
        synchronized (this.taskLock) {
            z = this.pendingTasks.isEmpty();
        }
        return z;
    }

    public InstallUninstallHelper.TaskBean pollTask() {
        InstallUninstallHelper.TaskBean taskBean;
        synchronized (this.taskLock) {
            // Takes from the front of the list, and returns null when it is empty so the consumer
            // can tell the queue is drained.
            taskBean = !this.pendingTasks.isEmpty() ? (InstallUninstallHelper.TaskBean) this.pendingTasks.remove(0) : null;
        }
        return taskBean;
    }

    /**
     * Parks the install thread until ensureInstallRunning notifies. The queue is checked under the
     * lock, so a task added before the wait starts is not missed.
     */
    final void waitForTask() {
        synchronized (installLock) {
            try {
                if (isTaskQueueEmpty()) {
                    // Only pendingTasks is checked. Any ensureInstallRunning call ends the wait,
                    // and an interrupt also ends it after printing the trace.
                    installLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void enqueueTask(String filePath, String packageName, int version, String appName, String url, String md5, long size) {
        if (!TextUtils.isEmpty(filePath)) {
            // Always type 1, action 1 and isUpdateUI true. The url argument fills the
            // constructor's signature slot, so TaskBean.signature gets what the caller passed as
            // url.
            InstallUninstallHelper.TaskBean task = new InstallUninstallHelper.TaskBean(1, 1, filePath, packageName, version, appName, url, md5, size, true);
            addTask(task);
        }
    }

    /**
     * Re-queues work for a task that came back from the root-request handler. A type-1 task
     * becomes a normal-queue uninstall (action -1). A type-0 task becomes a root uninstall
     * followed by a root reinstall of the same file. A null argument is ignored.
     */
    public void dispatchTask(InstallUninstallHelper.TaskBean response) {
        if (response != null) {
            if (response.type == 1) {
                // The three-argument constructor leaves versionCode at 0, so duplicate checks
                // match on package name and version 0.
                InstallUninstallHelper.TaskBean installTask = new InstallUninstallHelper.TaskBean(1, -1, response.packageName);
                installTask.isUpdateUI = response.isUpdateUI;
                installTask.replace = true;
                if (response.isUpdateUI) {
                    // isUpdateUI chooses the list: true goes to pendingTasks, which waitForTask
                    // watches, and false goes to waitingTasks.
                    addTask(installTask);
                } else {
                    addWaitingTask(installTask);
                }
            } else {
                InstallUninstallHelper.TaskBean installTask2 = new InstallUninstallHelper.TaskBean(0, -1, response.packageName);
                installTask2.isUpdateUI = response.isUpdateUI;
                installTask2.appName = response.appName;
                installTask2.replace = true;
                // The uninstall is added before the reinstall, and pollUninstallTask takes from
                // the front, so the uninstall is taken first.
                addUninstallTask(installTask2);
                InstallUninstallHelper.TaskBean installTask3 = new InstallUninstallHelper.TaskBean(0, 1, response.filePath, response.packageName, response.versionCode, response.appName, response.signature, response.md5, response.fileSize, response.isUpdateUI);
                installTask3.isUpdateUI = response.isUpdateUI;
                installTask3.replace = true;
                addUninstallTask(installTask3);
            }
        }
    }

    /**
     * Must be called while holding taskLock, as addTask does. An empty package name counts as a
     * duplicate, so such a task is never queued. Names match without regard to case and versions
     * must be equal. For example, a pending com.A at version 3 blocks com.a at version 3 but not
     * com.a at version 4. The running task is read from installThread without a lock.
     */
    private boolean isDuplicateTask(InstallUninstallHelper.TaskBean newTask) {
        if (TextUtils.isEmpty(newTask.packageName)) {
            return true;
        }
        InstallUninstallHelper.TaskBean currentTask = this.installThread.currentTask;
        if (currentTask != null && newTask.packageName.equalsIgnoreCase(currentTask.packageName) && currentTask.versionCode == newTask.versionCode) {
            return true;
        }
        int count = this.pendingTasks.size();
        for (int i = 0; i < count; i++) {
            InstallUninstallHelper.TaskBean task = (InstallUninstallHelper.TaskBean) this.pendingTasks.get(i);
            if (task != null && !TextUtils.isEmpty(task.packageName) && newTask.packageName.equalsIgnoreCase(task.packageName) && task.versionCode == newTask.versionCode) {
                return true;
            }
        }
        return false;
    }

    final void addTask(InstallUninstallHelper.TaskBean task) {
        synchronized (this.taskLock) {
            if (!isDuplicateTask(task)) {
                this.pendingTasks.add(task);
            }
        }
        // Runs even when the task was dropped as a duplicate, so the install thread is still
        // started or woken.
        ensureInstallRunning();
    }

    /**
     * Applies the same rules as isDuplicateTask, but against waitingTasks; it is called while
     * holding waitLock.
     */
    private boolean isDuplicateWaiting(InstallUninstallHelper.TaskBean newTask) {
        if (TextUtils.isEmpty(newTask.packageName)) {
            return true;
        }
        InstallUninstallHelper.TaskBean currentTask = this.installThread.currentTask;
        if (currentTask != null && newTask.packageName.equalsIgnoreCase(currentTask.packageName) && currentTask.versionCode == newTask.versionCode) {
            return true;
        }
        int count = this.waitingTasks.size();
        for (int i = 0; i < count; i++) {
            InstallUninstallHelper.TaskBean task = (InstallUninstallHelper.TaskBean) this.waitingTasks.get(i);
            if (task != null && !TextUtils.isEmpty(task.packageName) && newTask.packageName.equalsIgnoreCase(task.packageName) && task.versionCode == newTask.versionCode) {
                return true;
            }
        }
        return false;
    }

    private void addWaitingTask(InstallUninstallHelper.TaskBean task) {
        synchronized (this.waitLock) {
            if (!isDuplicateWaiting(task)) {
                this.waitingTasks.add(task);
            } else {
                // A duplicate leaves without starting or waking the install thread, unlike
                // addTask.
                return;
            }
        }
        ensureInstallRunning();
    }

    public void ensureInstallRunning() {
        // isAlive is false both before the first start and after the thread ends. Starting a
        // thread that was never started works; starting a finished one throws, and the catch then
        // replaces it.
        if (this.installThread != null && !this.installThread.isAlive()) {
            try {
                this.installThread.start();
            } catch (IllegalThreadStateException e) {
                // A finished thread cannot be restarted.
                this.installThread = new InstallThread(this);
                this.installThread.start();
            }
        }
        synchronized (installLock) {
            // Notifies even when the thread was just started, which wakes a thread already parked
            // in waitForTask.
            installLock.notifyAll();
        }
    }

    final boolean isUninstallQueueEmpty() {
        boolean z;
        synchronized (this.uninstallQueueLock) {
            z = this.uninstallTasks.isEmpty();
        }
        return z;
    }

    public InstallUninstallHelper.TaskBean pollUninstallTask() {
        InstallUninstallHelper.TaskBean taskBean;
        synchronized (this.uninstallQueueLock) {
            // Takes from the front, so root tasks run in the order they were queued; returns null
            // when the list is empty.
            taskBean = !this.uninstallTasks.isEmpty() ? (InstallUninstallHelper.TaskBean) this.uninstallTasks.remove(0) : null;
        }
        return taskBean;
    }

    /**
     * Unlike addTask, this checks for no duplicates.
     */
    public void addUninstallTask(InstallUninstallHelper.TaskBean response) {
        synchronized (this.uninstallQueueLock) {
            this.uninstallTasks.add(response);
        }
        ensureUninstallRunning();
    }

    /**
     * An empty name returns true, so callers treat it as already queued and skip it. The int
     * versionCode is widened to long for the comparison; for example, com.a at version 3 matches a
     * queued task for com.a at version 3. The running task is read without the queue lock, and the
     * queued tasks are scanned while holding it.
     */
    public boolean hasUninstallTask(String packageName, long version) {
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        InstallUninstallHelper.TaskBean currentTask = this.uninstallThread.currentTask;
        if (currentTask != null && packageName.equalsIgnoreCase(currentTask.packageName) && version == currentTask.versionCode) {
            return true;
        }
        synchronized (this.uninstallQueueLock) {
            int count = this.uninstallTasks.size();
            for (int i = 0; i < count; i++) {
                InstallUninstallHelper.TaskBean task = (InstallUninstallHelper.TaskBean) this.uninstallTasks.get(i);
                if (task != null && !TextUtils.isEmpty(task.packageName) && packageName.equalsIgnoreCase(task.packageName) && version == task.versionCode) {
                    return true;
                }
            }
            return false;
        }
    }

    public void uninstallOrQueue(String requestCode, String srcPackage, String targetPackage, int version, String appName, String url, String md5, long size, boolean isUpdateUI) {
        // Despite the parameter name, srcPackage is a file path and must exist on disk. The task
        // queued is a root-path install (type 0, action 1). A missing file or a matching task
        // already present means nothing is queued.
        if (!TextUtils.isEmpty(srcPackage) && !hasUninstallTask(targetPackage, version) && new File(srcPackage).exists()) {
            InstallUninstallHelper.TaskBean task = new InstallUninstallHelper.TaskBean(0, 1, srcPackage, targetPackage, version, appName, url, md5, size, isUpdateUI);
            task.setRequestCode(requestCode);
            addUninstallTask(task);
        }
    }

    private void enqueueUninstall(String requestCode, String packageName, String url) {
        if (!TextUtils.isEmpty(packageName)) {
            // A root uninstall keyed only by package name; its versionCode stays 0, and no
            // duplicate check is made.
            InstallUninstallHelper.TaskBean task = new InstallUninstallHelper.TaskBean(0, -1, packageName);
            task.setRequestCode(requestCode);
            task.setUrl(url);
            synchronized (this.uninstallQueueLock) {
                this.uninstallTasks.add(task);
            }
            ensureUninstallRunning();
        }
    }

    public void ensureUninstallRunning() {
        // Does for the root thread what ensureInstallRunning does for the install thread.
        if (this.uninstallThread != null && !this.uninstallThread.isAlive()) {
            try {
                this.uninstallThread.start();
            } catch (IllegalThreadStateException e) {
                // A finished thread cannot be restarted.
                this.uninstallThread = new UninstallThread(this);
                this.uninstallThread.start();
            }
        }
        synchronized (uninstallLock) {
            uninstallLock.notifyAll();
        }
    }

    /**
     * Shows nothing while the app is in the background. For installs, a toast appears only when
     * the task is non-null and the result is false. For uninstalls, it needs a non-empty appName,
     * and task must not be null because appName is read without a check. The toast runs through
     * MainHandler, so this can be called from a worker thread.
     */
    void showRootResultToast(int action, boolean result, InstallUninstallHelper.TaskBean task) {
        if (AstApp.getInstance().isAppFront()) {
            if (action == 1) {
                if (task != null && !result) {
                    Resources res = AstApp.getInstance().getResources();
                    String msg = res.getString(result ? R.string.toast_root_install_succ : R.string.toast_root_install_fail, task.appName);
                    MainHandler.getHandler().post(new InstallResultToastRunnable(this, msg));
                    return;
                }
                return;
            }
            if (action == -1 && !TextUtils.isEmpty(task.appName)) {
                Resources res2 = AstApp.getInstance().getResources();
                String msg2 = res2.getString(result ? R.string.toast_root_uninstall_succ : R.string.toast_root_uninstall_fail, task.appName);
                MainHandler.getHandler().post(new InstallResultToastRunnable(this, msg2));
            }
        }
    }

    /** Installs a package file: through the queue, as the install mode says. */
    public void install(String filePath, String packageName, String appName, int versionCode, String versionName, long fileSize, String url, String signature, boolean isUpdateUI) {
        // The caller's signature is passed in installOrQueue's url position, and enqueueTask or
        // uninstallOrQueue puts it back into TaskBean.signature, so it reaches the task in the
        // end.
        installOrQueue(null, packageName, appName, filePath, versionCode, signature, null, fileSize, isUpdateUI);
    }

    /**
     * One install (action 1) or uninstall (action -1) of a package. Type 1 goes through the normal
     * queue (the system's installer), type 0 through the root queue.
     */
    public static class TaskBean {
        public int type;
        public int action;
        public String filePath;
        public String packageName;
        public int versionCode;
        public String appName;
        public String signature;
        public String md5;
        public long fileSize;
        public boolean isUpdateUI;
        /**
         * Set to true by dispatchTask on every task it creates.
         */
        public boolean replace;
        /**
         * Set only through setRequestCode; tasks created by enqueueTask leave it null.
         */
        public String requestCode;
        public String url;

        /**
         * Leaves filePath null, versionCode and fileSize at 0, and isUpdateUI false; used for
         * tasks keyed only by package name, such as uninstalls.
         */
        public TaskBean(int type, int action, String packageName) {
            this.type = type;
            this.action = action;
            this.packageName = packageName;
        }

        /**
         * signature receives whatever the caller passes in that position, which is the url
         * argument in enqueueTask and uninstallOrQueue.
         */
        public TaskBean(int type, int action, String filePath, String packageName, int versionCode, String appName, String signature, String md5, long fileSize, boolean isUpdateUI) {
            this(type, action, packageName);
            this.filePath = filePath;
            this.versionCode = versionCode;
            this.appName = appName;
            this.signature = signature;
            this.md5 = md5;
            this.fileSize = fileSize;
            this.isUpdateUI = isUpdateUI;
        }

        public void setRequestCode(String requestCode) {
            this.requestCode = requestCode;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
