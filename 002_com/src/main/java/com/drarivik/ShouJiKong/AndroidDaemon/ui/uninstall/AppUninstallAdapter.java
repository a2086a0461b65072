/*
 * ArrayAdapter behind the uninstall list that inflates AppUninstallItem rows and binds each bean
 * to its position. It also hands the rows the check and expand listeners. Checked rows are kept as
 * a list of adapter positions, separate from the items themselves. removeItem renumbers those
 * positions after a removal so they stay aligned, and selectAll and clearSelection rebuild the set
 * and then redraw the list.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 卸载软件管理列表逻辑的adapter.
 */
public final class AppUninstallAdapter extends ArrayAdapter<ListAppBean> {
	private LayoutInflater inflater = null;
	private CheckListener checkListener = null;
	private ExpandListener expandListener = null;
	/**
	 * Stores positions, not beans, so every removal above a checked position must shift it down by
	 * one; setItemChecked keeps each position at most once.
	 */
	private ArrayList<Integer> checkedPositions = null;

	/**
	 * 默认构造函数.
	 * 
	 * @param context
	 * @param objects
	 */
	@SuppressWarnings("cast")
	public AppUninstallAdapter(Context context, List<ListAppBean> objects) {
		super(context, R.layout.view_appitem, objects);
		// 使用系统服务解析
		inflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		checkedPositions = new ArrayList<Integer>();
	}

	// 动态创建的view, 可复用.
	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		View view;
		// Listeners are attached only when a row is first inflated, so set them on the adapter
		// before the list draws any rows.
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.view_appitem, parent, false);
			((AppUninstallItem) view).setCheckListener(checkListener);
			((AppUninstallItem) view).setExpandListener(expandListener);
		}
		((AppUninstallItem) view).bind(getItem(pos), pos);
		// The check state is reapplied on every bind because a recycled view may carry another
		// row's state. CheckBox.setChecked fires the row's listener when the state actually flips.
		if (checkedPositions.contains(pos)) {
			((AppUninstallItem) view).setChecked(true);
		} else {
			((AppUninstallItem) view).setChecked(false);
		}
		return view;
	}
	
	public final void removeItem(ListAppBean bean, int pos) {
		// ArrayAdapter.remove notifies the list by default, so the view redraws without an
		// explicit notify.
		remove(bean);
		if (checkedPositions.contains(pos)) {
			// Casting to Integer removes by value; an int argument would remove by index.
			checkedPositions.remove((Integer)pos);
		}
		// Each position above pos is taken out and re-added at the end, one lower. The moved entry
		// is not revisited because i and chcksize both shrink. For example, checked [1,4,6] with
		// pos 4 removed becomes [1,6] and then [1,5].
		int chcksize = checkedPositions.size();
		for (int i = 0; i < chcksize; i++) {
			int posi = checkedPositions.get(i);
			if (posi > pos) {
				checkedPositions.remove(i);
				checkedPositions.add(posi - 1);
				// 移到末尾的元素不再重复处理
				i--;
				chcksize--;
			}
		}
	}

	/**
	 * 通过包名找到应用信息的在当前adapter中的位置.
	 * 
	 * @param pkname 应用pkname
	 * @return 成功则返回应用定位，否则-1
	 */
	public final int findPosition(String pkname) {
		// Returns -1 for a null name or no match; otherwise the first index whose bean has an
		// equal package name, found by a linear scan.
		int pos = -1;
		if (pkname == null) {
			return pos;
		}

		int size = getCount();
		for (int i = 0; i < size; i++) {
			ListAppBean item = getItem(i);
			if ( (item != null) && (pkname.equals(item.getPkname())) ) {
				pos = i;
				break;
			}
		}
		return pos >= size ? -1 : pos;
	}
	
	public final void setCheckListener(final CheckListener listener) {
		this.checkListener = listener;
	}
	
	public final void setExpandListener(final ExpandListener listener) {
		this.expandListener = listener;
	}
	
	public final void setItemChecked(final int pos, final boolean checked) {
		if (checked) {
			if (!checkedPositions.contains(pos)) {
				checkedPositions.add(pos);
			}
		} else {
			// The Integer cast removes by value; removing a position that is not checked leaves
			// the list unchanged.
			checkedPositions.remove((Integer)pos);
		}
	}
	
	public final void selectAll() {
		int size = this.getCount();
		checkedPositions.clear();
		// Checks every index from 0 to getCount()-1, replacing any earlier selection.
		for (int i = 0; i < size; i++) {
			checkedPositions.add(i);
		}
		notifyDataSetChanged();
	}
	
	public final void clearSelection() {
		checkedPositions.clear();
		notifyDataSetChanged();
	}
	
	public final ArrayList<Integer> getCheckedPositions() {
		// Returns the live list, so changes a caller makes alter the adapter's selection.
		return checkedPositions;
	}
	
	public final int getCheckedCount() {
		return checkedPositions.size();
	}
}
