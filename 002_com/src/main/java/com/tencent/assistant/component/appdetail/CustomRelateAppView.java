/*
 * Shows up to three apps in fixed slots, each with an icon, a name and a rating. setApps keeps at
 * most the first three entries and binds them to the slots in order, leaving unused slots
 * invisible. Slot clicks go to an AppClickListener, and layoutToIndex maps a clicked layout id to
 * its slot. openDetail starts AppDetailActivity for the chosen app, and reportStat sends a stat
 * under statPrefix, using the hosting BaseActivity's page ids when there is one.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.activity.AppDetailActivity;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.component.RatingView;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomRelateAppView extends LinearLayout implements
		CustomTextView.CustomTextViewInterface {
	public View rootView;
	public AstApp app;
	/**
	 * All four arrays have three slots, matching the three slot layouts and the limit of three in
	 * setApps.
	 */
	private LinearLayout[] appLayouts = new LinearLayout[3];
	private TXImageView[] iconViews = new TXImageView[3];
	private TextView[] nameViews = new TextView[3];
	private RatingView[] ratingViews = new RatingView[3];
	List apps = new ArrayList();
	public int pageIndex = 0;
	public String statPrefix = "";

	private boolean clickLocked = false;

	public CustomRelateAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CustomRelateAppView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private Context context;

	private void init() {
		app = AstApp.getInstance();
		View root = LayoutInflater.from(context).inflate(
				R.layout.appdetail_custom_relate_layout, this);
		rootView = this;

		appLayouts[0] = (LinearLayout) root
				.findViewById(R.id.ralate_app_layout1);
		appLayouts[1] = (LinearLayout) root
				.findViewById(R.id.ralate_app_layout2);
		appLayouts[2] = (LinearLayout) root
				.findViewById(R.id.ralate_app_layout3);
		// The same listener serves every slot; it tells the slots apart by view id through
		// layoutToIndex.
		for (int i = 0; i < appLayouts.length; i++) {
			appLayouts[i].setOnClickListener(clickListener);
		}

		iconViews[0] = (TXImageView) root.findViewById(R.id.soft_icon_img1);
		iconViews[1] = (TXImageView) root.findViewById(R.id.soft_icon_img2);
		iconViews[2] = (TXImageView) root.findViewById(R.id.soft_icon_img3);

		nameViews[0] = (TextView) root.findViewById(R.id.soft_name_txt1);
		nameViews[1] = (TextView) root.findViewById(R.id.soft_name_txt2);
		nameViews[2] = (TextView) root.findViewById(R.id.soft_name_txt3);

		ratingViews[0] = (RatingView) root.findViewById(R.id.app_ratingview1);
		ratingViews[1] = (RatingView) root.findViewById(R.id.app_ratingview2);
		ratingViews[2] = (RatingView) root.findViewById(R.id.app_ratingview3);
	}

	public void setApps(List apps) {
		if (apps != null) {
			// Longer lists are cut to their first three; a null list leaves the current apps and
			// slots unchanged.
			if (apps.size() > 3)
				apps = apps.subList(0, 3);
			this.apps.clear();
			this.apps.addAll(apps);
			bindApps();
		}
	}

	private void bindApps() {
		// Every entry is cast to SimpleAppModel, so callers must pass lists of that type.
		for (int i = 0; i < apps.size(); i++) {
			appLayouts[i].setVisibility(View.VISIBLE);
			SimpleAppModel appModel = (SimpleAppModel) apps.get(i);
			iconViews[i].setImageUrl(appModel.iconUrl, R.drawable.pic_defaule,
					TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
			nameViews[i].setText(appModel.name);
			ratingViews[i].setRating(appModel.score);
		}

		// Unused slots are made INVISIBLE rather than GONE, so the filled slots keep their
		// positions.
		for (int i = apps.size(); i < appLayouts.length; i++) {
			appLayouts[i].setVisibility(View.INVISIBLE);
		}
	}

	int layoutToIndex(int id) {
		int index;
		switch (id) {
		case R.id.ralate_app_layout1:
			index = 0;
			break;
		case R.id.ralate_app_layout2:
			index = 1;
			break;
		case R.id.ralate_app_layout3:
			index = 2;
			break;
		default:
			// Any unknown id falls back to the first slot.
			index = 0;
		}
		return index;
	}

	private OnClickListener clickListener = new AppClickListener(this);

	final String buildStatKey(int pg, int ix) {
		// Entries are numbered from 1 across pages of three. For example, pg 1 and ix 2 give index
		// 6, so the key ends in "|2", since 6 % 4 is 2.
		int index = pg * 3 + ix + 1;
		return statPrefix + "_" + NumberFormatUtils.formatIndex(index) + "|" + index % 4;
	}

	void openDetail(SimpleAppModel appModel) {
		// The flag is cleared again as soon as startActivity returns.
		if (appModel != null && !clickLocked) {
			clickLocked = true;
			Intent detailIntent = new Intent(context, AppDetailActivity.class);
			// Uses 2008 as the source page when the context is not a BaseActivity; in that case no
			// preActivityTagName extra is added.
			int pushState = 2008;
			if (context instanceof BaseActivity) {
				pushState = ((BaseActivity) context).getPageId();
				detailIntent.putExtra("preActivityTagName", pushState);
			}
			detailIntent.putExtra("simpleModeInfo", appModel);
			StatInfo statInfo = new StatInfo(appModel.localVersionCode,
					pushState, 0L, null, 0L);
			detailIntent.putExtra("statInfo", statInfo);
			context.startActivity(detailIntent);
			clickLocked = false;
		}
	}

	@Override
	public void reportStat() {
		int index;

		if (context instanceof BaseActivity) {
			index = ((BaseActivity) context).getPageId();
			int pushState = ((BaseActivity) context).getPrePageId();
			StatReporter.getInstance().report(index, pushState, statPrefix, 100, (byte) 1,
					null);
		} else {
			// Outside a BaseActivity, 2000 is sent for both the page id and the previous page id.
			StatReporter.getInstance().report(2000, 2000, statPrefix, 100, (byte) 1, null);
		}
	}
}
