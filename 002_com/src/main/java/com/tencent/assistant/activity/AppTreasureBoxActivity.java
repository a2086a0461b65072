/*
 * Shows a dialog pinned near the bottom of the screen that lists auto-downloaded app packages, one
 * per cell, which the user can open in detail, install or launch. refreshItems fills the shared
 * items list from WiseDownloadManager, onResume prunes it to packages whose download task is still
 * available, and AppTreasureBoxView is bound to it. The cell callbacks here arrive with an index
 * into that same list. Cells are started on resume and stopped on pause. Closing may first show an
 * exit confirmation, capped by a counter in AppConfig; closeBox then passes exposed but
 * uninstalled items to UpdateManager and posts two messages to the application event handler.
 */
package com.tencent.assistant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.ConfirmDialogInfo;
import com.tencent.assistant.component.treasurebox.AppTreasureBoxCell;
import com.tencent.assistant.component.treasurebox.AppTreasureBoxView;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.AppManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.TreasureBoxItem;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.UpdateManager;
import com.tencent.assistant.module.wisedownload.WiseDownloadManager;
import com.tencent.assistant.protocol.jce.AutoDownloadCfg;
import com.tencent.assistant.protocol.jce.AutoDownloadInfo;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.DialogUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.PackageUtils;
import com.tencent.assistant.utils.ScreenUtils;
import com.tencent.assistant.utils.installuninstall.InstallUninstallHelper;

import java.util.ArrayList;
import java.util.List;

public class AppTreasureBoxActivity extends BaseActivity implements AppTreasureBoxCell.AppTreasureBoxItemClickListener {

    /**
     * Cap on how often the exit confirmation appears. onExitRequested compares the AppConfig
     * counter against it, so with 2 the third exit request closes the box directly.
     */
    private static final int SHOWN_LIMIT = 2;

    /**
     * Root of the inflated inner page, used as the dialog content. It is hidden while the exit
     * confirmation is up, and closeBox makes it visible again.
     */
    View innerView;

    private TextView titleTextView;

    private TextView descTextView;

    private LinearLayout closeArea;

    private AppTreasureBoxView treasureBoxView;

    /**
     * Window that hosts innerView; onDestroy dismisses it and sets it to null.
     */
    Dialog dialog;

    /**
     * Exit confirmation, created on the first exit request that has items and reused afterwards.
     */
    Dialog exitDialog;

    /**
     * Shared list indexed by cell position. Removing an entry shifts the positions of later cells,
     * which is why each removal here is followed by bindCells.
     */
    private List<TreasureBoxItem> items = new ArrayList<TreasureBoxItem>();

    /**
     * Distance in pixels from the screen bottom to the dialog's lower edge; initViews replaces
     * this 50 with 50dp plus the status bar height.
     */
    private int bottomMargin = 50;

    /**
     * Description from the auto-download config. When it is null or empty, the layout's own text
     * stays in the description view.
     */
    private String promptText = null;

    @Override
    public int getPageId() {
        return STConst.ST_PAGE_APP_TREASURE_BOX;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the activity window's animation style; the dialog window gets its own foreground
        // style in showDialogWindow.
        getWindow().setWindowAnimations(R.style.Animations_TreasureBoxBg);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it becomes the dialog's content view, not part of the
        // activity layout.
        innerView = inflater.inflate(R.layout.treasure_box_inner_page, null);

        AutoDownloadCfg cfg = AppManager.getInstance().getAutoDownloadCfg();
        if (cfg != null) {
            promptText = cfg.treasureBoxDesc;
        }

        titleTextView = (TextView) innerView.findViewById(R.id.title_title);
        titleTextView.setText(R.string.app_treasure_box_title_txt);

        descTextView = (TextView) innerView.findViewById(R.id.title_desc);
        if (!TextUtils.isEmpty(promptText)) {
            descTextView.setText(promptText);
        }

        closeArea = (LinearLayout) innerView.findViewById(R.id.title_close_area);
        closeArea.setOnClickListener(new CloseAreaClickListener(this));

        treasureBoxView = (AppTreasureBoxView) innerView.findViewById(R.id.box);
        dialog = new Dialog(this, R.style.TreasureBoxDialog);
        dialog.setContentView(innerView);
        // Outside touches do not close the box, so closing goes through the close area and the key
        // and dismiss listeners set below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogKeyListener(this));
        dialog.setOnDismissListener(new DialogDismissListener(this));

        // Example: at density 3.0, 50dp is 150px, so with a 75px status bar bottomMargin becomes
        // 225px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        bottomMargin = px + ScreenUtils.statusBarHeight;

        // Even with zero delay, the post defers DialogInitRunnable until the main looper reaches
        // the message, which is after onCreate has returned.
        MainHandler.getHandler().postDelayed(new DialogInitRunnable(this), 0);
    }

    @Override
    public void onResume() {
        // Filtering before binding drops items whose download was deleted while the page was in
        // the background, so cells do not offer an install that cannot proceed.
        filterDownloadedItems();
        treasureBoxView.bindCells(items, this);
        treasureBoxView.startAllCells();

        super.onResume();
    }
    
    @Override
    public void onPause() {
        // Paired with startAllCells in onResume.
        treasureBoxView.stopAllCells();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the cells and dismisses both dialogs so that no dialog window stays attached
        // after the activity is destroyed.
        treasureBoxView.clearCells();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCellExposed(int treasureBoxCellIndex) { // 标记礼包已曝光并上报曝光
        // Out-of-range positions are ignored. The exposed flag set here is what addToUpdateList
        // filters on. The slot uses position + 1, so cell 0 reports as position 1 with source 1.
        if (treasureBoxCellIndex >= 0 && treasureBoxCellIndex < items.size()) {
            TreasureBoxItem item = this.items.get(treasureBoxCellIndex);
            if (item != null) {
                item.exposed = true;
                StatReporter.getInstance().report(getPageId(),
                        getPrePageId(), buildStatSlot(treasureBoxCellIndex + 1, 1) /*slotId*/, 200, (byte) 0, null, null);
            }
        }
    }

    @Override
    public void onExitRequested() {
        // With nothing to keep, the confirmation is skipped and the box closes at once.
        if (items == null || items.isEmpty()) {
            closeBox();
        } else {
            if (innerView != null) {
                // Hides the box content while the confirmation dialog is shown; closeBox restores
                // it.
                innerView.setVisibility(View.INVISIBLE);
            }

            if (exitDialog == null) {
                exitDialog = createExitDialog();
            }
            // The counter rises only when the dialog is actually shown. Once the counter reaches
            // SHOWN_LIMIT, or if no dialog could be created, the box closes directly.
            if (exitDialog != null && AppConfig.getInstance().getTreasureBoxShownTimes() < SHOWN_LIMIT) {
                exitDialog.setOnKeyListener(new ExitKeyListener(this));
                exitDialog.show();
                AppConfig.getInstance().increaseTreasureBoxShownTimes();
                StatReporter.getInstance().report(STConst.ST_PAGE_APP_TREASURE_BOX_EXIT_DIALOG,
                        getPrePageId(), "", 100, (byte) 0, null, null);
            } else {
                closeBox();
            }
        }
    }

    @Override
    public void onOpenBtnClick(int treasureBoxCellIndex, int seqNoInCell) {
        if (treasureBoxCellIndex >=0 && treasureBoxCellIndex< items.size()) {
            // seqNoInCell picks the button: 0 opens the detail page. 1 launches the app if that
            // exact versionCode is installed, and otherwise installs from the download. Other
            // values do nothing.
            if (seqNoInCell == 0) {
                openAppDetail(treasureBoxCellIndex);
            } else if (seqNoInCell == 1) {
                TreasureBoxItem item = items.get(treasureBoxCellIndex);
                if (item != null) {
                    if (item.info != null) {
                        boolean installed = PackageUtils.isPackageInstalled(item.info.packageName, item.info.versionCode);
                        if (installed) {
                            launchApp(treasureBoxCellIndex);
                        } else {
                            installItem(treasureBoxCellIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps each AutoDownloadInfo in a new TreasureBoxItem with exposed unset. Returns null, not
     * an empty list, when there are no infos.
     */
    private List<TreasureBoxItem> loadItems() {
        List<AutoDownloadInfo> infos = WiseDownloadManager.getAutoDownloadInfos();
        List<TreasureBoxItem> items = null;
        if (infos != null && (!infos.isEmpty())) {
            items = new ArrayList<TreasureBoxItem>();
            for (AutoDownloadInfo info : infos) {
                TreasureBoxItem item= new TreasureBoxItem();
                item.info = info;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Refills the existing list object in place and rebinds. With no infos, the view ends up bound
     * to an empty list.
     */
    final void refreshItems() {
        if (items == null) {
            items = new ArrayList<TreasureBoxItem>();
        }
        items.clear();
        List<TreasureBoxItem> localItmes = loadItems();
        if (localItmes != null && (!localItmes.isEmpty())) {
            items.addAll(localItmes);
        }
        treasureBoxView.bindCells(items, this);
    }

    /**
     * Keeps only items whose DownloadManager2 task for the same package and versionCode exists and
     * is available; null items and items without info are dropped. It fills a copy and then
     * refills items, so the list object bound to the view stays the same.
     */
    private void filterDownloadedItems() {
        if (!items.isEmpty()) {
            List<TreasureBoxItem> newItems = new ArrayList<TreasureBoxItem>();
            for (TreasureBoxItem item : items) {
                if (item != null) {
                    if (item.info != null) {
                        DownloadTask2 downloadTask2 = DownloadManager2.getInstance().getDownloadTask(
                                item.info.packageName, item.info.versionCode);

                        if (downloadTask2 != null && downloadTask2.isAvailable()) {
                                newItems.add(item);
                        }
                    }
                }
            }
            items.clear();
            if (!newItems.isEmpty()) {
                items.addAll(newItems);

            }
        }
    }
    
    /**
     * Queues the available download task for installation. If the task is gone, it shows a toast,
     * removes the item and rebinds so the cell disappears. Code 305 is reported in both branches,
     * using the position from before any removal.
     */
    private void installItem(int treasureBoxCellIndex) {
        TreasureBoxItem item = items.get(treasureBoxCellIndex);
        if (item != null && item.info != null) {
            DownloadTask2 downloadTask2 = DownloadManager2.getInstance().getDownloadTask(
                    item.info.packageName, item.info.versionCode);
            if (downloadTask2 != null && downloadTask2.isAvailable()) {
                InstallUninstallHelper.getInstance().enqueueDownload(downloadTask2, false);
            } else {
                Toast.makeText(this, R.string.app_treasure_box_download_toast_package_deleted, Toast.LENGTH_LONG).show();
                items.remove(treasureBoxCellIndex);
                treasureBoxView.bindCells(items, this);
            }

        }
        StatReporter.getInstance().report(getPageId(), getPrePageId(),
                buildStatSlot(treasureBoxCellIndex + 1, 2), 305, (byte) 0, null, null);
    }

    /**
     * Checks the install state again at click time; if the app is no longer installed, the item is
     * removed and the cells are rebound. Code 500 is reported either way.
     */
    private void launchApp(int treasureBoxCellIndex) {
        TreasureBoxItem item = items.get(treasureBoxCellIndex);
        if (item!= null && item.info != null
                && !TextUtils.isEmpty(item.info.packageName)
                && PackageUtils.isPackageInstalled(item.info.packageName, item.info.versionCode)) {
            ScreenUtils.launchApp(item.info.packageName, null);
        } else {
            Toast.makeText(this, R.string.app_treasure_box_download_toast_app_uninstalled, Toast.LENGTH_LONG).show();
            items.remove(treasureBoxCellIndex);
            treasureBoxView.bindCells(items, this);
        }
        StatReporter.getInstance().report(getPageId(), getPrePageId(),
                buildStatSlot(treasureBoxCellIndex + 1, 2) /*slotId*/, 500, (byte) 0, null, null);
    }
    
    /**
     * Passes this page's ID as the previous page, along with the converted SimpleAppModel, to
     * AppDetailActivity; code 200 is reported even when the item has no info.
     */
    private void openAppDetail(int treasureBoxCellIndex) {
        TreasureBoxItem item = items.get(treasureBoxCellIndex);
        if (item != null && item.info != null) {
            // 跳转到应用详情页
            SimpleAppModel appModel = AppStateHelper.toSimpleAppModel(item.info);
            Intent intent = new Intent(this, AppDetailActivity.class);
            intent.putExtra("preActivityTagName", getPageId());
            intent.putExtra("simpleModeInfo", appModel);
            startActivity(intent);
        }
        StatReporter.getInstance().report(getPageId(), getPrePageId(),
                buildStatSlot(treasureBoxCellIndex + 1, 2), 200, (byte) 0, null, null);
    }
    
    /**
     * Collects the infos of items that were shown (exposed) but whose package at that versionCode
     * is not installed, and hands them to UpdateManager in one call. Nothing is sent when the
     * collection is empty.
     */
    private void addToUpdateList() {
        List<AutoDownloadInfo> infos = new ArrayList<AutoDownloadInfo>();
        for (TreasureBoxItem item : items) {
            if (item.exposed) {
                boolean installed = PackageUtils.isPackageInstalled(item.info.packageName, item.info.versionCode);
                if (!installed) {
                    infos.add(item.info);
                }
            }
        }

        if (!infos.isEmpty()) {
            UpdateManager.getInstance().addUpdates(infos);
        }
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural height. With TOP
     * gravity, y = screen height - bottomMargin - content height puts the dialog's bottom edge
     * bottomMargin above the screen bottom. Example: 1920 - 225 - 600 gives y = 1110.
     */
    final void showDialogWindow() {
        innerView.measure(0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = getScreenHeight() - bottomMargin - innerView.getMeasuredHeight();
        lp.dimAmount = 0.00f;
        lp.alpha = 1.0f;
        lp.gravity = Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // horizontalMargin is a fraction of the screen width. Example: 16dp at density 3.0 is
        // 48px, and 48 / 1080 is about 0.044.
        lp.horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()) / getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setWindowAnimations(R.style.Animations_TreasureBoxFg);
        dialog.show();
        treasureBoxView.startAllCells();
    }
    
    /**
     * Builds the exit confirmation through DialogUtils, with the button behaviour carried by
     * ExitConfirmDialogInfo; onExitRequested accepts a null result.
     */
    public Dialog createExitDialog() {
        ConfirmDialogInfo info = new ExitConfirmDialogInfo(this);
        
        info.cancelable = true;
        info.title = getResources().getString(R.string.app_treasure_box_exit_confirm_dialog_title);
        info.content = getResources().getString(R.string.app_treasure_box_exit_confirm_dialog_content);
        info.leftBtnText = getResources().getString(R.string.app_treasure_box_exit_confirm_dialog_left_btn_txt);
        info.rightBtnText = getResources().getString(R.string.app_treasure_box_exit_confirm_dialog_right_btn_txt);
        info.canceledOnTouchOutside = true;
        
        Dialog d = DialogUtils.createDialog(info);

        return d;
    }
    
    /**
     * Makes innerView visible again and dismisses the dialog, then sends pending items to
     * UpdateManager. Message 1127 goes to the application event handler at once, and 1128 follows
     * after 5000 ms.
     */
    public void closeBox() {
        if (innerView != null) {
            innerView.setVisibility(View.VISIBLE);
            dialog.dismiss();
        }
        addToUpdateList();

        AstApp.getInstance().getEventHandler().sendMessage(AstApp.getInstance().getEventHandler().obtainMessage(1127));

        AstApp.getInstance().getEventHandler().sendMessageDelayed(AstApp.getInstance().getEventHandler().obtainMessage(1128),
                5000L);
    }

    /**
     * Builds "0" + position + "_" + the NumberFormatUtils form of source. Position 3 with source 2
     * gives "03_" followed by the formatted 2. A position of 10 or more gives three digits before
     * the underscore.
     */
    final String buildStatSlot(int i, int source) {
        return "0" + String.valueOf(i) + "_" + NumberFormatUtils.formatIndex(source);
    }
}
