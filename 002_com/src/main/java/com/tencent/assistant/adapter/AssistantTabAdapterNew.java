/*
 * Shows a fixed list of four card-style rows, each with a title, an icon, a divider and an
 * optional red dot. The constructor fills the list once through loadTabs. getView then inflates a
 * row or reuses a recycled one, and bindTab sets every visual property for the row's item. The red
 * dot is re-evaluated on every bind. Registering for event 1015 lets handleUIEvent call
 * notifyDataSetChanged, so the visible rows are bound again and their dots are refreshed.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.utils.RedDotUtil;

import java.util.ArrayList;
import java.util.List;

public class AssistantTabAdapterNew extends BaseAdapter implements UIEventListener {

	/**
	 * Holds TabItem2 entries in display order. It is built only in loadTabs and never changes
	 * afterwards.
	 */
	private List tabs;
	Context context;

	public AssistantTabAdapterNew(Context context) {
		this.context = context;
		loadTabs();
	}

	/**
	 * The order of the adds is the row order. The styles run top, middle, middle, bottom, so only
	 * the last row hides its divider.
	 */
	private void loadTabs() {
		tabs = new ArrayList();

		TabItem2 item1 = createTab(R.string.soft_admin, 4, 1);
		tabs.add(item1);

		TabItem2 item2 = createTab(R.string.setting, 1, 2);
		tabs.add(item2);

		TabItem2 item3 = createTab(R.string.setting_check_update_item_title, 2, 2);
		tabs.add(item3);
		
		TabItem2 item4 = createTab(R.string.setting_about_item_title, 3, 3);
		tabs.add(item4);
	}

	private TabItem2 createTab(int titleId, int iconType, int style) {
		TabItem2 ti = new TabItem2(this);
		ti.title = context.getString(titleId);
		ti.iconType = iconType;
		ti.style = style;

		return ti;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public Object getItem(int position) {
		return tabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		TabViewHolder2 holder;
		TabItem2 ti = (TabItem2) tabs.get(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.assistant_tab_item_new, parent, false);
			holder = new TabViewHolder2(this);
			holder.itemLayout = view.findViewById(R.id.item_layout);
			holder.title = (TextView) view.findViewById(R.id.item_title);
			holder.icon = (ImageView) view.findViewById(R.id.item_icon);
			holder.redDot = (ImageView) view.findViewById(R.id.item_red_dot);
			holder.line = view.findViewById(R.id.item_line);
			
			view.setTag(holder);
		} else {
			holder = (TabViewHolder2) view.getTag();
		}

		// Binding runs on both the new-view and the recycled-view paths, because a recycled view
		// may still show another tab's title, icon and dot.
		bindTab(holder, ti);

		return view;
	}

	private void bindTab(TabViewHolder2 holder, TabItem2 item) {
		holder.title.setText(item.title);
		// style: 1 = top card, 2 = middle card, 3 = bottom card
		switch (item.style) {
		case 1:
			holder.itemLayout.setBackgroundResource(R.drawable.helper_cardbg_up_selector);
			holder.line.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.itemLayout.setBackgroundDrawable(CardBackgroundHelper.createCardBackground(context));
			holder.line.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.itemLayout.setBackgroundResource(R.drawable.helper_cardbg_down_selector);
			holder.line.setVisibility(View.GONE);
			break;
		// An unknown style changes nothing, so a recycled view would keep its previous background
		// and divider.
		default:
			break;
		}
		// There is no default case. An iconType other than 1 to 4 leaves whatever icon the
		// recycled view last showed.
		switch (item.iconType) {
		case 4:
			holder.icon.setImageResource(R.drawable.helper_cardicon_app);
			break;
		case 2:
			holder.icon.setImageResource(R.drawable.helper_cardicon_selfupdate);
			break;

		case 3:
			holder.icon.setImageResource(R.drawable.helper_cardicon_set);
			break;

		case 1:
			holder.icon.setImageResource(R.drawable.helper_cardicon_about);
			break;
		}

		// Only the row with iconType 2 can show the dot. Every other case hides it explicitly so
		// that a recycled view cannot carry a stale dot.
		if (item.iconType == 2 && RedDotUtil.shouldShowUpdateRedDot()) {
			holder.redDot.setVisibility(View.VISIBLE);
		} else {
			holder.redDot.setVisibility(View.GONE);
		}

		// A new listener is created on each bind and replaces the view's previous one, so clicks
		// always act on the item just bound.
		holder.itemLayout.setOnClickListener(new TabClickListener(this, item,
				holder));
	}

	/**
	 * Call this together with unregisterUIListener, so the adapter only receives event 1015 while
	 * its owner is active.
	 */
	public void registerUIListener() {
		AstApp.getInstance().getEventDispatcher().addUIEventListener(
				1015, this);
	}

	public void unregisterUIListener() {
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(
				1015, this);
	}

	@Override
	public void handleUIEvent(Message msg) {
		// Messages with any other what value are ignored.
		switch (msg.what) {
		case 1015:
			notifyDataSetChanged();
			break;
		}
	}
}
