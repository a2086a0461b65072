/*
 * Shows a list of AppCategory entries two per row, with an optional first row that holds a
 * hot-category header view. Category lists come in through the constructor or updateCategories and
 * are copied into the adapter's own lists. getCount turns the category count into a row count, and
 * getView maps each row back to a pair of list indices. Item rows are built from a tagged
 * CategoryViewHolder. Every left and right cell shares one click listener and carries its category
 * in the R.id.category_data tag.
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
import com.tencent.assistant.component.HotCategoryView;
import com.tencent.assistant.protocol.jce.AppCategory;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryListAdapter extends BaseAdapter {

	public enum CategoryType {

		CATEGORYTYPEGAME,
		CATEGORYTYPESOFTWARE,
		CATEGORYTYPEGAMEKINGSOFT

	}

	/**
	 * Created on the first header request and then returned for every later header request;
	 * setCategoryItems is called only at that creation.
	 */
	private HotCategoryView hotView;// 头视图控件，这里是热门分类
	private List hotCategories = new ArrayList();
	List categories = new ArrayList();

	Context context;
	private LayoutInflater inflater;
	CategoryType categoryType;
	private final int viewTypeItem = 1;
	private final int viewTypeHot = 2;
	/**
	 * One listener instance serves every cell; each cell is told apart by the category tag and id
	 * set in getView.
	 */
	private View.OnClickListener clickListener = new CategoryClickListener(this);

	public AppCategoryListAdapter(Context context, View parent,
			CategoryType categoryType, List categories, long categoryType2) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.categoryType = categoryType;
		// A null list leaves the adapter empty rather than failing.
		if (categories != null) {
			this.categories.addAll(categories);
			notifyDataSetChanged();
		}
	}

	public void updateCategories(List hotCates, List categories) {
		// A null categories argument ignores the whole call, hot list included; a null hotCates
		// keeps the previous hot list.
		if (categories != null) {
			this.categories.clear();
			this.categories.addAll(categories);
			if (hotCates != null) {
				this.hotCategories.clear();
				this.hotCategories.addAll(hotCates);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Rows hold two categories, so an odd count rounds up: 5 categories give 2 + 1 = 3 rows,
		// or 4 when the header is shown.
		int count = categories.size() / 2 + categories.size() % 2
				+ (shouldShowHotHeader() ? 1 : 0);
		return count;
	}

	@Override
	public AppCategory getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View target = null;
		if (getItemViewType(position) == viewTypeItem) {

			CategoryViewHolder holder = null;

			// Only views carrying a holder under R.id.category_view_horder are reused; any other
			// view is replaced by a freshly inflated row.
			if (null == convertView
					|| convertView.getTag(R.id.category_view_horder) == null) {
				// The game type gets its own layout; the software and CATEGORYTYPEGAMEKINGSOFT
				// types share the software layout.
				if (CategoryType.CATEGORYTYPEGAME == categoryType) {
					convertView = inflater.inflate(
							R.layout.category_game_item, null);
				} else {
					convertView = inflater.inflate(
							R.layout.category_software_item, null);
				}
				target = convertView;

			} else {
				holder = (CategoryViewHolder) convertView
						.getTag(R.id.category_view_horder);
				target = convertView;
			}

			if (holder == null) {
				holder = new CategoryViewHolder();
				holder.leftItem = (ViewGroup) target.findViewById(R.id.item_l);
				holder.leftIcon = (ImageView) target
						.findViewById(R.id.category_icon_img_l);
				holder.leftName = (TextView) target
						.findViewById(R.id.category_name_txt_l);
				holder.leftDesc = (TextView) target
						.findViewById(R.id.category_dsp_txt_l);

				holder.rightItem = (ViewGroup) target.findViewById(R.id.item_r);
				holder.rightIcon = (ImageView) target
						.findViewById(R.id.category_icon_img_r);
				holder.rightName = (TextView) target
						.findViewById(R.id.category_name_txt_r);
				holder.rightDesc = (TextView) target
						.findViewById(R.id.category_dsp_txt_r);

				target.setTag(R.id.category_view_horder, holder);
			}

			// Removes the header row so positions index pairs from zero: with a header, row 2
			// becomes 1 and shows indices 2 and 3.
			if (shouldShowHotHeader()) {
				position--;
			}
			int lindex = position * 2;
			int rindex = position * 2 + 1;

			AppCategory leftCategory = (AppCategory) categories.get(lindex);
			holder.leftItem.setTag(R.id.category_data, leftCategory);
			// Ids are the list index plus one, so index 0 gets id 1.
			holder.leftItem.setId(1 + lindex);
			holder.leftItem.setOnClickListener(clickListener);
			holder.leftName.setText(leftCategory.categoryName);
			holder.leftDesc.setText(leftCategory.description);

			// For an odd count the last row has no right category; INVISIBLE hides that cell but
			// keeps its space so the left cell keeps its width.
			if (categories.size() > rindex) {
				holder.rightItem.setVisibility(View.VISIBLE);
				AppCategory rightCategory = (AppCategory) categories.get(rindex);
				holder.rightName.setText(rightCategory.categoryName);
				holder.rightDesc.setText(rightCategory.description);
				holder.rightItem.setTag(R.id.category_data, rightCategory);
				holder.rightItem.setId(1 + rindex);
				holder.rightItem.setOnClickListener(clickListener);
			} else {
				holder.rightItem.setVisibility(View.INVISIBLE);
			}
		} else if (getItemViewType(position) == viewTypeHot) {
			if (hotView == null) {
				hotView = new HotCategoryView(context);
				target = hotView;
				// 传递必要的数据给头视图渲染界面
				hotView.setCategoryItems(hotCategories);
			} else {
				target = hotView;
			}
		}

		return target;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 can be the header, and only while shouldShowHotHeader holds.
		if (position == 0 && shouldShowHotHeader()) {// 0为头部
			return viewTypeHot;
		}
		return viewTypeItem;
	}

	/**
	 * The game type never shows the header, and neither type does while the hot list is empty.
	 */
	private boolean shouldShowHotHeader() {
		return ((CategoryType.CATEGORYTYPESOFTWARE == categoryType || CategoryType.CATEGORYTYPEGAMEKINGSOFT == categoryType)
				&& hotCategories != null && !hotCategories.isEmpty());
	}

	/**
	 * The parameter shadows the field; the game type maps to one scene constant, and every other
	 * type maps to the other.
	 */
	final int getStatScene(CategoryType categoryType) {
		if (CategoryType.CATEGORYTYPEGAME == categoryType)
			return 200603;
		else
			return 200503;
	}
}
