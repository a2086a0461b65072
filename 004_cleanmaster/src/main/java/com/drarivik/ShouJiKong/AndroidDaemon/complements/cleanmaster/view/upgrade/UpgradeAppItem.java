/*
 * Builds one row of an app upgrade list entirely in code, and rebinds it to a ListAppBean each
 * time build is called. The row shows the icon, name, version change and sizes. It also has an
 * action button whose text, background and visibility follow the bean's download type, a download
 * progress area, and an expandable block of update notes with ignore and cancel-ignore links.
 * build must run before anything else reads the bean: it tags the clickable views for an outside
 * click listener, restores the notes' expansion state from a static map keyed by package name, and
 * registers the item with the download manager for progress. Progress callbacks go through the
 * application's message handler back into the progress and rate updates. The adapter reports list
 * scrolling so that height growth from expanding notes is passed on only while the list is idle.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.BaseView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.AppGetManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.ImageUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.StringUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download.DownloadProgressListener;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ColorStrDef;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache.IUBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.AppIconImageView;

import java.util.HashMap;

/**
 * Acts as its own download progress listener, as the click listener of the update notes block, and
 * as the scroll listener that the adapter informs.
 */
public class UpgradeAppItem extends LinearLayout implements DownloadProgressListener, View.OnClickListener,
        AppUpgradeAdapter.ListViewScrollListener {
    /**
     * Signature type that marks an incremental upgrade. Wherever the bean carries it, sizes and
     * progress come from the patch size rather than the full size, and the progress bar's two fill
     * colors are swapped.
     */
    private static final int APP_INCREMENTAL_UPGTADE = 4;
    private BaseView mBaseView = null;
    /**
     * Set from build. When true, the ignore link stays hidden even for an expanded, non-ignored
     * row, because that check runs last in checkInfoExpend.
     */
    public Boolean isNew = false;
    /**
     * Baseline percentage for incremental upgrades. checkViewStatus sets it to the share of the
     * full size the patch does not cover, and setCurrentProgress adds to it; it is zero for other
     * upgrades. It is also the position value handed to the expand listener in onSizeChanged.
     */
    private int pos = 0;

    /**
     * Next id handed out by getBasicId; starting at 6 keeps the generated ids clear of the fixed
     * ids 1 to 5 declared below.
     */
    private int mBasicId = 6;

    /**
     * Updated by the adapter through notifyListViewScrollState; onSizeChanged reports height
     * growth only while this is true.
     */
    private boolean isListViewIdle = true;

    /**
     * Expansion state of the update notes, shared by every row and keyed by package name. Because
     * of that, the state survives view recycling: any row that binds to a package restores that
     * package's state. An absent key and a false value both mean collapsed; onClick only ever
     * stores true or removes the key.
     */
    private static HashMap<String, Boolean> sExpendIndexMap = new HashMap<String, Boolean>();
    /**
     * Returns every package to collapsed; rows already on screen keep their look until
     * checkInfoExpend runs for them again on the next bind or tap.
     */
    public static void clearExpendIndex() {
        if (sExpendIndexMap != null) {
            sExpendIndexMap.clear();
        }
    }

    /**
     * Forgets the expansion state of one package, so its next bind shows it collapsed; a null name
     * is ignored.
     */
    public static void removeExpend(String pkName) {
        if (pkName != null && sExpendIndexMap != null) {
            sExpendIndexMap.remove(pkName);
        }
    }

    /**
     * Both constructors set mContext and mResUtil before init, because every init step reads
     * dimensions, strings and drawables through them.
     */
    public UpgradeAppItem(Context context, BaseView view) {
        super(context);
        this.mBaseView = view;
        this.mContext = context;
        mResUtil = ResUtil.getInstance(mContext);
        init();
    }

    public UpgradeAppItem(Context context, AttributeSet attrs, BaseView view) {
        super(context, attrs);
        this.mBaseView = view;
        this.mContext = context;
        mResUtil = ResUtil.getInstance(mContext);
        init();
    }

    /**
     * Children are added in a fixed vertical order: blank header, ignore-count header, two
     * one-pixel divider lines, then the row body. The two headers start hidden and the lines start
     * visible; build then adjusts the ignore-count header and the lines per position. The bt_stop
     * string is cached so showAppDownloadRate can tell whether the button already reads as a stop
     * button.
     */
    private void init() {
        mPaddingLeftDefault = mResUtil.getDimen("padding_left_default");
        mPaddingRightDefault = mResUtil.getDimen("padding_right_default");

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        this.setBackgroundColor(Color.parseColor(ColorStrDef.list_item_bg));
        this.setOrientation(LinearLayout.VERTICAL);

        mBlankHeader = new UpgradeAppItemBlankHeader(mContext);
        mBlankHeader.setVisibility(View.GONE);
        addView(mBlankHeader);

        initHeadText();
        initDivider();
        initChildView();

        mStopStr = mResUtil.getString("bt_stop");
    }

    /**
     * Header that build shows above the row with the number of ignored apps. It is made clickable
     * so it consumes its own taps.
     */
    private void initHeadText() {
        mHeadText = new TextView(mContext);
        mHeadText.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, "other_app_catalog_text_bg.png"));
        mHeadText.setGravity(Gravity.CENTER_VERTICAL);
        int left = UIutil.dip2px(mContext, 15);
        mHeadText.setPadding(left, 0, 0, 0);
        mHeadText.setTextColor(Color.parseColor(ColorStrDef.blue_title_text_black));
        mHeadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("pinned_title_text"));

        mHeadText.setClickable(true);
        mHeadText.setVisibility(View.GONE);

        int height = UIutil.dip2px(mContext, 25f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, height);
        mHeadText.setLayoutParams(params);
        addView(mHeadText);
    }

    /**
     * Two stacked one-pixel lines in two divider colors, drawn above the body; setDivider hides
     * both for the first row.
     */
    private void initDivider() {
        white_line_view = new View(mContext);
        black_line_view = new View(mContext);

        white_line_view.setBackgroundColor(Color.parseColor(ColorStrDef.recomand_list_divider_gray));
        black_line_view.setBackgroundColor(Color.parseColor(ColorStrDef.recomand_list_divider_white));

        addView(white_line_view, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 1));
        addView(black_line_view, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 1));
    }

    /**
     * Row body: a fixed-height horizontal line holding the icon, text column, install button and
     * cancel-ignore link, followed by the update notes block. The body gets the id CHILD and,
     * through bindTag, the bean as tag, so a shared click listener can tell a body tap from a
     * button tap and still find the bean.
     */
    private void initChildView() {
        mChildView = new LinearLayout(mContext);
        mChildView.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                0, "list_item_bg_on.png"));
        mChildView.setOrientation(LinearLayout.VERTICAL);
        mChildView.setId(CHILD);

        LinearLayout linear1 = new LinearLayout(mContext);
        linear1.setClipChildren(true);
        int top = mResUtil.getDimen("upgrade_padding_top_default");
        linear1.setPadding(0, top,
                0, 0);
        // Blocking descendant focus keeps the button and links inside the line from taking focus,
        // so the row can still be tapped as a whole in the list.
        linear1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        linear1.setGravity(Gravity.CENTER_VERTICAL);
        int height = mResUtil.getDimen("upgrade_list_item_height");
        LinearLayout.LayoutParams linear1Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, height);
        linear1.setLayoutParams(linear1Params);

        initIconLayout(linear1);
        initContentLayout(linear1);
        initAppInstallButton(linear1);
        initCancelIgnoreBtn(linear1);

        mChildView.addView(linear1);

        initUpdInfoContainer(mChildView);

        int left = mPaddingLeftDefault;
        mChildView.setPadding(left, 0, 0, 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mChildView.setLayoutParams(params);

        this.addView(mChildView);
    }

    /**
     * Icon centred in a wrap-content column that fills the line's height; it shows the default
     * icon until loadImage replaces it.
     */
    private void initIconLayout(LinearLayout parent) {
        if (parent != null) {
            RelativeLayout iconLayout = new RelativeLayout(mContext);
            iconLayout.setGravity(Gravity.CENTER_VERTICAL);
            app_icon_imageView = new AppIconImageView(mContext);
            app_icon_imageView.setId(ICON);
            app_icon_imageView.setImageDrawable(BitmapUtil.getDrawable(mContext, "default_icon.png"));
            int iconWidth = mResUtil.getDimen("app_item_icon_width");
            int iconHeight = mResUtil.getDimen("app_item_icon_height");

            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            iconLayout.addView(app_icon_imageView, iconParams);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            iconLayout.setLayoutParams(params);
            parent.addView(iconLayout);
        }
    }

    /**
     * Zero width with weight 1 lets the text column take whatever width the icon, button and link
     * leave. Its children are the name, the size line, the version line and the progress area. For
     * most download states, checkViewStatus shows either the size and version lines or the
     * progress area, not both.
     */
    private void initContentLayout(LinearLayout parent) {
        if (parent != null) {
            LinearLayout contentLayout = new LinearLayout(mContext);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            int left = mPaddingLeftDefault;
            int top = mResUtil.getDimen("upgrade_padding_top_default");
            contentLayout.setPadding(left, top, 0, 0);
            int height = mResUtil.getDimen("upgrade_list_item_height");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, height, 1.0f);
            params.gravity = Gravity.CENTER_VERTICAL;
            contentLayout.setLayoutParams(params);

            initUpgradeName(contentLayout);
            initSizeLayout(contentLayout);
            initAppDownLinearout(contentLayout);
            initAppProgressLayout(contentLayout);

            parent.addView(contentLayout);
        }
    }

    private void initUpgradeName(LinearLayout parent) {
        if (parent != null) {
            app_name_TextView = new TextView(mContext);
            app_name_TextView.setSingleLine();
            app_name_TextView.setTextColor(Color.parseColor(ColorStrDef.list_item_title));
            app_name_TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("upgrade_item_name"));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            int right = mPaddingRightDefault;
            params.setMargins(0, 0, right, 0);
            app_name_TextView.setLayoutParams(params);
            parent.addView(app_name_TextView);
        }
    }

    /**
     * Two texts side by side. The first is the full size, struck through for incremental upgrades;
     * the second is the formatted patch size, which stays empty otherwise.
     */
    private void initSizeLayout(LinearLayout parent) {
        if (parent != null) {
            app_size_layout = new LinearLayout(mContext);
            mRealSizeTextView = new TextView(mContext);
            mRealSizeTextView.setTextColor(Color.parseColor(ColorStrDef.list_item_content));
            int size = mResUtil.getDimen("upgrade_item_detail");
            mRealSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            LinearLayout.LayoutParams realSizeParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            realSizeParams.setMargins(0, 0, mResUtil.getDimen("app_increment_merge_top"), 0);
            mRealSizeTextView.setLayoutParams(realSizeParams);
            app_size_layout.addView(mRealSizeTextView);

            mOriginalSizeTextView = new TextView(mContext);
            mOriginalSizeTextView.setTextColor(Color.parseColor(ColorStrDef.list_item_content));
            mOriginalSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            LinearLayout.LayoutParams originalSizeParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            realSizeParams.setMargins(mResUtil.getDimen("app_increment_merge_top"), 0, 0, 0);
            mOriginalSizeTextView.setLayoutParams(originalSizeParams);
            app_size_layout.addView(mOriginalSizeTextView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            int right = mPaddingRightDefault;
            params.setMargins(0, 0, right, 0);
            app_size_layout.setLayoutParams(params);

            parent.addView(app_size_layout);
        }
    }

    /**
     * Old version, a tip image, then the new version on one line; checkViewStatus fills both
     * texts.
     */
    private void initAppDownLinearout(LinearLayout parent) {
        if (parent != null) {
            app_down_Linearout = new LinearLayout(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            app_down_Linearout.setLayoutParams(params);

            app_detail_TextView = new TextView(mContext);
            app_detail_TextView.setSingleLine();
            app_detail_TextView.setTextColor(Color.parseColor(ColorStrDef.list_item_content));
            int size = mResUtil.getDimen("upgrade_item_detail");
            app_detail_TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            app_detail_TextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            app_down_Linearout.addView(app_detail_TextView);

            ImageView tipImage = new ImageView(mContext);
            tipImage.setScaleType(ScaleType.FIT_CENTER);
            tipImage.setImageDrawable(BitmapUtil.getDrawable(mContext, "upgrade_tips.png"));
            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tipParams.gravity = Gravity.CENTER_VERTICAL;
            tipImage.setLayoutParams(tipParams);
            app_down_Linearout.addView(tipImage);

            app_detail_new_versionTextView = new TextView(mContext);
            app_detail_new_versionTextView.setSingleLine();
            app_detail_new_versionTextView.setTextColor(Color.parseColor(ColorStrDef.list_item_content));
            app_detail_new_versionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            app_detail_new_versionTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            app_down_Linearout.addView(app_detail_new_versionTextView);

            parent.addView(app_down_Linearout);
        }
    }

    /**
     * Progress area: a line holding the size-so-far text and the download rate, each with weight 1
     * so they split the width, above a horizontal bar. The bar's maximum is 100, so progress and
     * secondary progress are percentages; updateProgressBar later rebuilds its drawable.
     */
    private void initAppProgressLayout(LinearLayout parent) {
        if (parent != null) {
            app_progress_layout = new LinearLayout(mContext);
            app_progress_layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            app_progress_layout.setLayoutParams(params);

            LinearLayout linear1 = new LinearLayout(mContext);
            linear1.setOrientation(LinearLayout.HORIZONTAL);
            linear1.setLayoutParams(params);

            upgrade_app_percent = new TextView(mContext);
            upgrade_app_percent.setSingleLine();
            upgrade_app_percent.setTextColor(Color.parseColor(ColorStrDef.list_item_content));
            upgrade_app_percent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mResUtil.getDimen("download_list_item_detail"));

            LinearLayout.LayoutParams upgradePercentParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
            upgradePercentParams.setMargins(UIutil.dip2px(mContext, 5), 0, 0, 0);

            upgrade_app_percent.setLayoutParams(upgradePercentParams);

            mDownloadRateTx = new TextView(mContext);
            mDownloadRateTx.setGravity(Gravity.RIGHT);
            mDownloadRateTx.setTextColor(Color.parseColor(ColorStrDef.list_item_content));
            mDownloadRateTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("upgrade_item_detail"));
            LinearLayout.LayoutParams downloadRateParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
            mDownloadRateTx.setLayoutParams(downloadRateParams);

            linear1.addView(upgrade_app_percent);
            linear1.addView(mDownloadRateTx);
            app_progress_layout.addView(linear1);

            downprogressBar = new ProgressBar(mContext, null, -1);
            downprogressBar.setMinimumHeight(UIutil.dip2px(mContext, 5));
            downprogressBar.setProgressDrawable(mContext.getResources()
                    .getDrawable(android.R.drawable.progress_horizontal));
            downprogressBar.setIndeterminate(false);
            downprogressBar.setMax(100);
            downprogressBar.setProgress(0);
            downprogressBar.setSecondaryProgress(1);
            int height = UIutil.dip2px(mContext, 5);
            LinearLayout.LayoutParams downprogressBarParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, height);
            downprogressBarParams.setMargins(0, height, 0, height);
            downprogressBar.setLayoutParams(downprogressBarParams);
            app_progress_layout.addView(downprogressBar);

            parent.addView(app_progress_layout);
        }
    }

    /**
     * Hidden until checkViewStatus binds a non-ignored bean. Its id UPGRADE_APP_BTN and the bean
     * tag from bindTag let the shared click listener act on the right app.
     */
    private void initAppInstallButton(LinearLayout parent) {
        if (parent != null) {
            app_install_Button = new Button(mContext);
            app_install_Button.setId(UPGRADE_APP_BTN);
            app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                    "btn_normal.9.png", "btn_on.9.png"));
            app_install_Button.setFocusable(false);
            app_install_Button.setTextColor(BitmapUtil.getColorSelector(Color.parseColor(ColorStrDef.btn_text_blue),
                    Color.parseColor(ColorStrDef.White)));
            app_install_Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("install_btn_text"));
            app_install_Button.setVisibility(View.GONE);

            int width = mResUtil.getDimen("install_btn_width");
            int height = mResUtil.getDimen("install_btn_heigh");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            int right = mResUtil.getDimen("upgrade_app_btn_right1");
            params.setMargins(0, 0, right, 0);

            app_install_Button.setLayoutParams(params);
            parent.addView(app_install_Button);
        }
    }

    /**
     * Underlined text used as a button. checkInfoExpend shows it only for ignored items, and
     * checkViewStatus hides the install button for those same items, so the two take turns in the
     * row.
     */
    private void initCancelIgnoreBtn(LinearLayout parent) {
        if (parent != null) {
            mCancelIgnoreBtn = new TextView(mContext);
            mCancelIgnoreBtn.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            mCancelIgnoreBtn.getPaint().setAntiAlias(true);
            mCancelIgnoreBtn.setId(CANCEL_IGNORE_BTN);
            int minpixels = mResUtil.getDimen("upgrade_btn_width");
            mCancelIgnoreBtn.setMinWidth(minpixels);
            int right = mResUtil.getDimen("install_btn_marge_right1");
            mCancelIgnoreBtn.setPadding(0, 0, right, 0);
            mCancelIgnoreBtn.setFocusable(false);
            mCancelIgnoreBtn.setGravity(Gravity.CENTER);
            mCancelIgnoreBtn.setText(mResUtil.getString("cancel_ignore"));
            mCancelIgnoreBtn.setTextColor(Color.parseColor(ColorStrDef.search_head_bg));
            mCancelIgnoreBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("upgrade_item_detail"));

            int height = mResUtil.getDimen("install_btn_heigh");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, height);
            params.gravity = Gravity.CENTER_VERTICAL;
            mCancelIgnoreBtn.setLayoutParams(params);
            parent.addView(mCancelIgnoreBtn);
        }
    }

    /**
     * Update notes block. This item is its click listener, so a tap toggles expansion in onClick
     * rather than going to the listener passed to setClickListener.
     */
    private void initUpdInfoContainer(LinearLayout parent) {
        if (parent != null) {
            mUpdInfoContainer = new LinearLayout(mContext);
            mUpdInfoContainer.setOnClickListener(this);
            mUpdInfoContainer.setOrientation(LinearLayout.VERTICAL);
            mUpdInfoContainer.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                    "appupd_info_bg.9.png", "appupd_info_bg_on.9.png"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            int left = mResUtil.getDimen("upgrade_magin_left_default");
            int right = mResUtil.getDimen("upgrade_magin_left_default1");
            int bottom = mResUtil.getDimen("upgrade_padding_bottom_default");
            params.setMargins(left, 0, right, bottom);
            mUpdInfoContainer.setLayoutParams(params);

            initUpdInfoTitleView(mUpdInfoContainer);
            initUpdInfoDetailView(mUpdInfoContainer);
            initIgnoreBtn(mUpdInfoContainer);

            parent.addView(mUpdInfoContainer);
        }
    }

    /**
     * Arrow and title get generated ids before any rule refers to them, because RelativeLayout
     * rules find siblings by id. The arrow is aligned to the title's top and bottom, the title
     * sits right of the arrow, and the update time is pinned to the right edge.
     */
    private void initUpdInfoTitleView(LinearLayout parent) {
        if (parent != null) {
            mUpdInfoTitleLayout = new RelativeLayout(mContext);
            // The same dimension pads the top, left and right of the title line.
            int top = mResUtil.getDimen("upgrade_padding_bottom_default");
            int left = mResUtil.getDimen("upgrade_padding_bottom_default");
            int right = mResUtil.getDimen("upgrade_padding_bottom_default");
            mUpdInfoTitleLayout.setPadding(left, top, right, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            mUpdInfoTitleLayout.setLayoutParams(params);
            app_arrow = new ImageView(mContext);
            app_arrow.setId(getBasicId());
            mUpdInfoTitleView = new TextView(mContext);
            mUpdInfoTitleView.setId(getBasicId());
            app_arrow.setScaleType(ScaleType.FIT_CENTER);
            left = mResUtil.getDimen("upgrade_magin_left_default");
            right = mResUtil.getDimen("upgrade_magin_left");
            app_arrow.setPadding(left, 0, right, 0);
            app_arrow.setImageDrawable(BitmapUtil.getDrawable(mContext, "upgrade_triangle_down.png"));
            RelativeLayout.LayoutParams appArrowParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            appArrowParams.addRule(RelativeLayout.ALIGN_BOTTOM, mUpdInfoTitleView.getId());
            appArrowParams.addRule(RelativeLayout.ALIGN_TOP, mUpdInfoTitleView.getId());
            app_arrow.setLayoutParams(appArrowParams);

            mUpdInfoTitleView.setEllipsize(TruncateAt.END);
            mUpdInfoTitleView.setSingleLine();
            mUpdInfoTitleView.setText(mResUtil.getString("update_infos"));
            mUpdInfoTitleView.setTextColor(Color.parseColor(ColorStrDef.list_item_content));
            int size = mResUtil.getDimen("upgrade_item_detail");
            mUpdInfoTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            RelativeLayout.LayoutParams updInfoTitleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            updInfoTitleParams.addRule(RelativeLayout.RIGHT_OF, app_arrow.getId());
            mUpdInfoTitleView.setLayoutParams(updInfoTitleParams);

            app_update_time = new TextView(mContext);
            app_update_time.setTextColor(Color.parseColor(ColorStrDef.list_item_content));
            app_update_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            RelativeLayout.LayoutParams updateTimeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            updateTimeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            app_update_time.setLayoutParams(updateTimeParams);

            mUpdInfoTitleLayout.addView(app_arrow);
            mUpdInfoTitleLayout.addView(mUpdInfoTitleView);
            mUpdInfoTitleLayout.addView(app_update_time);

            parent.addView(mUpdInfoTitleLayout);
        }
    }

    /**
     * Holds the update notes rendered from HTML. checkInfoExpend clips it to two lines when
     * collapsed and lifts the limit when expanded.
     */
    private void initUpdInfoDetailView(LinearLayout parent) {
        if (parent != null) {
            mUpdInfoDetailView = new TextView(mContext);
            mUpdInfoDetailView.setFocusable(false);

            // The dimension is extra spacing added between lines, with the spacing multiplier left
            // at 1.
            mUpdInfoDetailView.setLineSpacing(mResUtil.getDimen("detail_content_text_padding"), 1);

            int left = mPaddingLeftDefault;
            int right = mPaddingRightDefault;
            int top = mResUtil.getDimen("upgrade_padding_top_default");
            mUpdInfoDetailView.setPadding(left, top, right, 0);
            mUpdInfoDetailView.setTextColor(Color.parseColor(ColorStrDef.list_item_content));
            mUpdInfoDetailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("upgrade_item_detail"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            mUpdInfoDetailView.setLayoutParams(params);

            parent.addView(mUpdInfoDetailView);
        }
    }

    /**
     * Right-aligned underlined link to ignore this update, placed inside the notes block.
     * checkInfoExpend shows it only when the block is expanded for a non-ignored item that is not
     * new.
     */
    private void initIgnoreBtn(LinearLayout parent) {
        if (parent != null) {
            RelativeLayout re = new RelativeLayout(mContext);
            int bottom = mResUtil.getDimen("appupd_hasinfo_tb_padding");
            re.setPadding(0, 0, 0, bottom);
            re.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

            mIgnoreBtn = new TextView(mContext);
            mIgnoreBtn.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            mIgnoreBtn.getPaint().setAntiAlias(true);
            mIgnoreBtn.setId(IGNORE_BTN);
            mIgnoreBtn.setFocusable(false);
            int top = mResUtil.getDimen("upgrade_padding_top_default");
            mIgnoreBtn.setPadding(0, top, 0, 0);
            mIgnoreBtn.setText(mResUtil.getString("ignore_upd"));
            mIgnoreBtn.setTextColor(Color.parseColor(ColorStrDef.search_head_bg));
            mIgnoreBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("upgrade_item_detail"));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            int left = mPaddingLeftDefault;
            int right = mPaddingRightDefault;
            params.setMargins(left, 0, right, 0);

            mIgnoreBtn.setLayoutParams(params);
            re.addView(mIgnoreBtn);
            parent.addView(re);
        }
    }

    private Context mContext;
    /**
     * Bean of the current bind. build sets it, and every later step and each progress callback
     * reads it, so none of them may run before the first build.
     */
    private ListAppBean mBean;
    private LinearLayout mChildView = null;
    private TextView mHeadText = null;
    private TextView mCancelIgnoreBtn = null;
    private TextView mIgnoreBtn = null;
    private TextView mUpdInfoTitleView = null;
    private TextView mUpdInfoDetailView = null;
    private LinearLayout mUpdInfoContainer = null;
    private RelativeLayout mUpdInfoTitleLayout = null;
    /**
     * Whether the bound bean belongs to the ignored list, as passed to build. When true, the row
     * shows the cancel-ignore link and neither the install button nor the progress area.
     */
    private boolean mIsIgnoreItem = false;
    private AppIconImageView app_icon_imageView;
    private LinearLayout app_down_Linearout;
    private LinearLayout app_size_layout;
    private LinearLayout app_progress_layout;
    private TextView app_detail_TextView;
    private TextView app_detail_new_versionTextView;
    private ProgressBar downprogressBar;
    private TextView upgrade_app_percent;
    private TextView app_name_TextView;
    private TextView mRealSizeTextView;
    private TextView mOriginalSizeTextView;
    private Button app_install_Button;
    private TextView app_update_time;
    private TextView mDownloadRateTx;
    private ImageView app_arrow;
    private View black_line_view;
    private View white_line_view;
    private ResUtil mResUtil;
    private UpgradeAppItemBlankHeader mBlankHeader;

    private String mStopStr;

    /**
     * Ids set on the clickable children so one shared listener can branch on the clicked view's
     * id; they stay below the first generated id 6.
     */
    public static final int UPGRADE_APP_BTN = 1;
    public static final int CHILD = 2;
    public static final int IGNORE_BTN = 3;
    public static final int CANCEL_IGNORE_BTN = 4;
    public static final int ICON = 5;

    private int mPaddingLeftDefault = 0;
    private int mPaddingRightDefault = 0;
    /**
     * Adapter callback told about height growth in onSizeChanged; while it is null nothing is
     * reported.
     */
    private AppUpgradeAdapter.OnExpendViewOpen mOnExpendViewOpen = null;

    /**
     * Stores the position in the bean and tags each clickable view with that same bean, so a
     * listener can read the bean and its position from whichever view was clicked. mBean must
     * already be set.
     */
    private void bindTag(int position) {
        mBean.setPosition(position);

        if (mChildView != null) {
            mChildView.setTag(mBean);
        }

        if (app_install_Button != null) {
            app_install_Button.setTag(mBean);
        }

        if (mIgnoreBtn != null) {
            mIgnoreBtn.setTag(mBean);
        }

        if (mCancelIgnoreBtn != null) {
            mCancelIgnoreBtn.setTag(mBean);
        }

    }

    /**
     * Shows the header with the ignore count formatted into the ignore_app_num string, or hides
     * it; num is read only when show is true.
     */
    private void showTitle(boolean show, int num) {
        if (mHeadText != null) {
            if (show) {
                mHeadText.setVisibility(View.VISIBLE);
                mHeadText.setText(mResUtil.getString("ignore_app_num", num));
            } else {
                mHeadText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first row has no lines above it; every other row shows both.
     */
    private void setDivider(int position) {
        if (position == 0) {
            black_line_view.setVisibility(View.GONE);
            white_line_view.setVisibility(View.GONE);
        } else {
            black_line_view.setVisibility(View.VISIBLE);
            white_line_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the notes block, the update time and the size line from the bean and the shared
     * expansion map. It runs on every bind and after every tap on the block, and does nothing
     * while no bean is bound.
     */
    private void checkInfoExpend() {
        if (mBean != null && sExpendIndexMap != null) {
            String key = mBean.getPkname();
            String updInfos = mBean.getUpdateInfo();

            // Update notes count as missing when empty or equal to NULL in any letter case, so
            // "null" also counts as no notes.
            boolean hasUpdInfo = true;
            boolean isExpend = false;

            if (TextUtils.isEmpty(updInfos)) {
                hasUpdInfo = false;
            }

            // The expansion state for this package is read here; a key stored with false would
            // count as collapsed just like a missing key.
            if (sExpendIndexMap.containsKey(key) && sExpendIndexMap.get(key).booleanValue()) {
                isExpend = true;
            }

            if (TextUtils.isEmpty(updInfos) || (!TextUtils.isEmpty(updInfos)) && updInfos.equalsIgnoreCase("NULL")) {
                hasUpdInfo = false;
            }
            if ( mBean.getLastUpdateTime() !=null && !TextUtils.isEmpty(mBean.getLastUpdateTime())){
                // Shows only the first 10 characters of the update time. A non-empty value shorter
                // than 10 characters is shown whole.
                app_update_time.setText(mBean.getLastUpdateTime().substring(0,
                        Math.min(10, mBean.getLastUpdateTime().length())));
            } else {
                app_update_time.setText("");
            }

            String updateInfoTitle = "";

            // With notes, the title uses the update_infos string and the trimmed notes pass
            // through StringUtil.getHtml before Html.fromHtml renders them. Without notes, the
            // title uses no_update_infos and the detail is cleared and hidden.
            if (hasUpdInfo) {
                updateInfoTitle += mResUtil.getString("update_infos");
                mUpdInfoDetailView.setText(Html.fromHtml(StringUtil.getHtml(updInfos.trim())));
                mUpdInfoDetailView.setVisibility(View.VISIBLE);
            } else {
                updateInfoTitle += mResUtil.getString("no_update_infos");
                mUpdInfoDetailView.setText("");
                mUpdInfoDetailView.setVisibility(View.GONE);
            }

            // Incremental upgrades show the full size struck through with the patch size beside
            // it. setFlags replaces the paint's whole flag set, so both branches switch
            // anti-aliasing back on right after. The other branch also drops the strike-through,
            // so a recycled row that showed an incremental upgrade loses it.
            if (mBean.getSignatureType() == APP_INCREMENTAL_UPGTADE) {
                mRealSizeTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mRealSizeTextView.getPaint().setAntiAlias(true);
                mRealSizeTextView.setText(mBean.getSize() + "M");
                // The patch size fills the placeholder of the upgrade_app_size string, and the
                // result is rendered through Html.fromHtml.
                String strTem = String.format(mResUtil.getString("upgrade_app_size"), mBean.getPatchSize2());
                mOriginalSizeTextView.setText(Html.fromHtml(" </font><font color='#60ad1c'>" + strTem + "</font>"));
            } else {
                mRealSizeTextView.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
                mRealSizeTextView.getPaint().setAntiAlias(true);
                mRealSizeTextView.setText(mBean.getSize() + "M");
                mOriginalSizeTextView.setText("");
            }

            mUpdInfoTitleView.setText(Html.fromHtml(updateInfoTitle));

            // Expanded: notes unlimited, ignore link shown, arrow pointing up. Collapsed: link
            // hidden, arrow pointing down, and notes clipped to two lines only when there are
            // notes; without notes the detail view is hidden anyway.
            if (isExpend) {
                mUpdInfoDetailView.setMaxLines(Integer.MAX_VALUE);
                mIgnoreBtn.setVisibility(View.VISIBLE);
                app_arrow.setImageDrawable(BitmapUtil.getDrawable(mContext, "upgrade_triangle_up.png"));
            } else {
                mIgnoreBtn.setVisibility(View.GONE);
                app_arrow.setImageDrawable(BitmapUtil.getDrawable(mContext, "upgrade_triangle_down.png"));
                if (hasUpdInfo) {
                    mUpdInfoDetailView.setMaxLines(2);
                }
            }

            // For ignored items the ignore link is hidden and the cancel-ignore link shown, and
            // the arrow is hidden only when there are no notes to expand. Other items always hide
            // the cancel-ignore link and show the arrow.
            if (mIsIgnoreItem) {
                mIgnoreBtn.setVisibility(View.GONE);
                mCancelIgnoreBtn.setVisibility(View.VISIBLE);
                if (!hasUpdInfo) {
                    app_arrow.setVisibility(View.GONE);
                } else {
                    app_arrow.setVisibility(View.VISIBLE);
                }
            } else {
                mCancelIgnoreBtn.setVisibility(View.GONE);
                app_arrow.setVisibility(View.VISIBLE);
            }

            // Runs last, so a new item never shows the ignore link, whatever the expansion state.
            if (isNew) {
                mIgnoreBtn.setVisibility(View.GONE);
            }
        }

    }

    public AppIconImageView getIconImg() {
        return app_icon_imageView;
    }

    /**
     * Sets the name and the old and new version texts. For non-ignored items it also sets the
     * install button and progress area from the bean's download type and signature type. It relies
     * on build having set mBean and mIsIgnoreItem, and it writes pos, which setCurrentProgress and
     * later progress messages read.
     */
    private void checkViewStatus() {

        app_name_TextView.setText(mBean.getName());

        String oldMessageInfo = null;
        String newMessageInfo = null;

        int oldV = 0;
        int newV = 0;

        // When the version names match, version codes are appended so the two sides still differ,
        // each shortened by getVersionNameFromVcode. For example, codes 1999 and 2001 become 999
        // and 1; since 999 is greater, the new side shows the full 2001 instead.
        if (mBean.getVersion() != null && mBean.getNewversion() != null
                && mBean.getVersion().equalsIgnoreCase(mBean.getNewversion())) {

            oldV = getVersionNameFromVcode(mBean.getVersioncode());
            newV = getVersionNameFromVcode(mBean.getNewversioncode());
            if (oldV > newV) {
                newV = (int) mBean.getNewversioncode();
            }

            // Example: version 1.2.3 with code 45 gives tmp (45) and a total length of 9, so the
            // text is V1.2.3(45). Version 1.2.3.4567 gives 14, which is over 10, so it is cut to
            // its first 6 characters plus ... and (45), giving 1.2.3....(45) with no V prefix.
            String tmp = "" + "(" + oldV + ")";

            if (mBean.getVersion().length() + tmp.length() > 10) {
                oldMessageInfo = mBean.getVersion().substring(0, 10 - tmp.length()) + "..." + tmp;
            } else {
                oldMessageInfo = "V" + mBean.getVersion() + tmp;
            }

            newMessageInfo = "<font color='#888888'>V" + mBean.getNewversion() + "(" + newV + ")</font>";

        } else {

            // Different names: the old name is cut to at most 10 characters and prefixed with V. A
            // null old version never reaches the view, because the check below skips it.
            String tmp;

            if (mBean.getVersion() != null && mBean.getVersion().length() > 10) {
                tmp = mBean.getVersion().substring(0, 10);
            } else {
                tmp = mBean.getVersion();
            }

            oldMessageInfo = "V" + tmp;

            if (mBean.getNewversion() != null) {
                newMessageInfo = "<font color='#888888'>V" + mBean.getNewversion() + "</font>";
            }
        }

        // Each version text is set only when that version exists and a text was built for it.
        if (mBean.getNewversion() != null && newMessageInfo != null) {
            app_detail_new_versionTextView.setText(Html.fromHtml(newMessageInfo));
        }

        if (mBean.getVersion() != null && oldMessageInfo != null) {
            app_detail_TextView.setText(oldMessageInfo);
        }

        // Ignored items show only the version and size lines; the method returns here, so no
        // download state is applied.
        if (mIsIgnoreItem) {
            app_install_Button.setVisibility(View.GONE);
            app_progress_layout.setVisibility(View.GONE);
            app_down_Linearout.setVisibility(View.VISIBLE);
            app_size_layout.setVisibility(View.VISIBLE);
            upgrade_app_percent.setVisibility(View.GONE);
            mDownloadRateTx.setVisibility(View.GONE);
            return;
        }

        // Non-ignored rows start from an enabled, clickable button with the default background;
        // later steps change text, colors and background according to the download type.
        app_install_Button.setVisibility(View.VISIBLE);
        app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                "btn_normal.9.png", "btn_on.9.png"));
        app_install_Button.setEnabled(true);
        app_install_Button.setClickable(true);

        if ((mBean.getDownLoadType() != 2 || mBean.getDownLoadType() != -2 || mBean.getDownLoadType() == 7 || mBean.getDownLoadType() == -3)) {
            app_install_Button.setTextColor(Color.WHITE);

            // Incremental upgrade: pos becomes the percentage of the full size the patch does not
            // need. For fractional sizes, a full size of 20 and a patch of 5 give (20 - 5) / 20 *
            // 100 = 75. The bar shows that as progress, and setCurrentProgress adds the downloaded
            // share as secondary progress. Other upgrades show the stored progress on both bars.
            if (mBean.getSignatureType() == APP_INCREMENTAL_UPGTADE) {
                pos = (int) (((mBean.getSize() - mBean.getPatchSize2()) / mBean.getSize()) * 100);
                downprogressBar.setProgress(pos);
                setCurrentProgress();
            } else {
                pos = 0;
                int tempprogressdata = mBean.getTempprogressdata();
                downprogressBar.setProgress(tempprogressdata);
                downprogressBar.setSecondaryProgress(tempprogressdata);
                // Download type 8 fills the secondary bar completely.
                if (mBean.getDownLoadType() == 8) {
                    downprogressBar.setSecondaryProgress(100);
                }
            }
            // Shows the size-so-far text; cases below that hide the progress area or the percent
            // text take precedence.
            setAppDownloadInfo();
        }

        if (mBean.getSignatureType() != APP_INCREMENTAL_UPGTADE && mBean.getSignatureType() != 0) {

            switch (mBean.getDownLoadType()) {
                case -2:
                case 2:
                    app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                            "btn_upgrade_normal.9.png", "btn_upgrade_on.9.png"));
                    break;
            }
        }

        // Each case sets the button's text, colors and background and picks whether the progress
        // area or the version and size lines are visible.
        switch (mBean.getDownLoadType()) {
            case 0: //正在下载
                app_install_Button.setText(mResUtil.getString("bt_stop"));
                app_install_Button.setTextColor(Color.WHITE);

                if (mBean.getSignatureType() == 1 || mBean.getSignatureType() == 2) {
                    app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                            "btn_upgrade_normal_red.9.png", "btn_upgrade_on_red.9.png"));
                } else {
                    app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                            "btn_normal_red.9.png", "btn_on_red.9.png"));
                }

                app_progress_layout.setVisibility(View.VISIBLE);
                app_down_Linearout.setVisibility(View.GONE);
                app_size_layout.setVisibility(View.GONE);
                upgrade_app_percent.setVisibility(View.VISIBLE);
                // The rate starts invisible, but showAppDownloadRate right after sets its text and
                // makes it visible. Since the button already reads stop, showAppDownloadRate
                // leaves the button alone.
                mDownloadRateTx.setVisibility(View.INVISIBLE);
                showAppDownloadRate();
                break;

            case -1://等待下载
                app_install_Button.setText(mResUtil.getString("download_wait"));
                app_install_Button.setTextColor(Color.parseColor(ColorStrDef.btn_text_blue));
                app_install_Button.setBackgroundDrawable(null);
                // Waiting: no background and not clickable; showAppDownloadRate makes the button
                // clickable again when a progress message arrives.
                app_install_Button.setClickable(false);
                app_progress_layout.setVisibility(View.VISIBLE);
                app_down_Linearout.setVisibility(View.GONE);
                app_size_layout.setVisibility(View.GONE);
                upgrade_app_percent.setVisibility(View.VISIBLE);
                mDownloadRateTx.setVisibility(View.INVISIBLE);
                break;

            case 1:
            case -3: //可继续下载
                if (mBean.getSignatureType() == 1 || mBean.getSignatureType() == 2) {
                    app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                            "btn_upgrade_normal.9.png", "btn_upgrade_on.9.png"));
                } else {
                    app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                            "btn_normal.9.png", "btn_on.9.png"));
                }
                app_install_Button.setTextColor(Color.WHITE);
                app_install_Button.setText(mResUtil.getString("bt_continue"));
                app_progress_layout.setVisibility(View.VISIBLE);
                app_down_Linearout.setVisibility(View.GONE);
                app_size_layout.setVisibility(View.GONE);
                upgrade_app_percent.setVisibility(View.VISIBLE);
                mDownloadRateTx.setVisibility(View.INVISIBLE);
                break;

            case 3: //已经安装
                app_install_Button
                        .setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                                "btn_normal_grey1.9.png",
                                "btn_on_grey1.9.png"));
                app_install_Button.setText(mResUtil.getString("bt_installed"));
                app_install_Button.setTextColor(BitmapUtil
                        .getColorSelector(Color.WHITE, Color.parseColor(ColorStrDef.btn_text_black)));
                app_progress_layout.setVisibility(View.GONE);
                app_down_Linearout.setVisibility(View.VISIBLE);
                app_size_layout.setVisibility(View.VISIBLE);
                upgrade_app_percent.setVisibility(View.GONE);
                mDownloadRateTx.setVisibility(View.GONE);
                break;

            case 2: //下载成功
                app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                        "btn_normal.9.png", "btn_on.9.png"));
                app_install_Button.setText(mResUtil.getString("bt_install"));
                app_install_Button.setTextColor(Color.WHITE);
                app_progress_layout.setVisibility(View.GONE);
                app_down_Linearout.setVisibility(View.VISIBLE);
                app_size_layout.setVisibility(View.VISIBLE);
                app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                        "btn_normal.9.png", "btn_on.9.png"));
                upgrade_app_percent.setVisibility(View.GONE);
                mDownloadRateTx.setVisibility(View.GONE);
                break;

            case -2: //未下载
                if (mBean.getSignatureType() == 1 || mBean.getSignatureType() == 2) {
                    app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                            "btn_upgrade_normal.9.png", "btn_upgrade_on.9.png"));
                } else {
                    app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                            "btn_normal.9.png", "btn_on.9.png"));
                }
                app_install_Button.setTextColor(Color.WHITE);

                if (mBean.isUpgradeListbean()) {//是升级
                    app_install_Button.setText(mResUtil.getString("bt_upgrade"));
                } else {
                    app_install_Button.setText(mResUtil.getString("bt_download"));
                }
                app_progress_layout.setVisibility(View.GONE);
                app_down_Linearout.setVisibility(View.VISIBLE);
                app_size_layout.setVisibility(View.VISIBLE);
                upgrade_app_percent.setVisibility(View.GONE);
                mDownloadRateTx.setVisibility(View.GONE);
                break;
            // Type 8 shows the installing text on a button with no background, over the version
            // and size lines.
            case 8:
                app_install_Button.setTextColor(BitmapUtil.getColorSelector(
                        Color.parseColor(ColorStrDef.btn_text_blue),
                        Color.parseColor(ColorStrDef.White)));
                app_install_Button.setBackgroundDrawable(null);
                app_install_Button.setText(mResUtil.getString("bt_installing"));
                app_progress_layout.setVisibility(View.GONE);
                app_down_Linearout.setVisibility(View.VISIBLE);
                app_size_layout.setVisibility(View.VISIBLE);
                upgrade_app_percent.setVisibility(View.GONE);
                mDownloadRateTx.setVisibility(View.GONE);
                break;

            case 7: //下载成功但没有安装
                if (mBean.getSignatureType() == 1 || mBean.getSignatureType() == 2) {
                    app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                            "btn_upgrade_normal.9.png", "btn_upgrade_on.9.png"));
                } else {
                    app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                            "btn_normal.9.png", "btn_on.9.png"));
                }
                app_install_Button.setTextColor(Color.WHITE);
                app_install_Button.setText(mResUtil.getString("bt_install"));
                // Rewriting the bean's type to 2 makes later binds take the download-success case.
                mBean.setDownLoadType(2);
                break;

            default:
                break;
        }
    }

    /**
     * Looks the icon up in the application's image cache by package name. On a miss it takes the
     * installed app's icon, wraps it, shows it and caches it under the same slot number used for
     * the lookup; if there is no usable bitmap it shows the default icon. If mBaseView's UI has no
     * active view, nothing is loaded and the icon keeps its current drawable.
     */
    private void loadImage(AppIconImageView view, ListAppBean bean) {
        view.setImageId(bean.getId());
        BaseView activityView = mBaseView.getUi().getActiveView();

        if (activityView != null) {
            int viewID = activityView.getViewId();
            IUBitmap cacheImage = ComptApplication.getInstance().getImageLoader()
                    .loadBitmap(6, bean.getPkname());
            if (cacheImage != null) {
                view.SetImageById(bean.getId(), cacheImage, viewID);
            } else {
                Bitmap bm = getAppIconBitmap(bean.getPkname());
                if (bm != null) {
                    IUBitmap bitmap = ComptApplication.getInstance().getImageLoader()
                            .newUBitmap(bm, viewID, bean.getPkname(), 6);
                    view.SetImageById(bean.getId(), bitmap, viewID);
                    ComptApplication
                            .getInstance()
                            .getImageLoader()
                            .cacheBitmap(6, bean.getPkname(), bitmap);
                } else {
                    view.setImageDrawable(BitmapUtil.getDrawable(mContext, "default_icon.png"));
                }
            }
        }
    }

    /**
     * Binds the row to a bean, and the order matters. mBean and the ignore flag come first because
     * every later step reads them, and isNew is set before checkInfoExpend, which reads it.
     * updateProgressBar runs before checkViewStatus sets the bar levels, and doBandUI runs last to
     * register this item for the bean's progress.
     */
    public void build(ListAppBean aBean, int position, boolean showTitle, int ignoreNum,
                      boolean isIgnore, boolean isNew) {
        this.mBean = aBean;
        mIsIgnoreItem = isIgnore;

        bindTag(position);
        this.isNew = isNew;
        setDivider(position);
        showTitle(showTitle, ignoreNum);
        checkInfoExpend();
        loadImage(app_icon_imageView, mBean);
        updateProgressBar(mBean.getSignatureType() == APP_INCREMENTAL_UPGTADE);
        checkViewStatus();
        doBandUI();
    }

    /**
     * Replaces the bar's layered drawable with flat colored layers, copying each old clip level so
     * the shown fill does not jump. For incremental upgrades the progress and secondary colors are
     * swapped, so the secondary fill, which carries the combined share from setCurrentProgress,
     * gets the color the main fill uses otherwise.
     */
    private void updateProgressBar(boolean isIncrementalUpgrade) {
        if (downprogressBar != null) {
            LayerDrawable progressDrawable = (LayerDrawable) downprogressBar.getProgressDrawable();

            if (progressDrawable != null) {
                int numOfLayout = progressDrawable.getNumberOfLayers();
                // Only drawables with at most three layers are rebuilt, matching the three slots
                // of the id array.
                if (numOfLayout <= 3) {
                    int[] idArray = new int[3];

                    Drawable[] outDrawables = new Drawable[numOfLayout];
                    boolean isValid = true;

                    for (int i = 0; i < numOfLayout; i++) {
                        switch (progressDrawable.getId(i)) {
                            case android.R.id.background:
                                idArray[i] = android.R.id.background;
                                outDrawables[i] = new android.graphics.drawable.PaintDrawable(
                                        Color.parseColor("#cecece"));
                                break;

                            case android.R.id.progress: {
                                idArray[i] = android.R.id.progress;
                                ClipDrawable oidDrawable = (ClipDrawable) progressDrawable
                                        .getDrawable(i);
                                int color = Color.parseColor("#3e94df");

                                if (isIncrementalUpgrade) {
                                    color = Color.parseColor("#777777");
                                }

                                Drawable drawable = new android.graphics.drawable.PaintDrawable(
                                        color);
                                ClipDrawable proDrawable = new ClipDrawable(drawable,
                                        Gravity.LEFT, ClipDrawable.HORIZONTAL);
                                proDrawable.setLevel(oidDrawable.getLevel());
                                outDrawables[i] = proDrawable;
                                break;
                            }

                            case android.R.id.secondaryProgress: {
                                idArray[i] = android.R.id.secondaryProgress;
                                ClipDrawable oidDrawable = (ClipDrawable) progressDrawable
                                        .getDrawable(i);
                                int color = Color.parseColor("#777777");

                                if (isIncrementalUpgrade) {
                                    color = Color.parseColor("#3e94df");
                                }

                                Drawable drawable = new android.graphics.drawable.PaintDrawable(
                                        color);
                                ClipDrawable proDrawable = new ClipDrawable(drawable,
                                        Gravity.LEFT, ClipDrawable.HORIZONTAL);
                                proDrawable.setLevel(oidDrawable.getLevel());
                                outDrawables[i] = proDrawable;
                                break;
                            }

                            // A layer with any other id marks the drawable as unsupported, and the
                            // bar then keeps its current drawable.
                            default:
                                isValid = false;
                                break;
                        }
                    }

                    if (isValid) {
                        progressDrawable = new LayerDrawable(outDrawables);

                        // Ids are reattached only when there are exactly three layers, since the
                        // array has three slots; ProgressBar finds its background, progress and
                        // secondary layers by these ids.
                        if (idArray.length <= numOfLayout) {
                            for (int i = 0; i < numOfLayout; i++) {
                                progressDrawable.setId(i, idArray[i]);
                            }
                        }

                        // invalidate redraws the bar at once with the new layers.
                        downprogressBar.setProgressDrawable(progressDrawable);
                        downprogressBar.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Registers one outside listener on the body, the install button, the ignore link and the
     * cancel-ignore link; the notes block keeps this item as its listener. Once build has run,
     * each of these views carries the bean as its tag.
     */
    public void setClickListener(OnClickListener clickListener) {
        if (mChildView != null) {
            mChildView.setOnClickListener(clickListener);
        }

        if (app_install_Button != null) {
            app_install_Button.setOnClickListener(clickListener);
        }

        if (mIgnoreBtn != null) {
            mIgnoreBtn.setOnClickListener(clickListener);
        }

        if (mCancelIgnoreBtn != null) {
            mCancelIgnoreBtn.setOnClickListener(clickListener);
        }
    }

    public ListAppBean getAppBean() {
        return mBean;
    }

    public boolean isIgnoreItem() {
        return mIsIgnoreItem;
    }

    /**
     * Returns the current id and then increments it, so successive calls on one item yield 6, 7
     * and so on.
     */
    private int getBasicId() {
        return mBasicId++;
    }

    /**
     * Only icons that are BitmapDrawables are used, and the bitmap passes through
     * ImageUtil.copyBitmap. A null or empty name, a missing icon or any other drawable type gives
     * null, and loadImage then shows the default icon.
     */
    private Bitmap getAppIconBitmap(String pkgName) {
        Bitmap bitmap = null;

        if (pkgName != null && pkgName.length() > 0) {
            Drawable drawable = AppGetManager.getAppIconByPackagename(mBean.getPkname(), mContext);

            if (drawable != null && drawable instanceof BitmapDrawable) {
                bitmap = ImageUtil.copyBitmap(((BitmapDrawable) drawable).getBitmap());
            }
        }
        return bitmap;
    }

    /**
     * Registers this item as the download manager's progress listener for the bean's id;
     * onProgress then filters callbacks by that same id.
     */
    private void doBandUI() {
        ComptApplication.getInstance().getDownloadManager().setDownloadProgressListener(mBean.getId(), this);
    }

    /**
     * Shows the manager's current download rate. If the button does not already read the cached
     * stop string, it becomes a clickable stop button with the red background chosen by signature
     * type. Called from checkViewStatus for the downloading state and on every progress message.
     */
    private void showAppDownloadRate() {

        mDownloadRateTx
                .setText(ComptApplication.getInstance().getDownloadManager().getDownloadRate());
        mDownloadRateTx.setVisibility(View.VISIBLE);

        if (mStopStr != null && !app_install_Button.getText().equals(mStopStr)) {
            if (mBean.getSignatureType() == 1 || mBean.getSignatureType() == 2) {
                app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                        "btn_upgrade_normal_red.9.png", "btn_upgrade_on_red.9.png"));
            } else {
                app_install_Button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
                        "btn_normal_red.9.png", "btn_on_red.9.png"));
            }
            app_install_Button.setTextColor(Color.WHITE);
            app_install_Button.setText(mResUtil.getString("bt_stop"));
            app_install_Button.setClickable(true);
        }
    }

    /**
     * For incremental upgrades it shows patch size so far over patch size, otherwise downloaded
     * size over full size, for example 3/12M. It always makes the percent text visible.
     */
    private void setAppDownloadInfo() {
        upgrade_app_percent.setVisibility(View.VISIBLE);
        if (mBean.getSignatureType() == APP_INCREMENTAL_UPGTADE) {
            upgrade_app_percent.setText(mBean.getPatchCurSize() + "/" + mBean.getPatchSize2()
                    + "M");
        } else {
            upgrade_app_percent.setText(mBean.getCurSize() + "/" + mBean.getSize() + "M");
        }
    }

    @Override
    public void onProgress(int tag, int state, int progress) {
        // Only progress for the bound bean's id is handled. The value is stored in the bean, so a
        // later rebind restores it, and it travels in the message's what field to mHandler through
        // the application rather than touching views here.
        if (tag == mBean.getId()) {
            mBean.setTempprogressdata(progress);
            Message msg = new Message();
            msg.what = progress;
            ComptApplication.getInstance().sendMessageToHandler(msg, mHandler);
        }
    }

    /**
     * When a message is delivered, incremental upgrades recompute the secondary fill from pos and
     * the stored progress, and others set the main fill to the percentage in what. Both then
     * refresh the size text, the rate and the stop button.
     */
    private ComptApplication.OnHandlerListener mHandler = new ComptApplication.OnHandlerListener() {

        @Override
        public void handleMessage(Message msg) {
        	
        	if(mBean.getSignatureType() == APP_INCREMENTAL_UPGTADE ){
        		setCurrentProgress();
        	}else{
        		downprogressBar.setProgress(msg.what);
        	}

            setAppDownloadInfo();
            showAppDownloadRate();
        }
    };

    /**
     * Adds the downloaded share of the patch to the baseline. For example, for fractional sizes
     * with pos 75, stored progress 40 and a patch of 5 out of 20: 75 + 40 * 0.25 = 85. Download
     * type 8 forces 100 instead.
     */
    public void setCurrentProgress() {
        int percent = (int) (pos + mBean.getTempprogressdata()
                * (mBean.getPatchSize2() / mBean.getSize()));
        downprogressBar.setSecondaryProgress(percent);
        if (mBean.getDownLoadType() == 8) {
            downprogressBar.setSecondaryProgress(100);
        }
    }

    /**
     * Toggles this package's expansion: an expanded key is removed, anything else is stored as
     * true, and the block is then rebuilt. In this class, only the notes block registers this item
     * as its listener.
     */
    @Override
    public void onClick(View v) {
        if (mBean != null && sExpendIndexMap != null) {
            String key = mBean.getPkname();

            if (sExpendIndexMap.containsKey(key) && sExpendIndexMap.get(key)) {
                sExpendIndexMap.remove(key);
            } else {
                sExpendIndexMap.put(key, true);
            }

            checkInfoExpend();
        }
    }

    public void setOnExpendViewOpenListener(AppUpgradeAdapter.OnExpendViewOpen listener) {
        mOnExpendViewOpen = listener;
    }

    /**
     * When the row grows while the list is idle and the notes block is visible, the listener gets
     * the body view, pos and the pixels gained; a growth from 120 to 180 reports 60. Shrinking,
     * unchanged height and growth during scrolling are not reported.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (isListViewIdle) {
            if (h > oldh) {
                if (mOnExpendViewOpen != null && mUpdInfoContainer != null
                        && mUpdInfoContainer.getVisibility() == View.VISIBLE) {
                    mOnExpendViewOpen.onExpendViewOpen(mChildView, pos, h - oldh);
                }
            }
        }
    }

    @Override
    public void notifyListViewScrollState(boolean state) {
        // The value is stored as the idle flag that onSizeChanged reads.
        isListViewIdle = state;
    }

    // versioncode 不小于1000时只取最后三位
    private int getVersionNameFromVcode(long versionCode) {
        int i = 0;
        if (versionCode < 1000) {
            i = (int) versionCode;
        } else {
            // Example: 12345 becomes the text 12345, whose last three characters 345 are returned;
            // 1007 gives 7, because parseInt drops the leading zeros of 007. Codes under 1000,
            // negative ones included, are returned unchanged.
            String tmp = versionCode + "";
            i = Integer.parseInt(tmp.substring(tmp.length() - 3, tmp.length()));
        }
        return i;
    }

    /**
     * The blank header starts hidden, and nothing in this class shows it.
     */
    public final UpgradeAppItemBlankHeader getBlankHeader() {
        return mBlankHeader;
    }
}
