/*
 * Builds a fixed set of setting rows when constructed and renders them as switch rows or arrow
 * rows. Each SettingItem carries a view type, an item id, a title and a top margin. getView
 * dispatches on the view type, and the item id picks the background and the config value a switch
 * shows. Switch clicks go to a SwitchChangeListener made per bind with the item id and position.
 * reportItemClick sends a stat event whose page ids come from the hosting activity when it is a
 * BaseActivity.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.Global;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.component.SwitchButton;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.StatUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends BaseAdapter {
    Context context;
    private Handler handler = new SettingHandler(this);
    private LayoutInflater inflater;
    List items = new ArrayList();
    private volatile boolean refreshing = false;

    /**
     * Static bridge that lets listener classes in the package call the private reportItemClick.
     */
    static void access$700(SettingAdapter adapter, int index, int actionId) {
        adapter.reportItemClick(index, actionId);
    }

    public SettingAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        buildItems();
    }

    /**
     * List order sets each row's position, and that position becomes the reported slot number. The
     * four switch rows (ids 0, 5, 1, 3) use view type 1 with no top margin. Dev builds add two
     * arrow rows (ids 2, 4) with view type 0 and an 11dp top margin.
     */
    private void buildItems() {
        this.items.add(createItem(1, 0, this.context.getString(R.string.setting_thumbnail_item_title), 0));
        this.items.add(createItem(1, 5, this.context.getString(R.string.setting_wise_udate_download_item_title), 0));
        this.items.add(createItem(1, 1, this.context.getString(R.string.setting_software_update_item_title), 0));
        this.items.add(createItem(1, 3, this.context.getString(R.string.setting_operate_push_item_title), 0));
        if (Global.isDev()) {
            this.items.add(createItem(0, 2, this.context.getString(R.string.setting_server_item_title), 11));
            this.items.add(createItem(0, 4, this.context.getString(R.string.setting_debug_item_title), 11));
        }
    }

    /**
     * topMargin is in dp and is converted to pixels only when the row is bound.
     */
    private SettingItem createItem(int viewType, int itemId, String title, int topMargin) {
        SettingItem settingItem = new SettingItem(this);
        settingItem.viewType = viewType;
        settingItem.itemId = itemId;
        settingItem.title = title;
        settingItem.topMargin = topMargin;
        return settingItem;
    }

    /**
     * Indexes at or beyond the size return null instead of throwing.
     */
    public SettingItem getItemAt(int i) {
        if (this.items == null || this.items.size() <= i) {
            return null;
        }
        return (SettingItem) this.items.get(i);
    }

    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public Object getItem(int i) {
        if (this.items == null || this.items.size() <= i) {
            return null;
        }
        return this.items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Positions with no item report view type 0, the arrow type.
     */
    public int getItemViewType(int i) {
        SettingItem settingItem = null;
        if (this.items != null && this.items.size() > i) {
            settingItem = (SettingItem) this.items.get(i);
        }
        return settingItem != null ? settingItem.viewType : 0;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // If there is no item at this position, or the view type is neither 0 nor 1, the
        // convertView is returned unchanged.
        SettingItem settingItem = (SettingItem) getItem(i);
        if (settingItem != null) {
            switch (getItemViewType(i)) {
                case 0:
                    return buildArrowView(settingItem, view);
                case 1:
                    return buildSwitchView(settingItem, view, i);
            }
        }
        return view;
    }

    /**
     * Reuses the holder stored in the view's tag when a view is recycled. The prompt image is
     * hidden on every bind.
     */
    private View buildArrowView(SettingItem settingItem, View view) {
        ArrowItemViewHolder arrowItemViewHolder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.setting_item_arrow, null);
            arrowItemViewHolder = new ArrowItemViewHolder(this);
            arrowItemViewHolder.itemLayout = view.findViewById(R.id.item_layout);
            arrowItemViewHolder.titleText = (TextView) view.findViewById(R.id.item_title);
            arrowItemViewHolder.promptImage = (ImageView) view.findViewById(R.id.item_promot);
            arrowItemViewHolder.lineView = view.findViewById(R.id.item_line);
            view.setTag(arrowItemViewHolder);
        } else {
            arrowItemViewHolder = (ArrowItemViewHolder) view.getTag();
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) arrowItemViewHolder.itemLayout.getLayoutParams();
        arrowItemViewHolder.promptImage.setVisibility(View.GONE);
        // Only ids 2 and 4 get a margin, background, title and hidden divider. Other ids keep
        // whatever the view showed before.
        switch (settingItem.itemId) {
            case 2:
            case 4:
                // The stored dp value is converted here, so an item with topMargin 11 gets
                // dip2px(11) pixels above it.
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, DensityUtils.dip2px(settingItem.topMargin), marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                arrowItemViewHolder.itemLayout.setLayoutParams(marginLayoutParams);
                arrowItemViewHolder.itemLayout.setBackgroundResource(R.drawable.helper_cardbg_all_selector);
                arrowItemViewHolder.titleText.setText(settingItem.title);
                arrowItemViewHolder.lineView.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    /**
     * The switch listener is attached on every bind, so a recycled view changes and reports the
     * row it now shows.
     */
    private View buildSwitchView(SettingItem settingItem, View view, int i) {
        SwitchItemViewHolder switchItemViewHolder;
        int itemId = settingItem.itemId;
        if (view == null) {
            view = this.inflater.inflate(R.layout.setting_item_switch, null);
            switchItemViewHolder = new SwitchItemViewHolder(this);
            switchItemViewHolder.itemLayout = view.findViewById(R.id.item_layout);
            switchItemViewHolder.titleText = (TextView) view.findViewById(R.id.item_title);
            switchItemViewHolder.lineView = view.findViewById(R.id.item_line);
            switchItemViewHolder.switchButton = (SwitchButton) view.findViewById(R.id.item_switch);
            view.setTag(switchItemViewHolder);
        } else {
            switchItemViewHolder = (SwitchItemViewHolder) view.getTag();
        }
        // Built before the switch on itemId, so every switch row, whatever its id, gets a listener
        // carrying its current id and position.
        switchItemViewHolder.switchButton.setOnSwitchButtonClickListener(new SwitchChangeListener(this, itemId, i));
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) switchItemViewHolder.itemLayout.getLayoutParams();
        switch (itemId) {
            case 0:
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, DensityUtils.dip2px(settingItem.topMargin), marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                switchItemViewHolder.itemLayout.setLayoutParams(marginLayoutParams);
                // The first switch row uses the top-of-card selector, and the rows below it use
                // the generated card background.
                switchItemViewHolder.itemLayout.setBackgroundResource(R.drawable.helper_cardbg_up_selector);
                switchItemViewHolder.titleText.setText(settingItem.title);
                // The checked state is read from AppConfig on each bind, so the switch reflects
                // the stored setting rather than the recycled view's earlier state.
                switchItemViewHolder.switchButton.setChecked(AppConfig.getInstance().getThumbnailSwitch());
                switchItemViewHolder.lineView.setVisibility(View.VISIBLE);
                break;
            case 1:
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, DensityUtils.dip2px(settingItem.topMargin), marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                switchItemViewHolder.itemLayout.setLayoutParams(marginLayoutParams);
                switchItemViewHolder.itemLayout.setBackgroundDrawable(CardBackgroundHelper.createCardBackground(this.context));
                switchItemViewHolder.lineView.setVisibility(View.VISIBLE);
                switchItemViewHolder.titleText.setText(settingItem.title);
                switchItemViewHolder.switchButton.setChecked(AppConfig.getInstance().getSoftwareUpdateSwitch());
                break;
            case 3:
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, DensityUtils.dip2px(settingItem.topMargin), marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                switchItemViewHolder.itemLayout.setLayoutParams(marginLayoutParams);
                switchItemViewHolder.itemLayout.setBackgroundDrawable(CardBackgroundHelper.createCardBackground(this.context));
                switchItemViewHolder.lineView.setVisibility(View.VISIBLE);
                switchItemViewHolder.titleText.setText(settingItem.title);
                switchItemViewHolder.switchButton.setChecked(AppConfig.getInstance().isNotifyEnabled());
                break;
            case 5:
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, DensityUtils.dip2px(settingItem.topMargin), marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                switchItemViewHolder.itemLayout.setLayoutParams(marginLayoutParams);
                switchItemViewHolder.itemLayout.setBackgroundDrawable(CardBackgroundHelper.createCardBackground(this.context));
                switchItemViewHolder.titleText.setText(settingItem.title);
                // The checked state reads the wise-download switch of the UPDATE type.
                switchItemViewHolder.switchButton.setChecked(AppConfig.getInstance().getWiseDownloadSwitch(AppConst.WISE_DOWNLOAD_SWITCH_TYPE.UPDATE));
                break;
        }
        return view;
    }

    /**
     * If the context is not a BaseActivity, both page id and previous page id fall back to 2000.
     */
    private void reportItemClick(int index, int actionId) {
        int pageId;
        int prePageId = 2000;
        if (this.context instanceof BaseActivity) {
            pageId = ((BaseActivity) this.context).getPageId();
            prePageId = ((BaseActivity) this.context).getPrePageId();
        } else {
            pageId = 2000;
        }
        // Slots are 1-based. Index 2 sends "01_" followed by formatIndex(3), along with the action
        // id and an empty extra string.
        StatUtils.report(6, new StatEvent(pageId, prePageId, "01_" + NumberFormatUtils.formatIndex(index + 1), actionId, ""));
    }
}
