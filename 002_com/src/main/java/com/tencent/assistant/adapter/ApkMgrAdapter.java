/*
 * Shows local APK files as cards, each with an icon, name, version, size and a check toggle. The
 * adapter copies the list it gets from the constructor or from setData. getView reuses an
 * ApkViewHolder stored as the row tag, fills the row through bindItem, and styles the card edges
 * through applyCardBackground. Icons are read from each archive through PackageManager and cached
 * by file path.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkMgrAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    public Handler handler = null;
    /**
     * Holds LocalApkInfo items. addAll copies references into this list, so adding to or removing
     * from the caller's list later does not change the rows.
     */
    private List apkList = new ArrayList();
    /**
     * Keyed by apkPath and never cleared, so an icon stays cached for the adapter's life even if
     * the file at that path changes.
     */
    private Map iconCache = new HashMap();
    private Context context;

    /**
     * Leaves inflater and context null. getView needs the inflater, and only the other constructor
     * sets it.
     */
    public ApkMgrAdapter() {
    }

    @SuppressWarnings ( { "unchecked", "rawtypes" })
    public ApkMgrAdapter(Context context, List list, Handler handler) {
        if (list != null) {
            apkList.addAll(list);
            notifyDataSetChanged();
        }
        this.handler = handler;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @SuppressWarnings ( { "unchecked", "rawtypes" })
    public void setData(List dataList) {
        // Null input leaves the current list as it is. An empty list clears it.
        if (dataList == null) {
            return;
        }
        apkList.clear();
        apkList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apkList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing. Negative positions still throw.
        return position < apkList.size() ? apkList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings ( { "rawtypes" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApkViewHolder holder = null;
        // A recycled row without a tag is treated like a missing one, and a new row is inflated.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ApkViewHolder) convertView.getTag();
        } else {
            holder = new ApkViewHolder(this);
            convertView = inflater.inflate(R.layout.apkmgr_item, null);

            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
            holder.iconView = (TXImageView) convertView.findViewById(R.id.app_icon_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.app_name_txt);
            holder.versionView = (TextView) convertView.findViewById(R.id.app_version);
            holder.sizeView = (TextView) convertView.findViewById(R.id.app_size);
            holder.checkView = (TextView) convertView.findViewById(R.id.check);
            holder.lastLine = (ImageView) convertView.findViewById(R.id.last_line);
            holder.bottomMargin = convertView.findViewById(R.id.bottom_margin);
            convertView.setTag(holder);
        }
        // The tag is "03_" followed by the formatted one-based index, so position 0 uses
        // formatIndex(1).
        convertView.setTag(R.id.tma_st_slot_tag, getSlotTag(position));
        bindItem(holder, position);
        // The style depends on the total size as well as the position, so rows must be rebound
        // after the list changes size.
        applyCardBackground(holder.contentLayout, holder.lastLine, holder.bottomMargin, position, apkList.size());
        return convertView;
    }

    public String getSlotTag(int position) {
        return "03_" + NumberFormatUtils.formatIndex((position + 1));
    }

    @SuppressWarnings ( { "unchecked", "rawtypes" })
    private void bindItem(ApkViewHolder holder, int position) {
        // For a position past the end, the row keeps whatever a recycled view showed before.
        if (holder != null && position < apkList.size()) {
            LocalApkInfo localApkInfo = (LocalApkInfo) apkList.get(position);
            if (localApkInfo != null) {
                holder.checkView.setSelected(localApkInfo.isChecked);
                // A new listener is made on each bind and holds the current holder, item and
                // position, so a recycled row never acts on its previous item.
                holder.checkView.setOnClickListener(new ApkItemClickListener(this, holder, localApkInfo, position));
                holder.iconView.setImageDrawable(getApkIcon(localApkInfo));
                holder.nameView.setText(localApkInfo.appName);
                holder.versionView.setText("版本：" + localApkInfo.versionName);
                holder.sizeView.setText(FileSizeUtils.formatSize(localApkInfo.fileSize));
            }
        }
    }

    @SuppressWarnings ( { "unchecked", "rawtypes" })
    public Drawable getApkIcon(LocalApkInfo info) {
        Drawable icon = null;
        if (info != null) {
            String path = info.apkPath;
            // An empty or null path skips both the cache and PackageManager, and null is returned.
            if (!TextUtils.isEmpty(path)) {
                // 从缓存里取出icon
                icon = (Drawable) iconCache.get(path);
                if (icon != null)
                    return icon;
                PackageManager pm = AstApp.getInstance().getBaseContext().getPackageManager();
                try {
                    PackageInfo pi = pm.getPackageArchiveInfo(info.apkPath, 0);
                    if (pi != null) {
                        ApplicationInfo pi2 = pi.applicationInfo;
                        // Pointing both source dirs at the archive lets getApplicationIcon load
                        // resources from an APK that is not installed.
                        pi2.sourceDir = info.apkPath;
                        pi2.publicSourceDir = info.apkPath;
                        icon = pm.getApplicationIcon(pi2);
                        // Failed lookups are not cached, so they are tried again on every bind.
                        if (icon != null) {
                            // 放入缓存
                            iconCache.put(path, icon);
                        }
                    }
                } catch (Throwable t) {
                    // Any Throwable is swallowed here and null is returned.
                    t.printStackTrace();
                }
            }
        }
        return icon;
    }

    public void applyCardBackground(RelativeLayout contentLayout, ImageView lastLine, View marginView, int position, int size) {
        // The single-card case is checked first, so one item gets the all-round background. For
        // size 3, position 0 gets the top style, position 2 the bottom style, and position 1 the
        // built middle background. The margin view shows only under the last card, and the divider
        // line shows on every card except the last.
        if (size == 1) {
            contentLayout.setBackgroundResource(R.drawable.helper_cardbg_all_selector);
            lastLine.setVisibility(View.GONE);
            marginView.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            contentLayout.setBackgroundResource(R.drawable.helper_cardbg_up_selector);
            lastLine.setVisibility(View.VISIBLE);
            marginView.setVisibility(View.GONE);
        } else if (position == size - 1) {
            contentLayout.setBackgroundResource(R.drawable.helper_cardbg_down_selector);
            lastLine.setVisibility(View.GONE);
            marginView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setBackgroundDrawable(CardBackgroundHelper.createCardBackground(context));
            lastLine.setVisibility(View.VISIBLE);
            marginView.setVisibility(View.GONE);
        }
    }
}
