/*
 * Drives the APK manager screen. onCreate builds the title, a header container, a scanning list, a
 * result list and a delete footer, then registers scanListener with the APK resource manager and
 * starts a scan. Progress and results reach the activity through the listener and handler objects
 * it creates, which are handed this activity and can call the access$ helpers. onApkListLoaded
 * totals the sizes and the selection, then updates the header, the footer and the list that fits
 * the scan phase. While scanning, the container holds scanHeaderView; after a scan it holds
 * resultHeaderView over the grouped result list.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.ApkResultHeaderView;
import com.tencent.assistant.component.ApkScanningHeaderView;
import com.tencent.assistant.component.AppInfoPopupWindow;
import com.tencent.assistant.component.AppInfoPopupWindowBuilder;
import com.tencent.assistant.component.FooterView;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.listview.ApkResultListView;
import com.tencent.assistant.component.listview.ApkScanningListView;
import com.tencent.assistant.localres.ApkResourceManager;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.callback.ApkScanCallback;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.TemporaryThreadManager;

import java.util.List;
import java.util.Map;

public class ApkMgrActivity extends BaseActivity {
    private Context context;
    private SecondNavigationTitleView titleView;
    /**
     * Set on each touch down while popupWindow exists: true when that touch closed an open popup,
     * false when none was showing.
     */
    boolean popupDismissedByTouch = false;
    private RelativeLayout headerContainer;
    ApkScanningHeaderView scanHeaderView;
    ApkResultHeaderView resultHeaderView;
    private ApkScanningListView scanListView = null;
    ApkResultListView resultListView = null;
    FooterView footerView = null;
    public AppInfoPopupWindow popupWindow = null;
    public AppInfoPopupWindow secondPopupWindow = null;
    /**
     * Taken from LocalResManager in initScanner; it also supplies the grouped result map that
     * updateListViews reads once scanning has ended.
     */
    ApkResourceManager localResManager = null;
    /**
     * Forwarded to resultListView.setResults together with the result map; this class only reads
     * it.
     */
    boolean isAutoSelect = false;
    /**
     * Shared with both header views and both list views, so messages from all of them are handled
     * by ApkMgrHandler for this activity.
     */
    Handler handler = new ApkMgrHandler(this);
    private ApkScanCallback scanListener = new ApkScanListener(this);
    ExpandableListView.OnChildClickListener childClickListener = new ApkChildClickListener(this);

    // Accessors used by the listener classes of this activity.
    static void access$700(ApkMgrActivity activity, int selectedCount, long selectedSize, boolean autoSelected) {
        activity.updateFooter(selectedCount, selectedSize, autoSelected);
    }

    static void access$800(ApkMgrActivity activity, long size, String text, boolean finished) {
        activity.showScanningHeader(size, text, finished);
    }

    static void access$900(ApkMgrActivity activity, View anchor, LocalApkInfo apkInfo, int groupPosition, int childPosition) {
        activity.showItemPopup(anchor, apkInfo, groupPosition, childPosition);
    }

    static void access$1000(ApkMgrActivity activity, String sizeText) {
        activity.showClearToast(sizeText);
    }

    static void access$1100(ApkMgrActivity activity, List list, boolean isScanning, boolean autoSelected, boolean refreshHeader) {
        activity.onApkListLoaded(list, isScanning, autoSelected, refreshHeader);
    }

    @Override
    public int getPageId() {
        return STConst.ST_PAGE_APK_MANAGER;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_apk_manager);
        this.context = this;
        // Views are built before the scan starts so that scan callbacks find the header, the lists
        // and the footer already assigned.
        initTitleAndHeader();
        initScanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open popup menu so that none stays attached to the window while the activity
        // is not in front.
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        if (this.secondPopupWindow != null) {
            this.secondPopupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the destroy task is handed to TemporaryThreadManager, so
        // no further scan results are delivered to this activity while it is being destroyed.
        this.localResManager.unregisterListener(this.scanListener);
        TemporaryThreadManager.get().start(new ApkMgrDestroyTask(this));
        super.onDestroy();
    }

    private void initTitleAndHeader() {
        this.titleView = (SecondNavigationTitleView) findViewById(R.id.title_view);
        this.titleView.setActivity(this);
        this.titleView.setTitle(getString(R.string.apkmgr_title));
        this.titleView.hideRightLayout();
        this.headerContainer = (RelativeLayout) findViewById(R.id.header_view);
        // The scanning header is attached first with zero size and count; the result header is
        // created here but is only attached when a scan finishes, in updateResultHeader.
        this.scanHeaderView = new ApkScanningHeaderView(this, null);
        this.scanHeaderView.showResult(0L, 0);
        this.scanHeaderView.setHandler(this.handler);
        this.headerContainer.addView(this.scanHeaderView);
        this.resultHeaderView = new ApkResultHeaderView(this, null);
        this.resultHeaderView.updateResult(0L, 0, false);
        this.resultHeaderView.setHandler(this.handler);
        initLists();
        initFooter();
    }

    private void initFooter() {
        this.footerView = (FooterView) findViewById(R.id.footer_view);
        this.footerView.setButtonText(getString(R.string.apkmgr_delete));
        // Delete starts disabled; updateFooter enables it only once at least one APK is checked.
        this.footerView.setEnabledState(false);
        this.footerView.setTag(R.id.tma_st_slot_tag, "05_001");
        this.footerView.setOnClickListener(new FooterDeleteClickListener(this));
    }

    private void initScanner() {
        this.localResManager = LocalResManager.getInstance().getApkResourceManager();
        this.localResManager.registerListener(this.scanListener);
        // Registration comes before startScan so the listener is already in place for the first
        // callback.
        this.localResManager.startScan();
    }

    private void initLists() {
        this.scanListView = (ApkScanningListView) findViewById(R.id.sacn_content_view);
        this.scanListView.setHandler(this.handler);
        this.resultListView = (ApkResultListView) findViewById(R.id.result_content_view);
        this.resultListView.setOnChildClickListener(this.childClickListener);
        this.resultListView.setHandler(this.handler);
    }

    /**
     * Makes the header, both lists and the footer visible at once; unlike the update methods, it
     * does not choose between the scan views and the result views.
     */
    final void showAllViews() {
        this.headerContainer.setVisibility(View.VISIBLE);
        this.scanListView.setVisibility(View.VISIBLE);
        this.resultListView.setVisibility(View.VISIBLE);
        this.footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Used for the summary or empty state: the container is cleared and refilled with
     * scanHeaderView in its state form, and both lists and the footer are hidden. updateListViews
     * also calls it with size 0 and empty text when a finished scan leaves no results.
     */
    private void showScanningHeader(long size, String text, boolean finished) {
        this.headerContainer.setVisibility(View.VISIBLE);
        this.headerContainer.removeAllViews();
        this.scanHeaderView.hideScanningViews();
        this.scanHeaderView.showState(size, text, finished);
        this.headerContainer.addView(this.scanHeaderView);
        this.scanListView.setVisibility(View.GONE);
        this.resultListView.setVisibility(View.GONE);
        this.footerView.setVisibility(View.GONE);
    }

    private void updateFooter(int selectedCount, long selectedSize, boolean autoSelected) {
        String sizeText = FileSizeUtils.formatSize(selectedSize);
        String string = getString(R.string.apkmgr_delete);
        // With a selection, the label becomes the auto text when the selection was made
        // automatically, and the second text is filled with the count and the formatted size, e.g.
        // 2 and the formatted form of 30 MB. With nothing selected, the footer is disabled and
        // only the plain delete label is set.
        if (selectedCount > 0) {
            this.footerView.setEnabledState(true);
            if (autoSelected) {
                string = getString(R.string.apkmgr_delete_auto);
            }
            this.footerView.setTexts(string, " " + String.format(getString(R.string.apkmgr_delete_format), Integer.valueOf(selectedCount), sizeText));
            return;
        }
        this.footerView.setEnabledState(false);
        this.footerView.setButtonText(string);
    }

    private void updateResultHeader(long totalSize, int count, boolean isScanning, boolean refreshHeader) {
        // During a scan, only the running total and count in scanHeaderView change. Afterwards the
        // container's content is replaced by resultHeaderView, and requestLayout makes it measure
        // again with the new result.
        if (isScanning) {
            String format = String.format(getString(R.string.apkmgr_header_tatal_size), Integer.valueOf(count));
            this.scanHeaderView.showSize(totalSize, format);
        } else {
            this.headerContainer.removeAllViews();
            this.headerContainer.addView(this.resultHeaderView);
            this.resultHeaderView.updateResult(totalSize, count, refreshHeader);
            this.resultHeaderView.requestLayout();
        }
    }

    private void updateListViews(List list, boolean isScanning) {
        // While scanning, the flat list passed in goes to scanListView and the result list is
        // hidden.
        if (isScanning) {
            this.scanListView.setApps(list);
            this.scanListView.setVisibility(View.VISIBLE);
            this.resultListView.setVisibility(View.GONE);
            return;
        }
        // After a scan, the grouped result map from the manager is shown instead of the flat list
        // passed in. A null or empty map falls back to the scanning header with zero size, which
        // also hides both lists and the footer.
        Map resultMap = this.localResManager.getResultMap();
        if (resultMap == null || resultMap.isEmpty()) {
            showScanningHeader(0L, "", false);
            return;
        }
        this.resultListView.setResults(resultMap, this.isAutoSelect);
        this.resultListView.setVisibility(View.VISIBLE);
        this.scanListView.setVisibility(View.GONE);
    }

    /**
     * Handles every list update. A null or empty list leaves all views unchanged. Otherwise one
     * pass sums the size of all non-null entries, and the count and size of the checked ones. For
     * example, sizes 10, 20 and 30 with the first two checked give totalSize 60, selectedCount 2
     * and selectedSize 30.
     */
    private void onApkListLoaded(List list, boolean isScanning, boolean autoSelected, boolean refreshHeader) {
        boolean allSelected;
        long totalSize = 0;
        if (list != null && !list.isEmpty()) {
            int selectedCount = 0;
            long selectedSize = 0;
            for (int index = 0; index < list.size(); index++) {
                LocalApkInfo localApkInfo = (LocalApkInfo) list.get(index);
                if (localApkInfo != null) {
                    if (localApkInfo.isChecked) {
                        selectedCount++;
                        selectedSize += localApkInfo.fileSize;
                    }
                    totalSize += localApkInfo.fileSize;
                }
            }
            // The count is list.size(), so null entries are counted here even though they add no
            // size.
            updateResultHeader(totalSize, list.size(), isScanning, refreshHeader);
            if (!isScanning) {
                // Select-all is ticked only when every entry is checked; a null entry can never
                // count as checked, so it keeps this false.
                if (selectedCount == list.size()) {
                    allSelected = true;
                } else {
                    allSelected = false;
                }
                this.resultHeaderView.setSelectAllState(allSelected);
            }
            // The footer and the lists are updated in both phases; updateListViews decides which
            // list is visible.
            updateFooter(selectedCount, selectedSize, autoSelected);
            updateListViews(list, isScanning);
        }
    }

    /**
     * Acts as a toggle: if the menu is already showing, this tap only closes it. A null apkInfo
     * shows nothing.
     */
    private void showItemPopup(View anchor, LocalApkInfo localApkInfo, int groupPosition, int childPosition) {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        } else if (localApkInfo != null) {
            // An APK that is not installed gets an install button and a delete button in the wider
            // popup; an installed one gets only delete. The numbers passed to the builder are used
            // as given.
            if (localApkInfo == null || !localApkInfo.isInstalled) {
                this.popupWindow = new AppInfoPopupWindowBuilder(this.context, 124, 60).addButton(this.context.getString(R.string.apkmgr_menu_install), new InstallMenuListener(this, localApkInfo, groupPosition, childPosition)).addButton(this.context.getString(R.string.apkmgr_menu_delete), new DeleteMenuListener(this, localApkInfo, groupPosition, childPosition)).build();
            } else {
                this.popupWindow = new AppInfoPopupWindowBuilder(this.context, 62, 60).addButton(this.context.getString(R.string.apkmgr_menu_delete), new DeleteMenuListener(this, localApkInfo, groupPosition, childPosition)).build();
            }
            // The offsets are converted from dp, so the popup sits at the same place relative to
            // the anchor on any screen density.
            this.popupWindow.show(anchor, DensityUtils.dip2px(this, -19.0f), DensityUtils.dip2px(this, 13.0f));
        }
    }

    private void showClearToast(String sizeText) {
        Toast.makeText(this.context, String.format(this.context.getString(R.string.apkmgr_delete_tip_for_clear_rubbish), sizeText), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Action 0 is MotionEvent.ACTION_DOWN. Any new touch closes open popups before the event
        // reaches the views, and popupDismissedByTouch records whether the main popup was closed
        // this way.
        switch (motionEvent.getAction()) {
            case 0:
                if (this.popupWindow != null) {
                    if (this.popupWindow.isShowing()) {
                        this.popupWindow.dismiss();
                        this.popupDismissedByTouch = true;
                    } else {
                        this.popupDismissedByTouch = false;
                    }
                }
                if (this.secondPopupWindow != null && this.secondPopupWindow.isShowing()) {
                    this.secondPopupWindow.dismiss();
                    break;
                }
                break;
        }
        // An exception thrown during dispatch is printed and the event is reported as not handled,
        // instead of propagating out of the activity.
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
