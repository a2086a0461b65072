/*
 * Adapts three app lists (pending, downloading and finished) into one sectioned list in that
 * order, so a flat position is resolved by subtracting the sizes of the earlier lists.
 * updateSections derives a title and a start position for each non-empty list and hands them to a
 * ListSectionIndexer. getView and getItemType consult that indexer to show headers and mark
 * section ends. A listener registered with DownloadAppReceiver in the constructor matches progress
 * events to an app, moves it between lists and calls refresh(); release() clears the lists and
 * unregisters it. Row selection and removal arrive through onRangeChanged.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadAppReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadProgressListener2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DownloadTaskAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, SectionIndexer, OnRangeChangeListener, ItemViewHelper {
	/**
	 * Owning fragment: supplies resources, the activity for new rows, and the list and empty views
	 * that are toggled when every list is empty.
	 */
	protected final DownloadingFragment fragment;
	private final Map<String, View> viewCache = new HashMap<String, View>();
	/**
	 * Shared by reference with the caller; the receiver listener and removeItem change them in
	 * place.
	 */
	ArrayList<ListAppBean> pendingApps, downloadingApps, finishedApps;
	private MessageCallback owner;
	private ListSectionIndexer sectionIndexer;
	private String[] sectionTitles;
	private int[] sectionPositions;
	/**
	 * Set to false when a fling starts and back to true when the scroll state leaves fling; passed
	 * to each row's bind.
	 */
	private Boolean scrollIdle = true;
	/**
	 * Position of the expanded row, or -1 when there is none; selectionActive tracks whether that
	 * selection is live.
	 */
	private int selectedPosition = -1;
	private boolean selectionActive = false;

	public DownloadTaskAdapter(DownloadingFragment fragment,
			ArrayList<ListAppBean> pendingApps,
			ArrayList<ListAppBean> downloadingApps,
			ArrayList<ListAppBean> finishedApps, MessageCallback messageCallback) {
		super();
		this.pendingApps = pendingApps;
		this.downloadingApps = downloadingApps;
		this.finishedApps = finishedApps;
		this.fragment = fragment;
		this.owner = messageCallback;
		// Sections must be computed first, because the indexer is built from sectionTitles and
		// sectionPositions.
		updateSections();
		sectionIndexer = new ListSectionIndexer(sectionTitles, sectionPositions);
		// Registered with a static receiver, so the adapter stays reachable until release()
		// removes it.
		DownloadAppReceiver.addListener(downloadListener);
	}

	/**
	 * Call after any change to the three lists so that section headers, counts and rows agree.
	 */
	public void refresh() {
		updateSections();
		sectionIndexer.setSections(sectionTitles, sectionPositions);
		notifyDataSetChanged();
	}

	/**
	 * Only swaps the references; sections are not recomputed and the view is not notified until
	 * refresh() is called.
	 */
	public void setData(ArrayList<ListAppBean> pendingApps, ArrayList<ListAppBean> downloadingApps, ArrayList<ListAppBean> finishedApps) {
		this.pendingApps = pendingApps;
		this.downloadingApps = downloadingApps;
		this.finishedApps = finishedApps;
	}

	/**
	 * Builds one title for each non-empty list, in pending, downloading, finished order, with
	 * positions giving each section's first flat index. Example: sizes 2, 3 and 4 give positions
	 * {0, 2, 5}. When fewer lists are non-empty, the unused trailing entries are 0.
	 */
	private synchronized void updateSections() {
		if(pendingApps.size()>0&&downloadingApps.size()>0&&finishedApps.size()>0){
			sectionTitles = new String[] {
					fragment.getResources().getString(R.string.pending_tip, pendingApps.size()),
					fragment.getResources().getString(R.string.downloading_tip, downloadingApps.size()),
					fragment.getResources().getString(R.string.done_tip, finishedApps.size()) };
			sectionPositions = new int[] { 0, pendingApps.size(),
					pendingApps.size() + downloadingApps.size() };
		}else if(pendingApps.size()<=0&&downloadingApps.size()>0&&finishedApps.size()>0){
			sectionTitles = new String[] {
		    		fragment.getResources().getString(R.string.downloading_tip, downloadingApps.size()),
		    		fragment.getResources().getString(R.string.done_tip,finishedApps.size())
		    };
			sectionPositions = new int[] { 0, downloadingApps.size(),0};
		}else if(pendingApps.size()>0&&downloadingApps.size()<=0&&finishedApps.size()>0){
			sectionTitles = new String[] {
		    		fragment.getResources().getString(R.string.pending_tip, pendingApps.size()),
		    		fragment.getResources().getString(R.string.done_tip,finishedApps.size())
		    };
			sectionPositions = new int[] { 0, pendingApps.size(),0};
		}else if(pendingApps.size()<=0&&downloadingApps.size()<=0&&finishedApps.size()>0){
			sectionTitles = new String[] {
		    		fragment.getResources().getString(R.string.done_tip,finishedApps.size())
		    };
			sectionPositions = new int[] { 0,0,0};
		}else if(pendingApps.size()<=0&&downloadingApps.size()>0&&finishedApps.size()<=0){
			sectionTitles = new String[] {
		    		fragment.getResources().getString(R.string.downloading_tip, downloadingApps.size())
		    };
			sectionPositions = new int[] { 0, 0,0};
		}else if(pendingApps.size()<=0&&downloadingApps.size()<=0&&finishedApps.size()<=0){
			// All three lists are empty: the list is hidden and the empty view is shown instead.
			sectionTitles = new String[] {""};
			sectionPositions = new int[] { 0, 0, 0};
			fragment.listView.setVisibility(View.GONE);
			fragment.emptyView.setVisibility(View.VISIBLE);
		}else if(pendingApps.size()>0&&downloadingApps.size()>0&&finishedApps.size()<=0){
			sectionTitles = new String[] {
		    		fragment.getResources().getString(R.string.pending_tip, pendingApps.size()),
		    		fragment.getResources().getString(R.string.downloading_tip, downloadingApps.size())
		    };
			sectionPositions = new int[] { 0, pendingApps.size(),0};
		}else if(pendingApps.size()>0&&downloadingApps.size()<=0&&finishedApps.size()<=0){
			sectionTitles = new String[] {
		    		fragment.getResources().getString(R.string.pending_tip, pendingApps.size())
		    };
			sectionPositions = new int[] { 0,0,0};
		}
		
	}

	/**
	 * Maps the flat position onto the list that owns it. With 2 pending and 3 downloading,
	 * position 4 removes downloading index 2; positions past the total are ignored.
	 */
	private synchronized void removeItem(int position) {
		if (position < pendingApps.size()) {
			pendingApps.remove(position);
		} else if (position < pendingApps.size() + downloadingApps.size()) {
			downloadingApps.remove(position - pendingApps.size());
		} else if (position < pendingApps.size() + downloadingApps.size()
				+ finishedApps.size()) {
			finishedApps.remove(position - pendingApps.size()
					- downloadingApps.size());
		}
	}

	@Override
	public synchronized int getCount() {
		return (pendingApps.size() + downloadingApps.size() + finishedApps
				.size());
	}

	@Override
	public Object getItem(int position) {
		return getAppBean(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Uses the same mapping as removeItem and returns null for a position beyond all three lists.
	 */
	private synchronized ListAppBean getAppBean(int position) {
		ListAppBean appBean = null;
		if (position < pendingApps.size()) {
			appBean = pendingApps.get(position);
		} else if (position < pendingApps.size() + downloadingApps.size()) {
			appBean = downloadingApps.get(position - pendingApps.size());
		} else if (position < pendingApps.size() + downloadingApps.size()
				+ finishedApps.size()) {
			appBean = finishedApps.get(position - pendingApps.size()
					- downloadingApps.size());
		}
		return appBean;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListAppBean data = getAppBean(position);
		int viewtype = getItemViewType(position);
		DownloadItemView itemView;
		// A fresh row stores a holder in its tag; a recycled row reads its item view back from
		// that tag and is rebound with the new data.
		if( convertView == null){
			itemView = new DownloadItemView(fragment.getActivity());
			itemView.bind(data,position,scrollIdle);
			DownloadViewHolder viewHolder = new DownloadViewHolder();
			viewHolder.itemView = itemView;
			convertView = itemView;
			convertView.setTag(viewHolder);
			
		}else{
			DownloadViewHolder viewHolder = (DownloadViewHolder) convertView.getTag();
			itemView = viewHolder.itemView;
			itemView.bind(data,position,scrollIdle);
			
		}
		
		// A header is shown only on the first row of a section, the row where mapping to its
		// section and back returns the same position.
		if (getPositionForSection(getSectionForPosition(position)) == position) {
			String title = sectionIndexer.getSectionTitle(position);
			itemView.setTip(View.VISIBLE,title);
		} else {
			itemView.setTip(View.GONE,null);
		}
		
		// Only the row at selectedPosition is expanded; every other row, recycled ones included,
		// is collapsed explicitly.
		if (selectedPosition != position) {
			itemView.setExpanded(false);
		}else{
			itemView.setExpanded(true);
		}
		itemView.setListener(this);

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// The type follows the owning list (0 pending, 1 downloading, 2 finished), matching
		// getViewTypeCount.
		return position < pendingApps.size() ? 0 : position
				< pendingApps.size() + downloadingApps.size() ? 1
				: 2;
	}

	@Override
	public int getItemType(int position) {
		// Returns 0 when there is no indexer or the position is negative, 2 for the last row
		// before the next section starts, and 1 otherwise.
		if (sectionIndexer != null && position >= 0) {
			int section = this.getSectionForPosition(position);
			int nextSectionPosition = this
					.getPositionForSection(section + 1);
			if (nextSectionPosition != -1
					&& position == nextSectionPosition - 1) { // 判断是否属于逻辑分组的组尾（最后一个Item）
				return 2;
			} else {
				return 1;
			}
		} else {
			return 0;
		}
	}

	@Override
	public void bindItemView(View view, int position) {
		String title = sectionIndexer.getSectionTitle(position);
		TextView txtTitle = (TextView)view.findViewById(R.id.title);
		txtTitle.setText(title);
	}


	@Override
	public Object[] getSections() {
		// These fallbacks keep SectionIndexer callers working before the indexer exists: one empty
		// section here, and -1 for the lookups below.
		return sectionIndexer == null ? new String[] { "" } : sectionIndexer
				.getSections();
	}
	

	@Override
	public int getPositionForSection(int sectionIndex) {
		return sectionIndexer == null ? -1 : sectionIndexer
				.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionIndexer == null ? -1 : sectionIndexer
				.getSectionForPosition(position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			scrollIdle = false;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Only the end of a fling redraws rows and resumes image loading, whether it ends at
			// idle or in a touch scroll.
			if (!scrollIdle) {
				scrollIdle = true;
				notifyDataSetChanged();
				FaceImageManager.getInstance().resume();
			}
			break;
		default:
			if (!scrollIdle) {
				notifyDataSetChanged();
				FaceImageManager.getInstance().resume();
			}
			scrollIdle = true;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Keeps the pinned section header in step with the first visible row.
		if (view instanceof PinnedHeaderListView2) {
			((PinnedHeaderListView2) view).updateHeader(firstVisibleItem);
		}
	}	

	@Override
	public void onRangeChanged(int position, int directive) {
		// Directive 1 toggles selection. A new position becomes selected, with a redraw only if a
		// selection was already active; tapping the active position again clears it without a
		// redraw.
		if (directive == 1) {
			if (selectedPosition != position) {
				if (selectionActive == false) {
					selectionActive = true;
					selectedPosition = position;
				} else {
					selectionActive = true;
					selectedPosition = position;
					notifyDataSetChanged();
				}
			} else if (selectionActive) {
				selectedPosition = -1;
				selectionActive = false;
			}
		} else if (directive == 2) {
			removeItem(position);
			selectedPosition = -1;
			selectionActive = false;
			refresh();

		} else if (directive == 3) {
			refresh();
		}
	}

	/**
	 * Empties the shared lists and unregisters the download listener that the constructor added.
	 */
	public void release(){
		if(pendingApps != null)
			pendingApps.clear();
		if(downloadingApps != null)
			downloadingApps.clear();
		if(finishedApps != null)
			finishedApps.clear();
		DownloadAppReceiver.removeListener(downloadListener);
	}
	
	/**
	 * Matches each event to an app by id when appid is not -1, or by a non-empty package name. It
	 * searches pending, then downloading, then finished, and stops at the first match.
	 */
	DownloadProgressListener2 downloadListener = new DownloadProgressListener2(){

		@Override
		public void progressListener(int progressdata, String pkname, int appid, int downloadType) {
			// moves the matching app between sections as its download state changes
			if(pendingApps != null){
				for(ListAppBean app : pendingApps){
					if( app != null && appid != -1 && app.getId() == appid || pkname != null && pkname.length() > 0 && pkname.equals(app.getPkname())){
						app.setTempprogressdata(progressdata); 
						app.setDownLoadType(downloadType);
						// Types 2 and 8 move the app to the front of the downloading list and
						// stamp the current time, then that list is re-sorted with the fragment's
						// comparator.
						if(downloadType == 2 || downloadType == 8){
							if(downloadingApps != null){
								app.setDownloadSuccessTime(System.currentTimeMillis());
								downloadingApps.add(0, app);
								pendingApps.remove(app);
								Collections.sort(downloadingApps, DownloadingFragment.comparator);
								refresh();
							}
						}else if(downloadType == -2) {
							pendingApps.remove(app);
							refresh();
						} else if (downloadType == -1 && progressdata == -1) {
							app.setSignatureType(0);
						}
						
						// Redraws only when the current tab is not 0 and the app detail screen is
						// not on top.
						if(AppManagerActivity.currentTab != 0 && !ActivityNavigator.getInstance().isAppDetailOnTop())
							notifyDataSetChanged();
						// Returning right after a list is changed keeps the enhanced for loop from
						// advancing its iterator over the changed list, which would throw
						// ConcurrentModificationException.
						return;
					}
				}
			}
			if(downloadingApps != null){
				for(ListAppBean app : downloadingApps){
					if( app != null && appid != -1 && app.getId() == appid || pkname != null && pkname.length() > 0 && pkname.equals(app.getPkname())){
						app.setTempprogressdata(progressdata); 
						app.setDownLoadType(downloadType);
						// Type 3 shows a toast while CConstant.isRunning is set and moves the app
						// to the front of the finished list, which is then re-sorted.
						if(downloadType == 3){
							if(CConstant.isRunning)
								BasicActivity.showToast(fragment.getString(R.string.success_install, app.getName()),Toast.LENGTH_SHORT);
							if(finishedApps != null){
								app.setDownloadSuccessTime(System.currentTimeMillis());
								finishedApps.add(0, app);
								downloadingApps.remove(app);
								Collections.sort(finishedApps, DownloadingFragment.comparator);
								refresh();
							}
						}
						if(AppManagerActivity.currentTab != 0 && !ActivityNavigator.getInstance().isAppDetailOnTop())
							notifyDataSetChanged();
						return;
					}
				}
			}
			if(finishedApps != null){
				for(ListAppBean app : finishedApps){
					if( app != null && appid != -1 && app.getId() == appid || pkname != null && pkname.length() > 0 && pkname.equals(app.getPkname())){
						// A matched finished app reacts only to type -2, which removes it; other
						// types just end the search.
						if(-2 == downloadType){
							finishedApps.remove(app);
							refresh();
						}
						return;
					}
				}
			}
		}
		
	};
}
