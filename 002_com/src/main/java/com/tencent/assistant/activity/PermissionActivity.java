/*
 * Lists the permissions passed in the PERMISSION_LIST intent extra with their system label and
 * description. readIntentPermissions fills the list and fetches the PackageManager before
 * initViews builds the rows, so that order must hold. Each name is resolved through the
 * PackageManager; unknown names and those missing a label or a description are skipped, and one
 * trailing layout follows the rows. An absent or empty list shows a single row with the
 * no-permission text instead.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.SecondNavigationTitleView;

import java.util.ArrayList;

public class PermissionActivity extends BaseActivity {

	private Context context;
	
	private PackageManager packageManager;
	
	private LayoutInflater inflater;
	
	private SecondNavigationTitleView titleView;
	
	private LinearLayout listLayout;
	
	/**
	 * Raw list of permission name strings copied from the extra; stays empty when the extra is
	 * absent.
	 */
	private ArrayList permissionList = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_layout);
		readIntentPermissions();		
		 initViews();
		
	}

	
	private void readIntentPermissions() {
        Intent intent = getIntent();
        ArrayList<String> arrayList = intent.getStringArrayListExtra("com.tencent.assistant.PERMISSION_LIST");
        // A missing extra leaves the list empty, which addPermissionViews renders as the
        // no-permission row.
        if (arrayList != null) {
            permissionList.addAll(arrayList);
        }
        
        packageManager = getPackageManager();
    }
	
	 private void initViews() {
		 // context is assigned here and is used by addPermissionViews for the no-permission
		 // string.
		 context = PermissionActivity.this;
		 titleView =  (SecondNavigationTitleView)findViewById(R.id.title_view);
		 titleView.setTitle(getResources().getString(R.string.check_permission));
		 titleView.setActivity(this);
		 inflater = LayoutInflater.from(context);
		 listLayout = (LinearLayout) findViewById(R.id.permission_detail_layout);
		 addPermissionViews(permissionList);  
	 }
	 
	 /**
	     * 完善权限列表界面
	     * 
	     * @param list
	     */
	 private void addPermissionViews(ArrayList list) {

	        TextView permissionTitle = null;
	        TextView permissionDetail = null;
	        View rootView = null;

	        LinearLayout rootLayout = null;
	        if (list != null && list.size() != 0) {
	        	PermissionInfo info = null;
	            for(int i = 0; i < list.size(); i++) {            	
	            	info = null;
	            	// A NameNotFoundException is only logged, leaving info null so that permission
	            	// is skipped.
	            	try {
						info = packageManager.getPermissionInfo((String)list.get(i), 0);
					} catch (PackageManager.NameNotFoundException e) {						
						e.printStackTrace();
					}
	            	if(info!=null){
	            		String title = (String) info.loadLabel(packageManager);
	            		String description = (String) info.loadDescription(packageManager);
	            		if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description)){
	            			rootView = inflater.inflate(R.layout.permission_item, null);
	                        permissionTitle = (TextView) rootView.findViewById(R.id.permission_title);
	                        permissionTitle.setText(title);
	                        permissionDetail = (TextView) rootView.findViewById(R.id.permission_detail);
	                        permissionDetail.setText(description);
	                        listLayout.addView(rootView);
	            		}	            		
	            	}               
	            }
	            // Appended once after the loop, even when every permission was skipped.
	            rootLayout = (LinearLayout) inflater.inflate(R.layout.nothing_layout, null);
	            listLayout.addView(rootLayout);
	        } else {
	            rootView = inflater.inflate(R.layout.permission_item, null);
	            permissionTitle = (TextView) rootView.findViewById(R.id.permission_title);
	            permissionTitle.setText(context.getString(R.string.no_any_premission));
	            listLayout.addView(rootView);
	        }
	    }

}
