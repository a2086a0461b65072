/*
 * Shows received files as rows of up to columnCount grid cells, split into up to three groups held
 * in groups and ordered by groupOrder. Key 0 holds files added one at a time through addItem and
 * has no header. Key 1 holds the list the media loader passes to onDataLoaded, and key 2 holds the
 * loader's older items; each of these two groups gets a title row before its item rows. getCount,
 * getItem and getItemViewType all walk groupOrder with the same running start position, so a list
 * position resolves to either a group key (a header) or a subList page of that group. Transfer
 * code drives group 0 through addItem, updateItemProgress, updateItemState and the remove methods,
 * which keep itemsByKey in step and report row counts to the ReceiveListener, while
 * recomputeGroupOffsets caches the per-group row counts that getGroupTypeAt and getGroupTitle
 * read.
 */
package com.tencent.assistant.adapter.wifitransfer;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.DownloadProgressBar;
import com.tencent.assistant.component.DownloadProgressBar.ProgressDownloadType;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.assistant.localres.LocalResItem;
import com.tencent.assistant.localres.LocalResLoader;
import com.tencent.assistant.localres.LocalResManager2;
import com.tencent.assistant.localres.MediaLoader;
import com.tencent.assistant.localres.ResultListener;
import com.tencent.assistant.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiReceiveAdapter extends BaseAdapter implements ResultListener {

	private Context context;
	/**
	 * When false, updateGroups skips notifyDataSetChanged and onDataLoaded reports no count;
	 * setNotifyEnabled(true) reports the current count at once.
	 */
	private boolean notifyEnabled = true;
	/** 每页展示几个 **/
	int columnCount = 4;
	private LayoutInflater inflater;
	/**
	 * Group lists by key: 0 for files added through addItem, 1 for the results the loader
	 * delivers, 2 for the loader's older items.
	 */
	private SparseArray<ArrayList<LocalResItem>> groups = new SparseArray<ArrayList<LocalResItem>>();
	/**
	 * Display order of the keys in groups: addItem keeps 0 at the front and updateGroups puts 1
	 * ahead of 2. getCount indexes both structures with one counter, so each key in groups needs
	 * exactly one entry here.
	 */
	private ArrayList<Integer> groupOrder = new ArrayList<Integer>();
	/**
	 * Group 0 items by their transfer key, so progress and state updates find an item without
	 * scanning the list.
	 */
	private HashMap<String, LocalResItem> itemsByKey = null;

	/** The group offset marks the number of pages in the group **/
	private int localGroupOffset = 0;
	/**
	 * Row count of group 1 plus its header row, or 0 when the group is absent; olderGroupOffset
	 * holds the same for group 2.
	 */
	private int recentGroupOffset = 0;
	private int olderGroupOffset = 0;
	ReceiveListener listener = null;
	protected MediaLoader mediaLoader;

	public WifiReceiveAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		itemsByKey = new HashMap<String, LocalResItem>();
		// The loader is fetched by a numeric id and cast to MediaLoader; registering this adapter
		// routes its results into onDataLoaded and from there into groups 1 and 2.
		mediaLoader = (MediaLoader)LocalResManager2.getInstance().getLoader(7);
		mediaLoader.registerListener(this);
	}

	/**
	 * Counts only the group 0 items tracked by key, not the loader's items and not rows.
	 */
	public int getEntryCount() {
		return itemsByKey != null ? itemsByKey.size() : 0;
	}

	/**
	 * list, synchronize to prevent sub threads manipulating list at the same
	 * time.
	 */
	public synchronized void removeUnfinishedItems() {
		ArrayList<LocalResItem> resultItems = groups.get(0);
		if (resultItems != null) {
			ArrayList<LocalResItem> tempResultItems = new ArrayList<LocalResItem>();
			// Iterating over a copy lets items be removed from resultItems without a
			// ConcurrentModificationException.
			tempResultItems.addAll(resultItems);

			for (LocalResItem item : tempResultItems) {
				// State 1 marks a finished file; any other state, such as the 0 set by addItem, is
				// dropped.
				if (item.state != 1) {
					resultItems.remove(item);
					itemsByKey.remove(item.id);
				}
			}
			// Redraws and reports the row count even when nothing was removed; an emptied group 0
			// stays in groupOrder and contributes zero rows.
			notifyDataSetChanged();
			if (listener != null) {
				listener.onCountChanged(this, getCount());
			}
		}
	}

	public synchronized void removeItemsOfType(String type) {
		if (type != null) {
			ArrayList<LocalResItem> resultItems = groups.get(0);
			if (resultItems != null) {
				ArrayList<LocalResItem> tempResultItems = new ArrayList<LocalResItem>();
				tempResultItems.addAll(resultItems);
				for (LocalResItem item : tempResultItems) {
					// Only unfinished items of the given type go; finished ones stay even when
					// their type matches.
					if (item.type.equals(type)) {
						if (item.state != 1) {
							resultItems.remove(item);
							itemsByKey.remove(item.id);
						}
					}
				}
				notifyDataSetChanged();
				if (listener != null) {
					listener.onCountChanged(this, getCount());
				}
			}
		}
	}

	public synchronized void removeItem(String id) {
		if (id != null) {
			// An unknown key changes nothing and triggers no redraw.
			LocalResItem localItem = itemsByKey.remove(id);
			if (localItem != null) {
				ArrayList<LocalResItem> resultItems = groups.get(0);
				if (resultItems != null) {
					resultItems.remove(localItem);
				}
				notifyDataSetChanged();
				if (listener != null) {
					listener.onCountChanged(this, getCount());
				}
			}
		}
	}

	public void refresh() {
		if (mediaLoader != null) {
			mediaLoader.reload();
		}
	}

	public void setAutoRefresh(boolean refreshImmediately) {
		// The flag is set before the reload, so it already governs any onDataLoaded call that the
		// reload leads to.
		notifyEnabled = refreshImmediately;
		refresh();
	}

	/**
	 * list, synchronize to prevent sub threads manipulating list at the same
	 * time.
	 */
	private synchronized void updateGroups(ArrayList<LocalResItem> results,
			boolean notify) {
		// A null or empty result leaves any earlier group 1 in place instead of clearing it.
		if (results != null && results.size() > 0) {
			groups.put(1, results);
			if (groupOrder.size() == 0) {
				groupOrder.add(1);
			} else if (groupOrder.contains(1) == false) {
				// Group 1 is inserted in front of group 2 when group 2 is already listed; for
				// example, [0, 2] becomes [0, 1, 2].
				if (groupOrder.contains(2) == true) {
					groupOrder.add(groupOrder.indexOf(2), 1);
				} else {
					groupOrder.add(1);
				}
			}
		}
		// The older items are read from the loader itself, not passed in. Like group 1, they are
		// only replaced, never cleared, when the loader has none.
		ArrayList<LocalResItem> olderItems = mediaLoader.getOlderItems();
		if (olderItems != null && olderItems.size() > 0) {
			groups.put(2, olderItems);
			if (groupOrder.contains(2) == false) {
				groupOrder.add(2);
			}
		}
		if (notifyEnabled)
			notifyDataSetChanged();
		recomputeGroupOffsets();
	}

	/** list, synchronize to prevent sub threads manipulating list at the same
	 * time.
	 */
	public synchronized void addItem(String key, String name, String type, String path,
			long totalSize) {
		// Group 0 is created and put first when the first file arrives, or whenever another group
		// is at the front; for example, [1, 2] becomes [0, 1, 2].
		if (groupOrder.size() == 0 || groupOrder.get(0) != 0) {
			groups.put(0, new ArrayList<LocalResItem>());
			groupOrder.add(0, 0);
		}
		LocalResItem item = new LocalResItem();
		item.id = key;
		item.name = name;
		item.type = type;
		// The path argument is stored as the extension, which setFileTypeIcon and
		// MediaLoader.getImageType read later. path starts out as the key until updateItemState
		// supplies the real one.
		item.extension = path;
		item.imageType = TXImageViewType.UNKNOWN_IMAGE_TYPE;
		item.totalSize = totalSize;
		// State 0 means still receiving: bindItemView shows a progress bar, and the remove methods
		// treat the item as unfinished.
		item.state = 0;
		item.path = item.id;
			
		// A file that matches an existing one by name and size is dropped silently, with no
		// redraw, no count report and no entry in itemsByKey.
		if(containsItem(item, groups.get(0)) == false){
			groups.get(0).add(item);
			itemsByKey.put(key, item);
			notifyDataSetChanged();
			if (listener != null) {
				listener.onCountChanged(this, getCount());
			}
			recomputeGroupOffsets();
		}
	}
	
	/**
	 * Two items count as the same file only when both names are non-empty and equal and the total
	 * sizes match. For example, two 1024-byte "a.jpg" items match, but nameless items never do.
	 */
	private boolean containsItem(LocalResItem item, List<LocalResItem> results){
		boolean isTheSameFile = false;

		for(LocalResItem result : results){
			
			boolean theSameName = false;
			if(!TextUtils.isEmpty(result.name) && !TextUtils.isEmpty(item.name) && result.name.equals(item.name)){
				theSameName = true;
			}

			boolean theSameSize = false;
			if(result.totalSize == item.totalSize){
				theSameSize = true;
			}
			
			if(theSameName == true && theSameSize == true){
				isTheSameFile = true;
				break;
			}
		}
		
		return isTheSameFile;
	}

	/**
	 * Besides the state, this sets the final path and derives the image type from the stored
	 * extension, which decides the thumbnail and the placeholder.
	 */
	public void updateItemState(String key, String path, int state) {
		if (key != null) {
			LocalResItem item = itemsByKey.get(key);
			if (item != null) {
				item.state = state;
				item.path = path;
				item.imageType = MediaLoader.getImageType(item.extension);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only the item's numbers change; with no notifyDataSetChanged call, the bar shows the new
	 * progress the next time its row is bound.
	 */
	public void updateItemProgress(String key, long doneSize, long totalSize) {
		if (key != null) {
			LocalResItem item = itemsByKey.get(key);
			if (item != null) {
				item.totalSize = totalSize;
				item.doneSize = doneSize;
			}
		}
	}

	/**
	 * list, synchronize to prevent sub threads manipulating list at the same
	 * time.
	 */
	public synchronized void removeItemAt(int position, int positionInRow) {
		// getItem returns a subList view of the group list, so removing from the row removes from
		// the group itself, whichever group it is.
		List<LocalResItem> rowItems = (List<LocalResItem>) getItem(position);
		if (rowItems != null && positionInRow < rowItems.size()) {
			LocalResItem item = rowItems.remove(positionInRow);
			if (itemsByKey != null && itemsByKey.size() > 0) {
				itemsByKey.remove(item.id);
			}
			// Groups left empty are dropped from both groups and groupOrder, so their header row
			// disappears as well.
			for (int i = 0; i < groupOrder.size(); i++) {
				if (groups.get(groupOrder.get(i)).size() == 0) {
					groups.remove(groupOrder.get(i));
					groupOrder.remove(i);
				}
			}
			recomputeGroupOffsets();
			notifyDataSetChanged();

			if (listener != null) {
				listener.onCountChanged(this, getCount());
			}
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < groups.size(); i++) {
			ArrayList<LocalResItem> group = groups.get(groupOrder.get(i));
			if (group != null) {
				if (groupOrder.get(i) == 0) {
					count += pageCountFor(group.size());
				} else {
					count += pageCountFor(group.size()) + 1;
				}
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int startPos = 0;
		int endPos = 0;
		for (int i = 0; i < groupOrder.size(); i++) {
			ArrayList<LocalResItem> group = groups.get(groupOrder.get(i));
			if (group == null) {
				return null;
			}
			if (groupOrder.get(i) == 0) {
				endPos = startPos + pageCountFor(group.size());
				if (position < endPos && position >= startPos) {
					return getPage(group, position - startPos);
				}
			} else {
				endPos = startPos + pageCountFor(group.size()) + 1;
				if (position == startPos) {
					return groupOrder.get(i);
				} else if (position < endPos && position > startPos) {
					return getPage(group, position - startPos - 1);

				}
			}
			startPos = endPos;
		}
		return null;
	}

	private int pageCountFor(int itemsCount) {
		// Rounds up so a partial last row still counts: 9 items in 4 columns give 3 rows, and 0
		// items give 0.
		return (int) Math.ceil(itemsCount * 1.0 / columnCount);
	}

	private List<LocalResItem> getPage(ArrayList<LocalResItem> localResItems,
			int page) {
		// Returns at most columnCount items starting at page * columnCount. For example, page 2 of
		// 9 items runs from 8 to 12, clipped to 9, giving one item.
		int startIndex = page * columnCount;
		int endIndex = startIndex + columnCount;
		if (endIndex > localResItems.size()) {
			endIndex = localResItems.size();
		}
		return localResItems.subList(page * columnCount, endIndex);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * the number of each item type, we've got 2 view types including header
	 * view and content view
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int startPos = 0;
		int endPos = 0;
		for (int i = 0; i < groupOrder.size(); i++) {
			if (groupOrder.get(i) == 0) {
				endPos = startPos
						+ pageCountFor(groups.get(groupOrder.get(i)).size());
				if (position < endPos && position >= startPos) {
					return 0;
				}
			} else {
				endPos = startPos
						+ pageCountFor(groups.get(groupOrder.get(i)).size())
						+ 1;
				if (position == startPos)
					return 1;
				else if (position < endPos && position > startPos)
					return 0;
			}
			startPos = endPos;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			TextView group_view = null;

			// A recycled view may come from the other view type; its ViewHolder then has no title
			// view, so a fresh header layout is inflated.
			if (convertView == null || ((ViewHolder) convertView.getTag()).titleView == null) {
				convertView = inflater.inflate(R.layout.wifi_receive_group,
						null);
				group_view = (TextView) convertView
						.findViewById(R.id.group_title);
				ViewHolder holder = new ViewHolder(this);
				holder.titleView = group_view;
				convertView.setTag(holder);
			} else {
				group_view = ((ViewHolder) convertView.getTag()).titleView;
			}

			Integer groupKey = (Integer)getItem(position);
			// Key 2 gets the older title; any other key that reaches here gets the one-week title.
			if (groupKey == 2) {
				group_view.setText(context.getText(R.string.older));
			} else {
				group_view.setText(context.getText(R.string.one_week));
			}
		} else {
			@SuppressWarnings("unchecked")
			List<LocalResItem> items = (List<LocalResItem>) getItem(position);
			ItemRowHolder rowHolder = null;
			LinearLayout layout = null;
			int itemIndex = 0;

			// Likewise, a recycled header has no rowHolder, so a new row layout is built.
			if (convertView == null
					|| ((ViewHolder) convertView.getTag()).rowHolder == null) {
				rowHolder = new ItemRowHolder(this);
				convertView = inflater
						.inflate(R.layout.wifi_receive_list_item, null);

				layout = (LinearLayout) convertView.findViewById(R.id.line);
				layout.setWeightSum(columnCount);
				int padding = DensityUtils.dip2px(3.0f);
				layout.setPadding(padding, 0, 0, padding);

				// add views to this list row
				boolean firstPosition = position != 0 ? getItemViewType(position - 1) == 1 : true;
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1f);
				if (firstPosition)
					lparams.setMargins(0, padding, padding, 0);
				else
					lparams.setMargins(0, 0, padding, 0);

				// Builds columnCount cells that share one weighted LayoutParams, so each takes an
				// equal share of the weight sum. rowHolder.holders must already hold one
				// GridItemHolder per column, since holders are fetched here, not added.
				for (itemIndex = 0; itemIndex < columnCount; itemIndex++) {
					View itemCellView = inflater.inflate(
							R.layout.wifitransfer_receive_gridview_item, null);

					GridItemHolder cellHolder = rowHolder.holders
							.get(itemIndex);
					cellHolder.view = itemCellView;
					cellHolder.image = (TXImageView) itemCellView
							.findViewById(R.id.gridview_item_imageview);
					cellHolder.label = (TextView) itemCellView
							.findViewById(R.id.gridview_item_label);
					cellHolder.progressBar = (DownloadProgressBar) itemCellView
							.findViewById(R.id.gridview_item_progressbar);
					cellHolder.typeIcon = (ImageView) itemCellView
							.findViewById(R.id.type_icon);
					cellHolder.typeBg = (ImageView) itemCellView
							.findViewById(R.id.type_bg);

					layout.addView(itemCellView);
					itemCellView.setLayoutParams(lparams);
				}
				ViewHolder holder = new ViewHolder(this);
				holder.rowHolder = rowHolder;
				convertView.setTag(holder);
			} else {
				rowHolder = ((ViewHolder) convertView.getTag()).rowHolder;
			}

			for (itemIndex = 0; itemIndex < columnCount; itemIndex++) {
				GridItemHolder holder = rowHolder.holders.get(itemIndex);
				// Cells past the row's items, as in a short last row, are hidden, made transparent
				// and given their own click listener, so a recycled cell keeps no old item's
				// handler.
				if (items == null || itemIndex >= items.size()) {
					holder.progressBar.setVisibility(View.GONE);
					holder.image.setVisibility(View.GONE);
					holder.label.setVisibility(View.GONE);
					holder.typeBg.setVisibility(View.GONE);
					holder.typeIcon.setVisibility(View.GONE);
					holder.view
							.setOnClickListener(new EmptyClickListener(this));
					holder.view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
				} else {
					bindItemView(holder, items.get(itemIndex), position, itemIndex);
				}
			}
		}
		return convertView;
	}

	private void bindItemView(GridItemHolder holder, final LocalResItem item,
			final int position, final int positionInRow) {
		holder.image.setVisibility(View.VISIBLE);
		holder.label.setVisibility(View.VISIBLE);
		holder.image.setImage(item.path, getDefaultImageRes(item.imageType), item.imageType);

		holder.label.setText(item.name);

		// A file still being received shows its progress bar on a gray card; any other state hides
		// the bar.
		if (item.state == 0) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.view.setBackgroundResource(R.drawable.bg_card_gray_selector);
		} else {
			holder.progressBar.setVisibility(View.GONE);
			holder.view.setBackgroundResource(R.drawable.bg_card_selector);
		}

		int progress = 0;
		synchronized (this) {
			holder.progressBar.setTag(item.id);
		}
		// Percentage of bytes received: 512 of 2048 gives 25. A zero total leaves the value at 0
		// and avoids dividing by zero.
		if (item.totalSize != 0) {
			progress = (int) (item.doneSize * 1f / item.totalSize * 1f * 100);
		}
		holder.progressBar.setDownloadProgress(progress,
				ProgressDownloadType.DOWNLOADING);

		// Reads the extension stored by addItem, not the file path.
		setFileTypeIcon(item.extension, holder);

		// The listener carries the item with its row position and column, the same pair that
		// removeItemAt takes.
		holder.view.setOnClickListener(new ItemClickListener(this, item,
				position, positionInRow));
	}

	/**
	 * Picks a placeholder drawable per image type and falls back to the unknown picture for any
	 * type not listed.
	 */
	protected int getDefaultImageRes(TXImageViewType imageType) {
		int defaultImageRes = R.drawable.pic_default_unknow;
		switch (imageType) {
		case LOCAL_AUDIO_COVER:
			defaultImageRes = R.drawable.pic_default_music;
			break;
		case LOCAL_VIDEO_THUMBNAIL:
			defaultImageRes = R.drawable.pic_default_video;
			break;
		case LOCAL_LARGER_IMAGE_THUMBNAIL:
			defaultImageRes = R.drawable.pic_default_pic;
			break;
		case UNINSTALL_APK_ICON:
			defaultImageRes = R.drawable.pic_default_app;
			break;
		default:
			break;
		}
		return defaultImageRes;
	}
	
	private void setFileTypeIcon(String path, GridItemHolder holder) {
		// Matches the exact, case-sensitive extension: "mp3" shows the music icon, but "MP3" hides
		// both icon views.
		if (path.equals("jpg") || path.equals("gif")
				|| path.equals("png") || path.equals("jpeg")
				|| path.equals("bmp")) {
			holder.typeIcon.setImageResource(R.drawable.icon_pic);
			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.typeBg.setVisibility(View.VISIBLE);
		} else if (path.equals("m4a")
				|| path.equals("mp3") || path.equals("mid")
				|| path.equals("xmf") || path.equals("ogg")
				|| path.equals("wav")) {
			holder.typeIcon.setImageResource(R.drawable.icon_music);
			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.typeBg.setVisibility(View.VISIBLE);
		} else if (path.equals("3gp") || path.equals("mp4")) {
			holder.typeIcon.setImageResource(R.drawable.icon_video);
			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.typeBg.setVisibility(View.VISIBLE);
		} else {
			holder.typeIcon.setVisibility(View.GONE);
			holder.typeBg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDataLoaded(LocalResLoader loader, ArrayList items, boolean needRefresh) {
		// needRefresh is passed on to updateGroups; the count reaches the listener only while
		// notifications are enabled.
		updateGroups(items, needRefresh);
		if (listener != null && notifyEnabled) {
			listener.onCountChanged(this, getCount());
		}
	}
	
	@Override
	public void onDataEmpty() {
		
	}

	public void setListener(ReceiveListener listener) {
		this.listener = listener;
	}

	public void setNotifyEnabled(boolean enableNotify) {
		notifyEnabled = enableNotify;
		if (listener != null && enableNotify) {
			listener.onCountChanged(this, getCount());
		}
	}

	public void deleteAllItems() {
		ArrayList<LocalResItem> resultItems = groups.get(0);
		if (resultItems != null && resultItems.size() > 0) {
			// Hands group 0 to the loader for deletion; the adapter's own lists and itemsByKey are
			// not changed here.
			mediaLoader.deleteItems(resultItems);
		}
	}

	/**
	 * Caches row counts in display order 0, 1, 2, counting the header row of groups 1 and 2;
	 * getGroupTypeAt relies on these, so they must be recomputed after each change to the groups.
	 */
	public void recomputeGroupOffsets() {
		ArrayList<LocalResItem> resultItems = groups.get(0);
		if (resultItems != null) {
			localGroupOffset = pageCountFor(resultItems.size());
		} else {
			localGroupOffset = 0;
		}
		ArrayList<LocalResItem> recentItems = groups.get(1);
		if (recentItems != null) {
			recentGroupOffset = pageCountFor(recentItems.size()) + 1;
		} else {
			recentGroupOffset = 0;
		}
		ArrayList<LocalResItem> olderItems = groups.get(2);
		if (olderItems != null) {
			olderGroupOffset = pageCountFor(olderItems.size()) + 1;
		} else {
			olderGroupOffset = 0;
		}
	}

	/**
	 * Maps a position to 0 for group 1's rows and header and to 1 for group 2's. With offsets 2, 2
	 * and 4, positions 2-3 give 0, 4-7 give 1, and 0-1 or 8 and above give -1.
	 */
	public int getGroupTypeAt(int index) {
		if (index >= localGroupOffset
				&& index < localGroupOffset + recentGroupOffset) {
			return 0;
		} else if (index >= localGroupOffset + recentGroupOffset
				&& index < localGroupOffset + recentGroupOffset
						+ olderGroupOffset) {
			return 1;
		} else {
			return -1;
		}
	}

	public boolean isGroupHeader(int position) {
		int itemType = getItemViewType(position);
		if (itemType == 1) {
			return true;
		} else {
			return false;
		}
	}

	public String getGroupTitle(int index) {
		int groupType = getGroupTypeAt(index);
		// When no rows come before group 2, every position gets the older title. Otherwise type 0
		// gets the one-week title, and anything else, including -1, gets the older one.
		if (localGroupOffset + recentGroupOffset == 0)
			return context.getString(R.string.older);
		return groupType == 0 ? context.getString(R.string.one_week) : context
				.getString(R.string.older);
	}
}
