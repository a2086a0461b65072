/*
 * Lists special topics as rows whose data are the keys of a map passed by the caller, each showing
 * the topic picture, title and a flag badge. refreshTopics fills the list and notifies the view,
 * and getView binds each row. getView also stores the topic on the row view and attaches a click
 * listener built with the row position.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.model.AppGroupInfo;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpecialTopicAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /* 数据数组 **/
    private List topics = new ArrayList();

    Context context;

    public SpecialTopicAdapter(Context context, Map map) {
        this.context = context;
        refreshTopics(map, true);
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only the map's keys become rows, later cast to AppGroupInfo in getView, in the map's
     * iteration order; values are ignored. Without refreshAll the keys are appended to the
     * existing rows, and a null or empty map changes nothing.
     */
    public void refreshTopics(Map map, boolean refreshAll) {
        if (map == null || map.size() == 0)
            return;
        if (refreshAll) {
            topics.clear();
        }

        Set keySet = map.keySet();
        ArrayList keys = new ArrayList(keySet);
        topics.addAll(keys);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    public int getTopicCount() {
        return topics != null ? topics.size() : 0;
    }

    public int getDataCount() {
        return getTopicCount();
    }

    @Override
    public Object getItem(int i) {
        return topics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View vi, ViewGroup parent) {
        TopicViewHolder holder = null;
        // A null topic at this position yields a null row view.
        AppGroupInfo topic = (AppGroupInfo) this.topics.get(pos);
        if (topic == null) {
            return null;
        }
        // A recycled view supplies its holder from its tag; a new view gets a holder built below.
        if (vi != null) {
            holder = (TopicViewHolder) vi.getTag();
        } else {
            vi = inflater.inflate(R.layout.item_special_topic_layout, null);
        }

        if (holder == null) {
            holder = new TopicViewHolder();
            holder.topicPic = (TXImageView) vi.findViewById(R.id.topic_pic);
            holder.topicTitle = (TextView) vi.findViewById(R.id.topic_title);
            holder.flagImage = (ImageView) vi.findViewById(R.id.flag_img);
            holder.topic = topic;
            vi.setTag(holder);
        }

        // Only the first row gets a 7 dp top padding; the rest have none on top and are spaced by
        // their 5 dp bottom padding.
        if (pos == 0) {
            vi.setPadding(DensityUtils.dip2px(5f), DensityUtils.dip2px(7f), DensityUtils.dip2px(5f), DensityUtils.dip2px(5f));
        } else {
            vi.setPadding(DensityUtils.dip2px(5f), 0, DensityUtils.dip2px(5f), DensityUtils.dip2px(5f));
        }
        // INVISIBLE keeps the badge's space in the layout when flag is not 1.
        if (topic.flag == 1) {
            holder.flagImage.setVisibility(View.VISIBLE);
        } else {
            holder.flagImage.setVisibility(View.INVISIBLE);
        }
        holder.topicPic.setImageUrl(topic.picUrl, -1,
                TXImageView.TXImageViewType.NETWORK_IMAGE_MIDDLE);
        holder.topicTitle.setText(topic.title);
        // The topic is also stored on the view under the group_info tag key.
        vi.setTag(R.id.group_info, topic);
        vi.setOnClickListener(new TopicClickListener(this, pos));
        return vi;
    }

    /**
     * Stat slot indices are one-based: topic position 0 gives formatIndex(1).
     */
    final String getStatSlot(int topicPos) {
        return "03_" + NumberFormatUtils.formatIndex(topicPos + 1);
    }
}
