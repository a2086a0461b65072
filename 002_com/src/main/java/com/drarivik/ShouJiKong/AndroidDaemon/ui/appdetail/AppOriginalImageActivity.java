/*
 * Shows an app's screenshots full screen, one page per image, in a horizontal NavigationControl
 * with a NaviBar indicator. onCreate reads the AppBean and start index from the launching intent,
 * picks image and thumbnail URL arrays by screen width, and builds one page per URL. loadPageAt
 * loads the current page and its two neighbours, and evicts cache entries two pages away. Each
 * image uses the id appId*10+index both on its view and as its cache key, so loading and eviction
 * must compute it the same way.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.Cache;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.NaviBar;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.NavigationControl;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.SlidingState;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.SlidingStateListener;

import java.io.File;
import java.util.ArrayList;

public class AppOriginalImageActivity extends BasicActivity {

	/**
	 * 横向翻页控件
	 */
	NavigationControl navigationControl;

	/**
	 * 下方导航条
	 */
	NaviBar naviBar;

	/**
	 * 当前索引
	 */
	int currentIndex;

	/**
	 * appBean
	 */
	AppBean appBean;

	/**
	 * Indexed in step with imageUrls and thumbUrls; each slot holds one page's views and load
	 * state.
	 */
	ArrayList<ImageSlot> pageHolders = null;

	private String[] imageUrls;
	private String[] thumbUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.original_image_layout);
		pageHolders = new ArrayList<ImageSlot>();
		navigationControl = (NavigationControl) this
				.findViewById(R.id.navigationControl);

		// viewParam must be the launching Intent, and its extras must contain "bean"; otherwise
		// appBean is null and the URL selection below fails.
		Intent intent = (Intent) viewParam;
		Bundle bundle = intent.getExtras();
		appBean = (AppBean) bundle.get("bean");

		currentIndex = intent.getIntExtra("index", 0);

		// Widths above 480 use the big arrays, 321 to 480 the middle ones, and 320 or less the
		// small ones; each falls back to getStrImageUrls when its own array is null. For example,
		// a width of 720 uses the big arrays.
		if (com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils.getScreenWidth() > 480) {
			if (appBean.getBigImgUrls() != null) {
				imageUrls = appBean.getBigImgUrls();
			} else {
				imageUrls = appBean.getStrImageUrls();
			}
			if (appBean.getBigThumbImgUrls() != null) {
				thumbUrls = appBean.getBigThumbImgUrls();
			} else {
				thumbUrls = appBean.getStrImageUrls();
			}
		} else if (com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils.getScreenWidth() > 320) {
			if (appBean.getMiddleImgUrls() != null) {
				imageUrls = appBean.getMiddleImgUrls();
			} else {
				imageUrls = appBean.getStrImageUrls();
			}
			if (appBean.getMiddleThumbImgUrls() != null) {
				thumbUrls = appBean.getMiddleThumbImgUrls();
			} else {
				thumbUrls = appBean.getStrImageUrls();
			}
		} else {
			if (appBean.getSmallImgUrls() != null) {
				imageUrls = appBean.getSmallImgUrls();
			} else {
				imageUrls = appBean.getStrImageUrls();
			}
			if (appBean.getSmallThumbImgUrls() != null) {
				thumbUrls = appBean.getSmallThumbImgUrls();
			} else {
				thumbUrls = appBean.getStrImageUrls();
			}
		}

		// loadPageAt reads thumbUrls with the same index, so thumbUrls must have at least as many
		// entries as imageUrls.
		for (int i = 0; i < imageUrls.length; i++) {
			View pageView = LayoutInflater.from(this).inflate(
					R.layout.original_image_item, null);
			AppIconImageView iconView = (AppIconImageView) pageView
					.findViewById(R.id.card_icon);
			// For example, appId 57 and page 3 give image id 573.
			iconView.setImageId(appBean.getAppId() * 10 + i);
			pageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping any page closes this activity through ActivityNavigator.
					ActivityNavigator.getInstance().closeActivity(
							1,
							AppOriginalImageActivity.this);
				}
			});

			ImageView defaultView = (ImageView) pageView
					.findViewById(R.id.card_progressbar);
            pageHolders.add(new ImageSlot(this, iconView, defaultView));

			navigationControl.addView(pageView, i);
		}

		// 导航控件状态变化处理
		navigationControl
				.setOnScreenChangeListener(new SlidingStateListener() {
					@Override
					public void onSlidingStateChanged(SlidingState newState) {
						// A left slide moves the index back by one and a right slide moves it
						// forward by one. Loading only happens when the new index is within
						// bounds, which guards against an index past either end.
						if (newState == SlidingState.LeftSliding) {
							currentIndex = currentIndex - 1;
							naviBar.selectItem(currentIndex);
						} else if (newState == SlidingState.RightSlidging) {
							currentIndex = currentIndex + 1;
							naviBar.selectItem(currentIndex);
						}
						if (currentIndex >= 0 && currentIndex < pageHolders.size()) {
							loadPageAt(currentIndex);
						}
					}
				});

		naviBar = (NaviBar) this.findViewById(R.id.naviBar);
		naviBar.initItems(imageUrls.length);
		naviBar.selectItem(currentIndex);

		// Opens directly on the requested page, with no sliding state.
		navigationControl.setCurrentScreen(currentIndex,
				SlidingState.NoSliding);

		loadPageAt(currentIndex);
	}

	/**
	 * Load page at index
	 */
	final void loadPageAt(int index) {
		// index must lie in 0 to pageHolders.size() - 1, because it indexes the list and both URL
		// arrays directly.
		loadImage((AppIconImageView) pageHolders.get(index).thumbView
				.findViewById(R.id.card_icon),index,
				appBean.getAppId(), imageUrls[index], thumbUrls[index]);

		// load prev image at left
		if (index > 0) {
			loadImage((AppIconImageView) pageHolders.get(index - 1).thumbView
					.findViewById(R.id.card_icon),index-1,
					appBean.getAppId(), imageUrls[index - 1],
					thumbUrls[index - 1]);
		}

		// load next image at right
		if (index < pageHolders.size() - 1) {
			loadImage((AppIconImageView) pageHolders.get(index + 1).thumbView
					.findViewById(R.id.card_icon),index+1,
					appBean.getAppId(), imageUrls[index + 1],
					thumbUrls[index + 1]);
		}

		// remove far off images
		if (index > 1) {
			// With index 4, this removes the entries for pages 2 and 6, while pages 3, 4 and 5
			// stay loaded.
			Cache.removeImage(getViewId(),
					String.valueOf(appBean.getAppId()
							* 10 + index - 2));
		}
		if (index < pageHolders.size() - 2) {
			Cache.removeImage(getViewId(),
					String.valueOf(appBean.getAppId()
							* 10 + index + 2));
		}
	}

	private void loadImage(AppIconImageView imageView,int index, int id, String imageUrl,
			String thumbUrl) {
		// Nothing is loaded if any of the three is missing, and the page keeps its previous state.
		if (imageView == null || imageUrl == null || thumbUrl == null) {
			return;
		}

		int mCallerViewId = getViewId();
		String id2 = String.valueOf(id * 10 + index);

		File picFile = ImageLoader2.getInstance().getImageFile(
				7, imageUrl);
		// loadCount becomes 0 and the placeholder is cleared when the full image file exists. It
		// becomes 1, with loading set to true, when only the thumbnail file exists, and 0 when
		// neither exists.
		if (picFile != null && picFile.exists()) {
			pageHolders.get(index).loadCount = 0;
			pageHolders.get(index).defaultView.setImageBitmap(null);
		}else{
			File thumbFile = ImageLoader2.getInstance().getImageFile(
					0, thumbUrl);
			if(thumbFile != null && thumbFile.exists()){
				pageHolders.get(index).loadCount = 1;
				pageHolders.get(index).loading = true;
			}else{
				pageHolders.get(index).loadCount = 0;
			}
		}

		OriginalImageCallback callback = new OriginalImageCallback(this, 
				imageView, mCallerViewId, id, index);

		// Uses the same id2 key as eviction. A bitmap returned at once is applied directly;
		// otherwise the callback delivers it later.
		CachedBitmap image = ImageLoader2.getInstance().loadCardImage(
				mCallerViewId, imageUrl,
				Integer.parseInt(id2), callback, Integer.parseInt(id2), thumbUrl);
		if (image != null) {
			imageView.setBitmapIfIdMatches(Integer.parseInt(id2), image,
					mCallerViewId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the bean reference when the activity is destroyed.
		if (appBean != null) {
			appBean = null;
		}

	}
}
