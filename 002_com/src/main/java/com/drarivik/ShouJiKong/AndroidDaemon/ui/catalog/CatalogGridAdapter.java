/*
 * Feeds a grid of catalog entries and opens the matching page when a cell is tapped. getCount pads
 * the list up to a multiple of four, and getItem returns null for the padding cells. getView shows
 * those cells as blanks, while real entries get their name and a text color chosen by the
 * installed flag. onItemClick reads the entry's rank to choose which page to open, and parses its
 * url as a numeric id where it needs one. No cell appears until setItems is called with a
 * non-empty list.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.bean.AppDetail;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.label.LabelParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.topic.TopicAppParam;
import com.drarivik.common.kinfoc.MapPath;

import java.util.ArrayList;

public final class CatalogGridAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	
	/**
	 * These are the rank values from AppDetail.getRank that onItemClick switches on. Any other
	 * rank opens nothing.
	 */
	private final int typeTopic = 1;
	private final int typeLabel = 2;
	private final int typeDetail = 3;
	private final int typeUrl = 4;

	private Context context;
	private MapPath mapPath;

	//appdetail的集合
	private ArrayList<AppDetail> items;
	private GridView gridView;

	public CatalogGridAdapter(Context context,MapPath mapPath) {
		this.context = context;
		this.mapPath = mapPath;
	}

	// 补齐为4的整数倍，不足的位置显示空白格
	@Override
	public int getCount() {
		// For example, 5 items give 5 + 4 - 1 = 8 cells, 8 items stay at 8, and a null list gives
		// 0.
		return items == null ? 0 : items.size() % 4 == 0 ? items.size() : items
				.size() + 4 - items.size() % 4;
	}

	@Override
	public Object getItem(int position) {
		// Positions in the padding range past the real items return null, and getView and
		// onItemClick treat that as an empty cell.
		return items == null || position < 0 || position >= items.size() ? null
				: items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// A recycled cell is reused when one is given. Both branches below reset the text and the
		// background, so nothing from the previous position stays visible.
		if (view == null) {
			view = View.inflate(context, R.layout.catalog_grid_item, null);
		}

		TextView text = (TextView) view.findViewById(R.id.catalog_grid_item_tv);
		AppDetail bean = (AppDetail) getItem(position);
		//获得AppDetail，则显示名称，背景，字体颜色
		if (bean != null) {
			text.setText(bean.getPackageName());
			text.setBackgroundResource(R.drawable.catalog_grid_item_bg);
			
			if (bean.isInstalled()) {
				text.setTextColor(context.getResources().getColorStateList(R.color.gallery_tv_text));
			} else {
				text.setTextColor(context.getResources().getColorStateList(R.color.catalog_grid_item_tv_text));
			}

		} else {
			text.setText("");
			text.setBackgroundResource(R.color.backgroundColor);
		}

		return view;
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public void setItems(ArrayList<AppDetail> items) {
		// A null or empty list is ignored, so the previous items stay shown and no refresh is
		// sent.
		if (items != null && items.size() > 0) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = getItem(position);
		if (obj != null && obj instanceof AppDetail) {
			AppDetail appDetails = ((AppDetail) obj);
			int rank = appDetails.getRank();
			ActivityNavigator activityNavigator = ActivityNavigator
					.getInstance();
			
			// The navigation path is marked for every AppDetail tap, even when its rank matches no
			// case below.
			mapPath.setLastLevel(6);

			// The context is cast to Activity, so a non-Activity context throws ClassCastException
			// here. Pages are opened from that activity's parent.
			Activity activity = ((Activity) context).getParent();
			switch (rank) {
			case typeDetail:
				AppDetailParam appDetailParam = new AppDetailParam();
				// The url holds the app id. If it fails to parse, any exception falls back to id
				// 1, so "abc" becomes 1.
				try {
					appDetailParam.setAppId(Integer.parseInt(appDetails
							.getUrl()));
				} catch (Exception e) {
					appDetailParam.setAppId(1);
				}
				// The entry's count is passed as a string into the icon url field, and the grid
				// position is passed as the source type.
				appDetailParam.setIconUrl(String.valueOf(appDetails.getCount()));
				appDetailParam.setSourceType(position);
				activityNavigator.openPage(1, 1, appDetailParam,
						mapPath, activity);
				break;
			case typeLabel:
				// 标签的详细页面
				LabelParam param = new LabelParam();

				// URL的值用于标签的序列号
				try {
					// A url that is not numeric falls back to tag id 1.
					param.setTagId(Integer.parseInt(appDetails.getUrl()));
				} catch (NumberFormatException e) {
					param.setTagId(1);
				}
				// 标签的名字
				param.setTagName(appDetails.getPackageName());

				param.resetTagType();
				activityNavigator
						.openPage(8, 1, param, mapPath,
								activity);
				break;
			case typeTopic:
				TopicAppParam param1 = new TopicAppParam();
				try {
					// The topic id comes from the url and falls back to 1 when it is not a number.
					// The entry's package name becomes the topic name.
					param1.setId(Integer.parseInt(appDetails.getUrl()));
				} catch (NumberFormatException e) {
					param1.setId(1);
				}
				param1.setName(appDetails.getPackageName());

				activityNavigator.openPage(7, 1,
						param1, mapPath, activity);
				break;
			case typeUrl:
				// The raw url string is passed through without parsing.
				activityNavigator.openPage(2, 1,
						appDetails.getUrl(), mapPath, activity);
				break;
			default:
				break;
			}
		}

	}
}
