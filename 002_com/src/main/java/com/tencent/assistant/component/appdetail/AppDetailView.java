/*
 * Details tab of an app page. It inflates app_detail_layout, and setData then fills the editor
 * intro, the screenshot viewer, the category, update-time, version and author lines, an expandable
 * introduction and a configuration list, taking the apk fields from the first entry of apkList.
 * The screenshot viewer is shown unless the network is 2G or 3G and the thumbnail switch is off.
 * After the first bind, the next layout pass adds up the section heights and reports them through
 * the pager height listener so the surrounding pager can fit this content. The remaining public
 * methods pass listeners and calls on to the screenshot viewer.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.adapter.AppDetailAppCfgAdapter;
import com.tencent.assistant.model.AppDetailInfo;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.TimeUtil;

public class AppDetailView extends LinearLayout {

    Context context;
    private LayoutInflater inflater;

    private LinearLayout editIntroLayout;
    private TextView editIntroText;
    private HorizonScrollPicViewer picViewer;
    /**
     * Cleared by the first updateContent that has data, so needsMeasure is raised once and the
     * detail height is reported only after the first bind.
     */
    private boolean firstBind = true;

    // 语言版本，0.中文版；1.英文版；2.其他
    private int[] languageLabels = {R.string.chinese, R.string.english, R.string.other};

    // 版本号、更新时间、分类、发布者
    private TextView authorText;
    private TextView categoryText;
    private TextView updateTimeText;
    private TextView versionText;

    // 产品介绍
    private View descriptionLayout;
    ExpandableTextView descriptionText;
    ImageView expandMoreImage;
    private TextView introductionTitleText;
    /**
     * Attached to the description block, not to the text view.
     */
    private View.OnClickListener descriptionClickListener = new DescriptionClickListener(this);

    private ListView cfgListView;
    AppDetailAppCfgAdapter cfgAdapter;

    /**
     * Raised by the first bind and cleared by the next onLayout once the height has been reported.
     */
    private boolean needsMeasure = false;
    
    private AppDetailLinearLayout.IAppdetailPagerHeightListener pagerHeightListener; 

    SimpleAppModel appModel;
    private AppDetailInfo productData;
    /**
     * Handles taps on the configuration list rows.
     */
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    public AppDetailView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AppDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Both arguments must be non-null; otherwise the call is ignored and the old content stays on
     * screen.
     */
    public void setData(AppDetailInfo data, SimpleAppModel model) {
        if (data != null && model != null) {
            this.productData = data;
            this.appModel = model;
            updateContent();
        }
    }

    /**
     * The layout must be inflated before the init methods below, since each of them looks up its
     * views in it.
     */
    private void initViews() {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.app_detail_layout, this);
        initEditIntro();
        // 教程图片
        initPicViewer();
        // 版本号、更新时间、分类、发布者
        initDescription();
        // 配置信息
        initConfigList();
    }

    private void initEditIntro() {
        editIntroLayout = (LinearLayout) findViewById(R.id.edit_intro_layout);
        editIntroText = (TextView) findViewById(R.id.edit_intro_txt);
    }

    private void initPicViewer() {
        picViewer = (HorizonScrollPicViewer) findViewById(R.id.my_view_pager);

        // Decided from the network state at construction time; updateContent checks it again on
        // each bind.
        if (shouldShowPicViewer()) {
            picViewer.setVisibility(VISIBLE);
        } else {
            picViewer.setVisibility(GONE);
        }
    }

    private void initDescription() {
        categoryText = (TextView) findViewById(R.id.product_category_txt);
        updateTimeText = (TextView) findViewById(R.id.update_time_txt);
        versionText = (TextView) findViewById(R.id.version_num_txt);

        authorText = (TextView) findViewById(R.id.author_txt);

        descriptionLayout = findViewById(R.id.description_detail_layout);
        descriptionLayout.setOnClickListener(descriptionClickListener);
        descriptionText = (ExpandableTextView) findViewById(R.id.description_txt);
        // Long introductions start folded; updateContent shows the expand arrow only while the
        // text is folded and can expand.
        descriptionText.setFoldEnabled(true);
        expandMoreImage = (ImageView) findViewById(R.id.expand_more_img);
        introductionTitleText = (TextView) findViewById(R.id.introduction_title_txt);
    }

    private void initConfigList() {
        cfgListView = (ListView) findViewById(R.id.product_cfg_list);
        cfgListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        cfgListView.setCacheColorHint(Color.TRANSPARENT);
        // Stays hidden until updateConfigListHeight finds at least one configuration item.
        cfgListView.setVisibility(View.GONE);
        ImageView separateImageView = new ImageView(context);
        separateImageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils
                .dip2px(context, 6.0f)));
        separateImageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cfgListView.setDivider(separateImageView.getDrawable());
        cfgListView.setDividerHeight(DensityUtils.dip2px(context, 6.0f));
        // Starts with no items; updateConfigListHeight supplies them.
        cfgAdapter = new AppDetailAppCfgAdapter(context, null);
        cfgListView.setAdapter(cfgAdapter);

        cfgListView.setOnItemClickListener(itemClickListener);
    }

    private void updateContent() {

        if (productData != null) {
            // refresh editintro always
            String editIntro = productData.detail.appDetail.apkList.get(0).editorIntro;
            if (!TextUtils.isEmpty(editIntro)) {
                editIntroLayout.setVisibility(View.VISIBLE);
                editIntroText.setText(String.format(getResources().getString(R.string.edit_intro), editIntro));
            } else {
                editIntroLayout.setVisibility(View.GONE);
            }

            if (shouldShowPicViewer()) {
                picViewer.setVisibility(VISIBLE);
                picViewer.setAppInfo(productData.detail.appDetail.apkList.get(0));
            } else {
                picViewer.setVisibility(GONE);
            }

            // 版本号、更新时间、分类、发布者
            String category = productData.detail.appDetail.appInfo.categoryName;
            categoryText.setText(String.format(getResources().getString(R.string.product_category), category));
            if (productData.detail.appDetail.apkList.get(0).lang >= languageLabels.length) {
                int languageIndex = languageLabels.length - 1;
            }
            // updateTime is in seconds and the long literal keeps the multiplication in long, so
            // 1,500,000,000 becomes 1,500,000,000,000 ms without int overflow.
            String updateTime = TimeUtil.formatDate(productData.detail.appDetail.apkList.get(0).updateTime
                    * 1000l);
            updateTimeText.setText(String.format(getResources().getString(R.string.update_time), updateTime));
            versionText.setText(String.format(getResources().getString(R.string.version_num),
                    productData.detail.appDetail.apkList.get(0).versionName));
            authorText.setText(String.format(getResources().getString(R.string.product_auth),
                    productData.detail.appDetail.appInfo.authorName));

            String introduction;
            // 产品介绍
            if (this.isUpdateState(appModel) && !TextUtils.isEmpty(productData.detail.appDetail.apkList.get(0).newFeature)) {
                introductionTitleText.setText(getResources().getString(R.string.newfeture_introduction));
                introduction = productData.detail.appDetail.apkList.get(0).newFeature;
            } else {
                introductionTitleText.setText(getResources().getString(R.string.original_introduction));
                introduction = productData.detail.appDetail.apkList.get(0).description;
            }
            // Each run of three newlines becomes two, so "a\n\n\nb" becomes "a\n\nb" and four
            // newlines become three; the text must be non-null at this point, and an empty result
            // falls through to the placeholder below.
            introduction = introduction.replaceAll("[\\n]{3}","\n\n");
            if (TextUtils.isEmpty(introduction)) {
                introduction = getResources().getString(R.string.no_any_current_monent);
            }
            descriptionText.setText(introduction);
            // Checked after setText so the arrow matches the new text's fold state.
            if (descriptionText.isFolded() && descriptionText.canExpand()) {
                expandMoreImage.setVisibility(VISIBLE);
            } else {
                expandMoreImage.setVisibility(GONE);
            }
            // 配置
            updateConfigListHeight();
            // Only the first bind requests a height report; later binds change content without
            // triggering another report.
            if (firstBind) {
                needsMeasure = true;
                firstBind = !firstBind;
            }
        }
    }

    /**
     * Sizes the list to hold every row: the first row's measured height times the row count, plus
     * one divider between each pair of rows. For example, 40px rows, 3 items and a 12px divider
     * give 40*3 + 12*2 = 144px. All rows are assumed to be as tall as row 0, and a null or empty
     * configList leaves the list as it was.
     */
    private void updateConfigListHeight() {
        // 计算配置列表的总高度
        if (productData.detail.appDetail.configList != null) {
            int configListSize = productData.detail.appDetail.configList.size();
            if (configListSize > 0) {
                cfgListView.setVisibility(View.VISIBLE);
                cfgAdapter.setItems(productData.detail.appDetail.configList);
                ViewGroup.LayoutParams layoutParams = cfgListView.getLayoutParams();
                View listItemView = cfgAdapter.getView(0, null, cfgListView); // 获取ListView的项视图
                // UNSPECIFIED with size 0 lets the row take its natural height.
                int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                listItemView.measure(spec, spec); // 测量ListView的项视图，目的是为了获取项视图的平均高度
                layoutParams.height = listItemView.getMeasuredHeight() * configListSize + cfgListView.getDividerHeight()
                        * (configListSize - 1);
                // 调整列表视图的总高度
                cfgListView.setLayoutParams(layoutParams);
                cfgListView.requestLayout();
            }
        }
    }

    /**
     * Calls refresh on the viewer; unlike restartPicViewer, it does not check picViewer for null.
     */
    public void stopPicViewer() {
        picViewer.refresh();
    }
    
    /**
     * Calls clear on the viewer when it exists.
     */
    public void restartPicViewer() {
        if (picViewer != null) {
            picViewer.clear();
        }
    }

    private boolean isUpdateState(SimpleAppModel appModel) {

        // True only when AppStateHelper reports AppConst.AppState.UPDATE for the model.
        if (AppConst.AppState.UPDATE == AppStateHelper.getAppState(appModel)) {
            return true;
        } else {
            return false;
        }

    }
    public void setPicViewerListener(HorizonScrollPicViewer.IPicViewerListener l) {
        picViewer.setPicViewerListener(l);
    }
    
    public AppdetailViewPager.IHorizonScrollPicViewer getPicViewer() {
        return picViewer.getViewPagerListener();
    }
    public void setShowPictureListener(HorizonScrollPicViewer.IShowPictureListener l) {
        picViewer.setShowPictureListener(l);
    }
    
    /**
     * Returns true unless NetworkUtils reports 2G or 3G; on those networks the thumbnail switch in
     * AppConfig decides.
     */
    private boolean shouldShowPicViewer() {

        if (!NetworkUtils.is2G() && !NetworkUtils.is3G()) {
            return true;
        } else if (AppConfig.getInstance().getThumbnailSwitch()) {
            return true;
        }
        return false;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on the first layout after the first bind. It adds the heights of the screenshot
        // viewer (0 when gone), the category and language block, the update and version block and
        // the configuration list, plus 10dp when the list has height, and reports that total plus
        // 58dp. For example, 300 + 60 + 60 + 144 = 564px is reported as 564px plus 68dp in pixels.
        if (needsMeasure) {
            View categoryView = findViewById(R.id.category_langurage_layout);
            View updateVersionView = findViewById(R.id.update_version_layout);
            int height = picViewer.getHeight() + categoryView.getHeight() +  
                    updateVersionView.getHeight() + cfgListView.getHeight();
            if (cfgListView.getHeight() > 0) {
                height += DensityUtils.dip2px(getContext(), 10f);
            }
            if (pagerHeightListener != null) {
                pagerHeightListener.onDetailHeightMeasured(height + DensityUtils.dip2px(getContext(), 58f));
            }
            // Cleared so that later layout passes do not report again.
            needsMeasure = false;
        }
    }
    
    /**
     * Must be set before the layout that follows the first bind, or that one-time height report is
     * missed.
     */
    public void setPagerHeightListener(AppDetailLinearLayout.IAppdetailPagerHeightListener listener) {
        this.pagerHeightListener = listener;
    }
}
