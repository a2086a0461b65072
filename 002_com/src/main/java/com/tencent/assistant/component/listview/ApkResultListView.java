/*
 * Shows scanned APK results as an expandable list with every group expanded. The constructor that
 * takes attributes inflates the layout, wires a TXExpandableListView to a new
 * ApkResultExpandableAdapter, and attaches a scroll listener and a child-click listener that both
 * receive this view. setResults picks what the adapter gets from a map whose key 1 holds installed
 * and key 2 holds uninstalled APKs, then expands every group and refreshes groupCount.
 * getStickyHeaderTop uses the package-private scrollOffset and currentGroup fields to place a
 * header over the list.
 */
package com.tencent.assistant.component.listview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.ApkResultExpandableAdapter;
import com.tencent.assistant.component.invalidater.ListViewScrollListener;
import com.tencent.assistant.component.txscrollview.TXExpandableListView;
import com.tencent.assistant.localres.model.LocalApkInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApkResultListView extends RelativeLayout {

	private Context context;
	private LayoutInflater inflater;
	View contentView;

	RelativeLayout stickyHeader = null;
	TextView groupTitle = null;
	
	TXExpandableListView listView;
	int groupCount = 0;
	
	public ApkResultExpandableAdapter adapter;
	
	/**
	 * Starts at -1 so that no real group matches it; getStickyHeaderTop moves the header only when
	 * the row's group differs from this value.
	 */
	int currentGroup = -1;
	
	
	public ApkResultListView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context=context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.initViews();
	}
	
	public ApkResultListView(Context context) {
		super(context);
	}
	
	private void initViews() {		
		// Inflating with this as the root attaches the layout directly, so contentView is this
		// view and the findViewById calls below search inside it.
		contentView = inflater.inflate(R.layout.apkresult_component_view, this);
		this.listView = (TXExpandableListView)contentView.findViewById(R.id.list_view);
		listView.setGroupIndicator(null);
		listView.setDivider(null);
        listView.setChildDivider(null);
        listView.setSelector(R.drawable.transparent_selector);
        listView.setExternalScrollListener(scrollListener);
        listView.setOnChildClickListener(new ApkResultExpandListener(this));
        adapter = new ApkResultExpandableAdapter(context,listView);
        listView.setAdapter(adapter);
        // This is read before any data is set; setResults reads it again after the adapter is
        // filled.
        groupCount =  adapter.getGroupCount();
        groupTitle = (TextView)contentView.findViewById(R.id.group_title);
        
	}

    /**
     * Returns scrollOffset unchanged when no row lies at that height or the row belongs to
     * currentGroup; otherwise returns the top of that row's visible view.
     */
    final int getStickyHeaderTop() {
    	int y = scrollOffset;
    	
    	// pointToPosition maps the point (0, scrollOffset) in list coordinates to a flat adapter
    	// position.
    	int childPos = listView.pointToPosition(0, scrollOffset);
    	
    	
    	
        if (childPos == AbsListView.INVALID_POSITION) {
            return y;
        }
        
        int groupPos = ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(childPos));
        if (groupPos != currentGroup) {
            // getChildAtIndex takes an index among attached children, so the flat position is
            // shifted by the first visible position; for example, position 12 with first visible
            // position 10 reads child 2.
            View groupHeader = listView.getChildAtIndex(childPos
                            - listView.getFirstVisiblePosition());
            if (groupHeader != null) {
                    y = groupHeader.getTop();
            }else{
            	y = 100;
            }
        }
        
        
        
        return y;
    }
	
	int scrollOffset;
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initViews hands it to the list.
	 */
	private ListViewScrollListener scrollListener = new ApkResultScrollListener(this);
	
	 private void expandAllGroups(){  
		 for(int i=0; i<adapter.getGroupCount(); i++){  
		      listView.expandGroup(i); 
		 }
	}

	 	
	 /**
	  * Keeps the first APK, then keeps each later APK while fewer than three package changes have
	  * been counted; otherCount starts at 1 and rises when a package differs from the previous
	  * one. For packages A,A,B,C,D the result is A,A,B,C (the count reaches 3 at C, so D is
	  * dropped), and because the count is 3 and the size 5 exceeds 3, a more item is appended. For
	  * A,B,C nothing is dropped and no more item is added.
	  */
	 private ArrayList<LocalApkInfo> filterUniqueApks(ArrayList<LocalApkInfo> apks){
		int otherCount = 1;
		ArrayList<LocalApkInfo> showLocalApkInfos = new ArrayList<LocalApkInfo>();
		for (LocalApkInfo info : apks) {
			int index = apks.indexOf(info);
			
			if (index == 0) {
				showLocalApkInfos.add(info);
				continue;
			}

			if (otherCount < 3) {
				if (!info.packageName.equals(apks.get(index - 1).packageName)) {
					otherCount += 1;
				}
				showLocalApkInfos.add(info);
			}
		}
		
		if (otherCount >= 3) {
			if (apks.size() > 3) {
				LocalApkInfo info = new LocalApkInfo();
				info.isMoreItem = true;
				showLocalApkInfos.add(info);
			}
		}
		
		return showLocalApkInfos;
	}

	 /**
	  * If showAllApks is set, or no installed APKs exist, the adapter gets the full map. If there
	  * are no uninstalled APKs, it gets the full map with a zero count and size. Otherwise the
	  * uninstalled group is trimmed by filterUniqueApks and placed before the installed group in a
	  * LinkedHashMap, while the count and total size still describe the whole uninstalled list.
	  */
	 public void setResults(Map<Integer,ArrayList<LocalApkInfo>> result,boolean showAllApks){
		 LinkedHashMap<Integer,ArrayList<LocalApkInfo>> forDisplay = new LinkedHashMap<Integer,ArrayList<LocalApkInfo>>();
		 
		 ArrayList<LocalApkInfo> unInstalled = result.get(Integer.valueOf(2));
		 ArrayList<LocalApkInfo> installed = result.get(Integer.valueOf(1));
		 
		 if(showAllApks||installed==null||installed.size()<=0){
		 
			 int unInstalledCount = unInstalled != null ? unInstalled.size() : 0;
			 long unInstalledSize = unInstalled != null ? adapter.getTotalSize(unInstalled) : 0L;

			 adapter.setData(result, unInstalledCount, unInstalledSize);
		 }
		 else{
			 if(unInstalled==null||unInstalled.isEmpty()){
				 adapter.setData(result, 0, 0);
			 }
			 else{
				 ArrayList<LocalApkInfo> finalUninstalled = filterUniqueApks(unInstalled);
				 forDisplay.put(Integer.valueOf(2), finalUninstalled);
				 forDisplay.put(Integer.valueOf(1),installed);
				 adapter.setData(forDisplay, unInstalled.size(), adapter.getTotalSize(unInstalled));
			 }
		 }
		 
		 // Expanding after setData opens every group the new data contains, including any that
		 // were just added.
		 expandAllGroups();
		 groupCount =  adapter.getGroupCount();
	 }
	 
		/**
		 * adapter is created only by initViews, so this must be called on a view built with the
		 * attribute constructor.
		 */
		public void setHandler(Handler handler) {
			this.adapter.handler = handler;
		}
		
		
		public void setOnChildClickListener(ExpandableListView.OnChildClickListener listener) {
			this.listView.setOnChildClickListener(listener);
		}

		/**
		 * Returns "-1" when no adapter exists.
		 */
		public String getItemKey(int group,int position) {
			if(adapter!=null){
				return adapter.getItemKey(group, position);
			}
			return "-1";
		}

}
