/*
 * Shows up to three recommended apps in fixed slots, each a layout holding an icon, a name and an
 * optional reason line, under a title. setRecommendApps keeps at most three infos, picks the title
 * from their reason codes and the reasonType set earlier, and binds each info to the slot with the
 * same index, hiding the rest. findAppInfo maps a slot layout's id back to its info, and
 * openAppDetail opens that app's detail activity. setPageTag gives each slot a statistics tag, and
 * reportStat sends a report through StatReporter.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.appdetail.CustomTextView.CustomTextViewInterface;
import com.tencent.assistant.activity.AppDetailActivity;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.protocol.jce.RecommendAppInfo;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAppView extends LinearLayout implements CustomTextViewInterface {
    private View sameCategoryLayout;
    private CustomTextView titleView;
    /**
     * Three slots, index-aligned with iconViews, nameViews, reasonViews and appInfos.
     */
    private LinearLayout relateAppLayouts[] = new LinearLayout[3];
    private TXImageView iconViews[] = new TXImageView[3];;
    private TextView nameViews[] = new TextView[3];;
    private TextView reasonViews[] = new TextView[3];;
    private Context context;
    /**
     * At most three RecommendAppInfo entries; slot i shows entry i.
     */
    private List appInfos = new ArrayList();
    /**
     * Turns away a second launch while openAppDetail is between setting and clearing it.
     */
    private boolean launching = false;
    /**
     * Chooses between the detail (1) and download (2) wordings of the titles; with any other value
     * most title branches set no text.
     */
    private int reasonType = 0;
    /**
     * Prefix of every slot tag; slots get tags only once setPageTag runs.
     */
    private String pageTag = "";


    public RecommendAppView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RecommendAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.recommend_app_layout, this);


        sameCategoryLayout = this.findViewById(R.id.same_category_layout);

        titleView = (CustomTextView) findViewById(R.id.recommend_title);
        titleView.setTextViewInterface(this);
        relateAppLayouts[0] = (LinearLayout) findViewById(R.id.ralate_app_layout1);
        relateAppLayouts[1] = (LinearLayout) findViewById(R.id.ralate_app_layout2);
        relateAppLayouts[2] = (LinearLayout) findViewById(R.id.ralate_app_layout3);
        for (int i = 0; i < relateAppLayouts.length; i++) {
            relateAppLayouts[i].setOnClickListener(itemClickListener);
        }
        iconViews[0] = (TXImageView) findViewById(R.id.soft_icon_img1);
        iconViews[1] = (TXImageView) findViewById(R.id.soft_icon_img2);
        iconViews[2] = (TXImageView) findViewById(R.id.soft_icon_img3);
        nameViews[0] = (TextView) findViewById(R.id.soft_name_txt1);
        nameViews[1] = (TextView) findViewById(R.id.soft_name_txt2);
        nameViews[2] = (TextView) findViewById(R.id.soft_name_txt3);
        reasonViews[0] = (TextView) findViewById(R.id.reason1);
        reasonViews[1] = (TextView) findViewById(R.id.reason2);
        reasonViews[2] = (TextView) findViewById(R.id.reason3);
    }

    /**
     * Tags the slots by index 0 to 2, so it needs initViews to have filled relateAppLayouts, which
     * both constructors do.
     */
    public void setPageTag(String stPageTag) {
        this.pageTag = stPageTag;

        for (int i = 0; i < relateAppLayouts.length; i++) {
            relateAppLayouts[i].setTag(R.id.tma_st_slot_tag, buildSlotTag(i));
        }
    }

    private String buildSlotTag(int index) {
        // For the three slots (index+1)%4 is 1, 2 and 3. Example: index 1 gives pageTag + "_" +
        // formatIndex(2) + "|2".
        String subSlotId = "" + (index + 1) % 4;

        String contentId = "" + NumberFormatUtils.formatIndex(index + 1);
        StringBuilder builder = new StringBuilder();
        builder.append(pageTag).append("_").append(contentId).append("|").append(subSlotId);
        return builder.toString();
    }

    private OnClickListener itemClickListener = new RecommendClickListener(this);

    /**
     * Returns the info at the slot's index, or null when fewer apps were bound or the id is not a
     * slot layout.
     */
    final RecommendAppInfo findAppInfo(int id) {
        RecommendAppInfo info = null;
        switch (id) {
            case R.id.ralate_app_layout1:
                if (appInfos.size() > 0) {
                    info = (RecommendAppInfo) appInfos.get(0);
                }
                break;
            case R.id.ralate_app_layout2:
                if (appInfos.size() > 1) {
                    info = (RecommendAppInfo) appInfos.get(1);
                }
                break;
            case R.id.ralate_app_layout3:
                if (appInfos.size() > 2) {
                    info = (RecommendAppInfo) appInfos.get(2);
                }
                break;
        }
        return info;
    }

    /**
     * Starts the detail activity with the app's package name, app id and a StatInfo carrying the
     * source page id and the info's recommendData. The page id defaults to 2008 and is put in the
     * intent only when the context is a BaseActivity, while the StatInfo uses it either way.
     */
    void openAppDetail(RecommendAppInfo info) {
        if (info == null || launching) {
            return;
        }
        launching = true;
        Intent intent = new Intent(this.context, AppDetailActivity.class);
        int preActivityTagName = 2008;
        if (this.context instanceof BaseActivity) {
            preActivityTagName = ((BaseActivity) this.context).getPageId();
            intent.putExtra("preActivityTagName", preActivityTagName);
        }
        intent.putExtra("com.tencent.assistant.PACKAGE_NAME", info.packageName);
        intent.putExtra("com.tencent.assistant.APP_ID", info.appId);
        StatInfo statInfo = new StatInfo(0L, preActivityTagName, 0L, "", 0L);
        statInfo.recommendData = info.recommendData;
        intent.putExtra("statInfo", statInfo);
        this.context.startActivity(intent);
        launching = false;
    }

    public void setRecommendApps(int titleStrId, List infos) {
        // Null or empty input is ignored, so the slots keep what they showed before.
        if (infos != null && infos.size() > 0) {
            // Only three slots exist, so extra apps are dropped.
            if (infos.size() > 3) {
                infos = infos.subList(0, 3);
            }
            appInfos.clear();
            appInfos.addAll(infos);
            // updateTitle reads appInfos, so the infos must be stored before it runs.
            updateTitle(titleStrId);
            bindApps();
        }
    }

    private void bindApps() {


        // Fills slot i with info i; the reason line is shown only when it has text, otherwise it
        // is GONE and takes no space.
        for (int i = 0; i < appInfos.size(); i++) {
            relateAppLayouts[i].setVisibility(View.VISIBLE);
            RecommendAppInfo info = (RecommendAppInfo) appInfos.get(i);
            final TXImageView icon = iconViews[i];
            icon.setImageUrl(info.iconUrl, R.drawable.pic_defaule, TXImageViewType.NETWORK_IMAGE_ICON);
            nameViews[i].setText(info.appName);
            if (!TextUtils.isEmpty(info.reasonText)) {
                reasonViews[i].setText(info.reasonText);
                reasonViews[i].setVisibility(View.VISIBLE);
            } else {
                reasonViews[i].setVisibility(View.GONE);
            }
        }
        // Unused slots are INVISIBLE rather than GONE, so the remaining slots keep their places.
        for (int i = appInfos.size(); i < relateAppLayouts.length; i++) {
            relateAppLayouts[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Title code 3 always gives the default title. With one or two apps, the first app's reason
     * decides. With three, a reason shared by two apps decides: reasons 2,4,2 match first and
     * third and give the friend title; 1,3,3 match second and third and give reason 3's title.
     * Three different reasons give the common wording chosen by reasonType.
     */
    private void updateTitle(int titleStrId) {
        int firstReason = titleStrId;
        if (firstReason == 3) {
            titleView.setText(R.string.appdetail_page_default_relate_title);
        } else {
            // appInfos is never empty here because setRecommendApps stores only non-empty lists,
            // so the else branch always has three apps and indices 1 and 2 exist.
            if (appInfos.size() > 0 && appInfos.size() < 3) {
                setTitleByReason(((RecommendAppInfo) appInfos.get(0)).reason);
            } else {
                if (((RecommendAppInfo) appInfos.get(0)).reason == ((RecommendAppInfo) appInfos.get(1)).reason
                        || ((RecommendAppInfo) appInfos.get(0)).reason == ((RecommendAppInfo) appInfos.get(2)).reason) {
                    setTitleByReason(((RecommendAppInfo) appInfos.get(0)).reason);
                } else if (((RecommendAppInfo) appInfos.get(1)).reason == ((RecommendAppInfo) appInfos.get(2)).reason) {
                    setTitleByReason(((RecommendAppInfo) appInfos.get(1)).reason);
                } else {
                    if (reasonType == 1) {
                        titleView.setText(R.string.recommend_reason_detail_common);
                    } else if (reasonType == 2) {
                        titleView.setText(R.string.recommend_reason_download_common);
                    }
                }
            }
        }

    }

    /**
     * Reason 2 gives the friend title whatever reasonType is; reason 3 and all other reasons
     * depend on reasonType being 1 or 2, and otherwise leave the title as it was.
     */
    private void setTitleByReason(byte reason) {
        switch (reason) {
            case 2:
                titleView.setText(R.string.recommend_reason_detail_friend);
                break;
            case 3:
                if (reasonType == 1) {
                    titleView.setText(R.string.recommend_reson_detail_percent);
                } else if (reasonType == 2) {
                    titleView.setText(R.string.recommend_reason_download_common);
                }
                break;
            case 1:
            case 4:
            case 5:
            default:
                if (reasonType == 1) {
                    titleView.setText(R.string.recommend_reason_detail_common);
                } else if (reasonType == 2) {
                    titleView.setText(R.string.recommend_reason_download_common);
                }
                break;
        }
    }


    @Override
    public void reportStat() {

        int stPageId = 2000;

        int prePageId = 2000;
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            stPageId = activity.getPageId();
            prePageId = activity.getPrePageId();
        }
        StatReporter.getInstance().report(stPageId, prePageId, pageTag, 100, (byte) 1, null);
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }
}
