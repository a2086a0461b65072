/*
 * Hosts a ranked app list of one type inside a fragment, with a back button, a title and a search
 * button. onCreate reads the type, 0 to 3, from the Intent given as viewParam and uses it for the
 * title. It then adds a path entry and passes the type and mMapPath to a new TopTenAppFragment
 * placed in the container. As the PopupCallback, it shows a recommendation popup over the
 * container and plays a fly animation toward the top line view when asked.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.FlyAnimationController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopup;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.Path;

/**
 * 用于展示热门排行Activity
 */

public class ToptenBasicActivity extends BasicActivity implements View.OnClickListener,
		View.OnTouchListener, PopupCallback {
	private FrameLayout fragmentContainer; // 显示推荐列表的容器
	private ImageButton backButton;
	private TextView titleText;
	/**
	 * Stays 0 when viewParam is not an Intent or lacks the extra.
	 */
	private int typeIndex = 0;  //分类类型
	private ImageButton searchButton;  //搜索按钮
	/**
	 * 当来自推荐列表的Popupwindow时显示的锚点View
	 */
	private ImageView anchorView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setContentView(R.layout.daemen_base_info);
		
		Intent index = null;
		if (this.viewParam instanceof Intent) {
			index = (Intent) this.viewParam;
			typeIndex = index.getIntExtra("type", 0);
		}

		if (this.mMapPath != null) {
			// typeIndex is already set here, so the path entry carries this type's title.
			this.mMapPath.addPath(new Path(this.getTitleText(),
					21, 0));
		}
      //标题栏
		titleText = (TextView)findViewById(R.id.title_middle_text);
		searchButton = (ImageButton)findViewById(R.id.tab_right_button);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoSearchActivity(mMapPath,  ToptenBasicActivity.this);				
			}
		});
		titleText.setText(getTitleText());
		backButton = (ImageButton) findViewById(R.id.title_back);
		// The title text and back button share onClick, so tapping either one closes the activity.
		titleText.setOnClickListener(this);
		// The touch listener only mirrors the press state onto the back button.
		titleText.setOnTouchListener(this);
		backButton.setOnClickListener(this);
		anchorView = (ImageView)findViewById(R.id.base_info_top_line);
		
		//填充listview的容器
		fragmentContainer = (FrameLayout) findViewById(R.id.container);

		if (fragmentContainer != null) {
			// Create a new Fragment to be placed in the activity layout
			TopTenAppFragment commentFragment = new TopTenAppFragment();
			commentFragment.setMapPath(mMapPath);
			commentFragment.setAppType(typeIndex);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, commentFragment).commit();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (this.mMapPath != null) {
			KInfocReporter.reportTabShow(mMapPath.toNameString());
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		FaceImageManager.getInstance().cancelPending();
	}

	

	@Override
	public void onClick(View v) {
		ActivityNavigator.getInstance().closeActivity(
				1, this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			backButton.setPressed(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			backButton.setPressed(false);
		}
		// Returns false so the title's click listener still fires after the press state is set.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Closes through the navigator, then still passes the key on to super.
			ActivityNavigator.getInstance().closeActivity(
					1, this);
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private String getTitleText() {
		String titleText = "";

		
        // Types 0 to 3 each map to a title string; any other value gives an empty title.
        switch(this.typeIndex) {
        case 0:
        	titleText = getString(R.string.app_recorate_title);
        	break;
        case 1:
        	titleText = getString(R.string.app_game_title);
        	break;
        case 2:
        	titleText = getString(R.string.app_sort_title);
        	break;
        case 3:
        	titleText = getString(R.string.app_topic_title);
        	break;
        	default:
        		break;
        }

		
		return titleText;
	}

	/**
	 * 从子列表界面处理弹出popupwindow
	 */
	@Override
	public void startPopupwindow(IAnimationPosParam param,
			AnimationEndListener listener) {
		// Does nothing when the container is missing or no position is given, so the listener is
		// not called then.
		if (fragmentContainer != null && param != null) {
			//显示popupwindow
			RecommendPopup.show(fragmentContainer, this,
					this);
			//开始飞入动画
			FlyAnimationController controller = new FlyAnimationController(
					anchorView);
			controller.startFlyAnimation(param, listener);
		}

	}


}
