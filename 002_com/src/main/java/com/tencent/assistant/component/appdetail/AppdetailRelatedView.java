/*
 * Fills two blocks of an app detail page: a row of related apps and a row of the author's other
 * works, each showing a spinning loading image until its data arrives. setRecommendList picks up
 * to three related apps and marks that block finished. setAuthorData shows the author's apps or,
 * when there are none, falls back to related entries left unshown or to loader defaults. The
 * blocks are coupled through relatedStatus, authorViewStatus and pendingRecommends, so whichever
 * of the two calls comes second completes the author block and either call order works. hideByMask
 * can remove either block outright.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.protocol.jce.RecommendAppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppdetailRelatedView extends LinearLayout {

	/**
	 * These are compile-time constants, which lets them serve as case labels in updateRelateState
	 * and updateAuthorState; stateHidden and stateNone produce the same visibility.
	 */
	private final int stateVisible = 1;
	private final int stateHidden = 2;
	private final int stateLoading = 3;
	private final int stateNone = -1;

	/**
	 * Becomes FINISH once setRecommendList has run; setAuthorData reads it to decide whether an
	 * author with no apps can be filled from the pending related apps now or must wait.
	 */
	private AppdetailRelatedView.RecommendAuthorViewStatus relatedStatus = AppdetailRelatedView.RecommendAuthorViewStatus.LOADING;
	/**
	 * Stays LOADING until setAuthorData runs. NEEDFEED means the author had no apps and
	 * collectPending must call fillAuthorWork when the related list arrives. FINISH stops
	 * collectPending from saving pending apps.
	 */
	private AppdetailRelatedView.RecommendAuthorViewStatus authorViewStatus = AppdetailRelatedView.RecommendAuthorViewStatus.LOADING;
	Context context;

	// related app views
	private RecommendAppView sameCategoryView;
	/**
	 * Holds the related apps currently shown; each setRecommendList clears it and refills it as a
	 * whole.
	 */
	private List recommendList = new ArrayList();
	/**
	 * This is static, shared by every instance; setRecommendList sets it again for each list.
	 */
	private static int recommendType = 1;
	private View loadingLayout;
	private ImageView loadingView;

	// author's other works views
	private ViewGroup authorOtherWorkLayout;
	private ViewGroup authorOtherWorkTitleLayout;
	private CustomTextView authorOtherTitle;
	private TextView otherAppsText;
	private LinearLayout authorOtherAppLayouts;
	private View authorMoreIcon;
	private ViewGroup authorWorkLoadingLayout;
	private ImageView authorWorkLoadingView;
	private ViewGroup relateAppLayouts;
	String authorTitle;
	/**
	 * Holds related-list entries not shown in the related row, gathered while the author block is
	 * unfinished, for fillAuthorWork; buildPendingModels casts them to RecommendAppInfo.
	 */
	private List pendingRecommends = new ArrayList();

	public AppdetailRelatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AppdetailRelatedView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The layout must be inflated into this view before the findViewById lookups in the two
		// init methods can find anything.
		View.inflate(context, R.layout.appdetail_relate_layout, this);
		initRecommendViews();
		initAuthorViews();
	}

	private void initRecommendViews() {
		relateAppLayouts = (ViewGroup) findViewById(R.id.relate_app_layouts);
		sameCategoryView = (RecommendAppView) findViewById(R.id.same_category_soft_gdv1);
		sameCategoryView.setVisibility(View.GONE);
		sameCategoryView.setReasonType(1);
		sameCategoryView.setPageTag("07");
		// Must come before updateRelateState, which dereferences loadingLayout and loadingView.
		initLoadingViews();
		updateRelateState(stateLoading);
	}

	/**
	 * Only stateVisible shows the related row and only stateLoading shows the spinner; a value
	 * matching no case leaves both as they are.
	 */
	private void updateRelateState(int state) {
		switch (state) {
		case stateVisible:
			sameCategoryView.setVisibility(View.VISIBLE);
			setLoadingVisible(false);
			break;

		case stateHidden:
			sameCategoryView.setVisibility(View.GONE);
			setLoadingVisible(false);
			break;

		case stateLoading:
			sameCategoryView.setVisibility(View.GONE);
			setLoadingVisible(true);
			break;
		case stateNone:
			sameCategoryView.setVisibility(View.GONE);
			setLoadingVisible(false);
			break;
		}

	}

	private void setLoadingVisible(boolean show) {
		if (!show) {
			loadingLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			loadingView.setAnimation(null);
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			// A fresh circle animation is loaded and started each time the spinner is shown; the
			// hide branch detaches it with setAnimation(null).
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.circle);
			loadingView.startAnimation(animation);
		}
	}

	private void initAuthorViews() {
		authorOtherWorkLayout = (ViewGroup) findViewById(R.id.author_other_work_layout);
		authorOtherWorkTitleLayout = (ViewGroup) findViewById(R.id.author_other_work_title_layout);
		authorOtherTitle = (CustomTextView) findViewById(R.id.author_other_title);
		otherAppsText = (TextView) findViewById(R.id.other_apps);
		authorOtherAppLayouts = (LinearLayout) findViewById(R.id.author_other_app_layouts);
		authorMoreIcon = findViewById(R.id.author_more_icon);
		authorWorkLoadingLayout = (ViewGroup) findViewById(R.id.author_wrok_loading_view_layout);
		authorWorkLoadingView = (ImageView) findViewById(R.id.author_wrok_loading_view);
		updateAuthorState(stateLoading);
	}

	private void updateAuthorState(int state) {
		switch (state) {
		case stateVisible:
			setAuthorContentVisibility(View.VISIBLE);
			setAuthorLoadingVisible(false);
			break;

		case stateHidden:
			setAuthorContentVisibility(View.GONE);
			setAuthorLoadingVisible(false);
			break;

		case stateLoading:
			setAuthorContentVisibility(View.GONE);
			setAuthorLoadingVisible(true);
			break;
		case stateNone:
			setAuthorContentVisibility(View.GONE);
			setAuthorLoadingVisible(false);
			break;
		}

	}

	private void setAuthorLoadingVisible(boolean show) {
		if (!show) {
			authorWorkLoadingLayout.setVisibility(View.GONE);
			authorWorkLoadingView.setVisibility(View.GONE);
			authorWorkLoadingView.setAnimation(null);
		} else {
			authorWorkLoadingLayout.setVisibility(View.VISIBLE);
			authorWorkLoadingView.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.circle);
			authorWorkLoadingView.startAnimation(animation);
		}
	}

	/**
	 * The title and the app row are shown or hidden together; the outer authorOtherWorkLayout is
	 * left alone, and only hideByMask hides it.
	 */
	private void setAuthorContentVisibility(int visibility) {
		authorOtherAppLayouts.setVisibility(visibility);
		authorOtherWorkTitleLayout.setVisibility(visibility);
	}

	private void initLoadingViews() {
		loadingLayout = findViewById(R.id.loading_ly);
		loadingView = (ImageView) findViewById(R.id.loading_view);
	}

	/**
	 * The filtered apps come first, then the raw list tops the row up to three. For example, with
	 * 5 entries of which the filter keeps 1, num is 2 and the first 2 entries of the list minus
	 * that app are added, for 3 in all.
	 */
	public void setRecommendList(List list) {
		recommendType = 1;
		List recommendApps = new ArrayList();
		if (list != null && list.size() > 0) {
			List recommendAppModels = AppStateHelper.filterRecommendApps(list);
			if (recommendAppModels != null && recommendAppModels.size() > 0)
				recommendApps.addAll(recommendAppModels);
		}
		if (recommendApps.size() < 3) {
			int num = 3 - recommendApps.size();
			if (list != null && list.size() > 0) {
				List recommendLists = new ArrayList(list);
				recommendLists.removeAll(recommendApps);
				for (int i = 0; i < recommendLists.size() && i < num; i++) {
					recommendApps.add(recommendLists.get(i));
				}
			}
			// When the filter kept nothing, the type becomes 3 and the loader's default apps are
			// appended after any list entries already copied.
			if (num == 3) {
				recommendType = 3;
				RelatedAppLoader loader = new RelatedAppLoader(this);
				recommendApps.addAll(loader.getDefaultRecommendApps(num));
			}
		} else
			recommendApps = recommendApps.subList(0, 3);

		// Set before collectPending so that a later setAuthorData with no apps finds the related
		// block done and fills the author row at once.
		relatedStatus = AppdetailRelatedView.RecommendAuthorViewStatus.FINISH;
		collectPending(list, recommendApps);
		recommendList.clear();
		recommendList.addAll(recommendApps);
		refreshRecommendView();
	}

	private void collectPending(List recommendList, List recommendApps) {
		// Whatever the related row did not show is saved only while the author block is
		// unfinished. If the author has already asked to be fed (NEEDFEED), it is filled right
		// here.
		if (authorViewStatus != AppdetailRelatedView.RecommendAuthorViewStatus.FINISH && recommendList != null && recommendList.size() > 0) {
			List pending = new ArrayList(recommendList);
			pending.removeAll(recommendApps);
			pendingRecommends.addAll(pending);
		}

		if (authorViewStatus == AppdetailRelatedView.RecommendAuthorViewStatus.NEEDFEED)
			fillAuthorWork();
	}

	private void refreshRecommendView() {
		// An empty result hides both the row and the spinner instead of leaving the spinner
		// running.
		if (recommendList == null || recommendList.size() <= 0) {
			updateRelateState(stateNone);
			return;
		}
		sameCategoryView.setVisibility(View.VISIBLE);
		sameCategoryView.setRecommendApps(recommendType, recommendList);
		updateRelateState(stateVisible);
	}

	// bit 0x01 hides the related apps, bit 0x02 the author's other works
	public void hideByMask(int flags) {
		if ((flags & 0x01) != 0) {
			relateAppLayouts.setVisibility(View.GONE);
			updateRelateState(stateNone);
		}

		if ((flags & 0x02) != 0) {
			authorOtherWorkLayout.setVisibility(View.GONE);
			updateAuthorState(stateNone);
		}
	}

	public void setAuthorData(String uin, String name, ArrayList dataList, byte[] auth, boolean showUploadedTab) {
		// With no author apps, the block is filled now if the related list is already in;
		// otherwise it is marked NEEDFEED and filled later by collectPending.
		if (dataList == null || dataList.size() == 0) {
			if (relatedStatus == AppdetailRelatedView.RecommendAuthorViewStatus.FINISH) {
				fillAuthorWork();
				authorViewStatus = AppdetailRelatedView.RecommendAuthorViewStatus.FINISH;
			} else
				authorViewStatus = AppdetailRelatedView.RecommendAuthorViewStatus.NEEDFEED;
			return;
		} else {
			showAuthorWork(uin, name, dataList, auth, showUploadedTab);
			authorViewStatus = AppdetailRelatedView.RecommendAuthorViewStatus.FINISH;
		}
	}

	private void showAuthorWork(String authorUin, String authorName, ArrayList authorModels, byte[] auth,
			boolean showUploadedTab) {
		List recommendApps = new ArrayList();
		if (authorModels != null && authorModels.size() > 0)
			recommendApps.addAll(authorModels);
		authorTitle = authorName;
		updateAuthorState(stateVisible);
		// The row opens the full author list only when there are more than three works; the
		// listener gets its own copy of the list.
		if (recommendApps.size() > 3) {
			ArrayList models = new ArrayList(recommendApps);
			authorOtherWorkLayout.setOnClickListener(new AuthorWorkClickListener(this, authorUin, models, auth,
					showUploadedTab));
		}
		setAuthorTitle(authorTitle);
		addAuthorAppView(recommendApps);
	}

	/**
	 * It prefers up to three saved related apps under the "guess" title and falls back to three
	 * loader defaults under the default author title.
	 */
	private void fillAuthorWork() {
		List recommendApps = new ArrayList();
		if (pendingRecommends.size() > 0) {
			recommendApps.addAll(buildPendingModels());
			authorTitle = getResources().getString(R.string.appdetail_page_default_authhor_title_guess);
		} else {
			RelatedAppLoader loader = new RelatedAppLoader(this);
			recommendApps.addAll(loader.getDefaultAuthorApps(3));
			authorTitle = getResources().getString(R.string.appdetail_page_default_author_title);
		}

		updateAuthorState(stateVisible);
		setAuthorTitle(authorTitle);
		addAuthorAppView(recommendApps);
	}

	private void addAuthorAppView(List recommendApps) {
		// The more icon and clickability follow the full count, while the row itself shows at most
		// three (maxCount is the smaller of the size and 3).
		if (recommendApps.size() > 3) {
			authorMoreIcon.setVisibility(View.VISIBLE);
			authorOtherWorkLayout.setClickable(true);
		} else {
			authorMoreIcon.setVisibility(View.GONE);
			authorOtherWorkLayout.setClickable(false);
		}
		// Each call builds a new row view and appends it to authorOtherAppLayouts.
		CustomRelateAppView appView = new CustomRelateAppView(context);
		int maxCount = 3 > recommendApps.size() ? recommendApps.size() : 3;
		appView.pageIndex = 0;
		appView.statPrefix = "08";
		appView.setApps(recommendApps.subList(0, maxCount));
		authorOtherAppLayouts.addView(appView);
		// The parameters are read only after addView, because the parent LinearLayout is what
		// supplies the LinearLayout.LayoutParams this cast relies on.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) appView.getLayoutParams();
		params.topMargin = (int) context.getResources().getDimension(R.dimen.app_detail_relate_card_margin);
		params.rightMargin = ((int) context.getResources().getDimension(R.dimen.app_detail_relate_margin_right));
		// The title is given the row view as its CustomTextViewInterface, whose reportStat sends
		// the row's "08" prefix.
		authorOtherTitle.setTextViewInterface(appView);
	}

	/**
	 * The title is set only when none has been stored yet by showAuthorWork, fillAuthorWork or an
	 * earlier setAuthorTitle; an empty title is ignored.
	 */
	public void setAuthorTitleIfEmpty(String title) {
		if (!TextUtils.isEmpty(title) && authorTitle == null)
			setAuthorTitle(title);
	}

	public void setAuthorTitle(String title) {
		if (TextUtils.isEmpty(title))
			return;
		authorTitle = title;
		authorOtherTitle.setText(authorTitle);

		// When the title is either fallback title from fillAuthorWork, otherAppsText is made
		// INVISIBLE, so it keeps its space in the layout.
		if ((authorTitle.equals(getResources().getString(R.string.appdetail_page_default_author_title)) || authorTitle
				.equals(getResources().getString(R.string.appdetail_page_default_authhor_title_guess)))
				&& otherAppsText != null)
			otherAppsText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Copies six fields of the first three pending RecommendAppInfo entries into new
	 * SimpleAppModel objects; fewer pending entries give a shorter list.
	 */
	private List buildPendingModels() {
		List models = new ArrayList();
		SimpleAppModel appModel;
		if (pendingRecommends.size() > 0) {
			for (int i = 0; i < 3 && i < pendingRecommends.size(); i++) {
				appModel = new SimpleAppModel();
				appModel.name = ((RecommendAppInfo) pendingRecommends.get(i)).name;
				appModel.appId = ((RecommendAppInfo) pendingRecommends.get(i)).appId;
				appModel.packageName = ((RecommendAppInfo) pendingRecommends.get(i)).packageName;
				appModel.apkMd5 = ((RecommendAppInfo) pendingRecommends.get(i)).apkMd5;
				appModel.iconUrl = ((RecommendAppInfo) pendingRecommends.get(i)).iconUrl;
				appModel.score = ((RecommendAppInfo) pendingRecommends.get(i)).score;
				models.add(appModel);
			}
		}
		return models;
	}

	/** Where a block of the related apps stands: loading, to be filled when the other block is done, or done. */
	public enum RecommendAuthorViewStatus {
		LOADING, NEEDFEED, FINISH
	}
}
