/*
 * Builds a white full-screen panel entirely in code. A top frame holds a score display and a back
 * button over its top-left corner. Below it, a scroll view stacks an acceleration section, a
 * space-cleanup section, an app-management section, an untitled recommendation container and a
 * hardware-check section. Each titled section is a title row (icon, black text, optional grey tip,
 * one-pixel rules) over a grey container of item rows, with one row per ExamManager.ExamInfo type
 * from mkItemLayout. Everything is built once from the constructor through layout(). The setters
 * only replace stored references and leave the view tree as built.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

public class CleanMasterLayout extends FrameLayout {

	/**
	 * Child ids reused inside every item row. Each row is its own RelativeLayout, so the LEFT_OF
	 * rule only resolves against siblings in that same row and the repeats do not clash during
	 * layout.
	 */
	private static final int TEXTVIEW_ID = 0x01;
	private static final int BUTTON_ID = 0x02;
	private static final int IMAGE_ID = 0x03;

	/**
	 * Ids given to two section title TextViews so that the grey tip beside each one can be placed
	 * RIGHT_OF it within the same RelativeLayout.
	 */
	private static final int TV_CLEAR_TITLE = 0x01;
	private static final int TV_MNG_TITLE = 0x02;

	private ScoreDisplayView mScoreDisplayView;
	private ScrollView scrollView;
	/** 释放内存布局 **/
	private LinearLayout layoutAcce;
	/** 垃圾清理布局 **/
	private LinearLayout layoutClean;
	/** 应用清理布局 **/
	private LinearLayout layoutMng;
	/**
	 * Recommendation container, added empty between the management and hardware sections. Nothing
	 * in this class adds children to it.
	 */
	private LinearLayout layoutRmd;
	/** 硬件检测布局 **/
	private LinearLayout layoutHard;
	private LinearLayout layoutContent;
	private ResUtil resUtil;
	private Context context;
	private Button btnBack;
	private TextView tvCleanTips;
	private TextView tvMngTips;
	/**
	 * Nothing in this class creates this view, so getScoreView returns null until setScoreView has
	 * been called.
	 */
	private ScoreView scoreView;
	/**
	 * Overlay icon added last to the outer frame, so it draws above all the content. It starts
	 * GONE.
	 */
	private ImageView imgAnim;

	public CleanMasterLayout(Context context) {
		super(context);
		this.context = context;
		// resUtil must be assigned before layout() runs, because every string and dimension in the
		// tree is read through it.
		resUtil = ResUtil.getInstance(context);
		layout();
	}

	/**
	 * The suppression covers FILL_PARENT and setBackgroundDrawable, both deprecated APIs used
	 * throughout the build.
	 */
	@SuppressWarnings("deprecation")
	private void layout() {
		// 最外层背景色
		this.setBackgroundColor(Color.WHITE);

		LinearLayout layoutMain = new LinearLayout(context);
		layoutMain.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		layoutMain.setOrientation(LinearLayout.VERTICAL);

		// top
		FrameLayout layoutTop = new FrameLayout(context);
		layoutTop.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// 分数展示view
		mScoreDisplayView = new ScoreDisplayView(context);
		// Height is two-thirds of the screen width in pixels and is fixed at construction. For
		// example, a 1080 px wide screen gives 1080 * 2 / 3 = 720 px.
		LayoutParams scoreDisplayViewParams = new LayoutParams(
				LayoutParams.FILL_PARENT, getScreenWidth() * 2 / 3);
		layoutTop.addView(mScoreDisplayView, scoreDisplayViewParams);

		btnBack = new Button(context);
		LayoutParams btnBackParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnBackParam.gravity = Gravity.TOP | Gravity.LEFT;
		btnBack.setLayoutParams(btnBackParam);
		btnBack.setBackgroundColor(Color.TRANSPARENT);
		// The selector swaps between the normal and pressed images. Explicit bounds are required
		// because setCompoundDrawables draws with the drawable's current bounds, and empty bounds
		// would show nothing.
		Drawable drawableBack = BitmapUtil.getBgSelector(context,
				"return_btn_normal.png", "return_btn_on.png");
		drawableBack.setBounds(0, 0, drawableBack.getIntrinsicWidth(),
				drawableBack.getIntrinsicHeight());
		btnBack.setCompoundDrawables(drawableBack, null, null, null);
		btnBack.setText(resUtil.getString("clearmaster_title"));
		btnBack.setTextColor(Color.WHITE);
		int btnSize = resUtil.getDimen("clearmaster_txt_size");
		// COMPLEX_UNIT_PX makes the value from getDimen act as a raw pixel size, with no further
		// scaling.
		btnBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
		layoutTop.addView(btnBack);

		layoutMain.addView(layoutTop);
		// content
		scrollView = new ScrollView(context);
		// As the second child of the vertical main layout with FILL_PARENT height, the scroll view
		// takes the height left below the top frame.
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		layoutContent = new LinearLayout(context);
		layoutContent.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		layoutContent.setOrientation(LinearLayout.VERTICAL);

		// 加速布局
		LinearLayout layoutAcceMain = new LinearLayout(context);
		layoutAcceMain.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutAcceMain.setOrientation(LinearLayout.VERTICAL);

		// The same text size is reused for every title, tip, item text and item button in the
		// panel.
		int txtSize = resUtil.getDimen("clearmaster_txt_size");
		RelativeLayout layoutAccelateTitle = new RelativeLayout(context);
		layoutAccelateTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// 标题
		int margin = resUtil.getDimen("clearmaster_margin");
		TextView tvAccelateTitle = new TextView(context);
		RelativeLayout.LayoutParams tvAccelateTitleParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvAccelateTitleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvAccelateTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
		tvAccelateTitleParam.setMargins(margin, margin, margin, margin);
		tvAccelateTitle.setLayoutParams(tvAccelateTitleParam);
		Drawable drawableAccelerate = BitmapUtil.getDrawable(context,
				"accelerate.png");
		drawableAccelerate.setBounds(0, 0,
				drawableAccelerate.getIntrinsicWidth(),
				drawableAccelerate.getIntrinsicHeight());
		tvAccelateTitle.setCompoundDrawablesWithIntrinsicBounds(
				drawableAccelerate, null, null, null);
		tvAccelateTitle.setCompoundDrawablePadding(UIutil.dip2px(context, 7));
		tvAccelateTitle.setSingleLine();
		tvAccelateTitle.setGravity(Gravity.CENTER);
		tvAccelateTitle.setText(resUtil
				.getString("clearmaster_accelerate_title"));
		tvAccelateTitle.setTextColor(Color.BLACK);
		tvAccelateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);

		layoutAccelateTitle.addView(tvAccelateTitle);
		// 标题的上下线
		layoutAccelateTitle.addView(mkLine(RelativeLayout.ALIGN_PARENT_TOP));
		layoutAccelateTitle
				.addView(mkLine(RelativeLayout.ALIGN_PARENT_BOTTOM));

		layoutAcce = new LinearLayout(context);
		layoutAcce.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutAcce.setOrientation(LinearLayout.VERTICAL);
		int padding = resUtil.getDimen("clearmaster_padding");
		layoutAcce.setPadding(padding, 0, padding, 0);
		// A light grey background shared by the four item containers, which are padded on the left
		// and right only.
		int colorBg = 0xFFEDEDED;
		layoutAcce.setBackgroundColor(colorBg);
		// The acceleration section holds a single row, for the memory exam.
		layoutAcce.addView(mkItemLayout(ExamManager.ExamInfo.EXAM_MEM));

		layoutAcceMain.addView(layoutAccelateTitle);
		layoutAcceMain.addView(layoutAcce);

		layoutContent.addView(layoutAcceMain);
		// 垃圾清理
		LinearLayout layoutCleanMain = new LinearLayout(context);
		layoutCleanMain.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutCleanMain.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout layoutClearTitle = new RelativeLayout(context);
		layoutClearTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// 标题
		TextView tvCleanTitle = new TextView(context);
		// The id lets tvCleanTips be placed RIGHT_OF this title.
		tvCleanTitle.setId(TV_CLEAR_TITLE);
		RelativeLayout.LayoutParams tvClearTitleParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvClearTitleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvClearTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
		tvClearTitleParam.setMargins(margin, margin, margin, margin);
		tvCleanTitle.setLayoutParams(tvClearTitleParam);
		Drawable drawableClear = BitmapUtil.getDrawable(context,
				"spaceclear.png");
		drawableClear.setBounds(0, 0, drawableClear.getIntrinsicWidth(),
				drawableClear.getIntrinsicHeight());
		tvCleanTitle.setCompoundDrawablesWithIntrinsicBounds(drawableClear,
				null, null, null);
		tvCleanTitle.setCompoundDrawablePadding(UIutil.dip2px(context, 7));
		tvCleanTitle.setSingleLine();
		tvCleanTitle.setGravity(Gravity.CENTER);
		tvCleanTitle.setText(resUtil.getString("clearmaster_space_title"));
		tvCleanTitle.setTextColor(Color.BLACK);
		tvCleanTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		layoutClearTitle.addView(tvCleanTitle);
		// 提示
		tvCleanTips = new TextView(context);
		RelativeLayout.LayoutParams tvCleanTipsParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvCleanTipsParam.addRule(RelativeLayout.RIGHT_OF, TV_CLEAR_TITLE);
		tvCleanTipsParam.addRule(RelativeLayout.CENTER_VERTICAL);
		tvCleanTips.setLayoutParams(tvCleanTipsParam);
		tvCleanTips.setSingleLine();
		tvCleanTips.setTextColor(0xFF888888);
		tvCleanTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		layoutClearTitle.addView(tvCleanTips);
		// 上下横线
		layoutClearTitle.addView(mkLine(RelativeLayout.ALIGN_PARENT_TOP));
		layoutClearTitle.addView(mkLine(RelativeLayout.ALIGN_PARENT_BOTTOM));

		layoutClean = new LinearLayout(context);
		layoutClean.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutClean.setOrientation(LinearLayout.VERTICAL);
		layoutClean.setPadding(padding, 0, padding, 0);
		layoutClean.setBackgroundColor(colorBg);
		// The order of these addView calls fixes the top-to-bottom order of the rows. Each row can
		// be found later in layoutClean by its id, examName << 8.
		layoutClean.addView(mkItemLayout(ExamManager.ExamInfo.EXAM_SYS_CACHE));
		layoutClean.addView(mkItemLayout(ExamManager.ExamInfo.EXAM_SYS_RUBBISH));
		layoutClean.addView(mkItemLayout(ExamManager.ExamInfo.EXAM_INSTALLED_APP));
		layoutClean.addView(mkItemLayout(ExamManager.ExamInfo.EXAM_APP_LIST));
		layoutClean.addView(mkItemLayout(ExamManager.ExamInfo.EXAM_NO_USE_APP));

		layoutCleanMain.addView(layoutClearTitle);
		layoutCleanMain.addView(layoutClean);

		layoutContent.addView(layoutCleanMain);

		// 应用管理布局
		LinearLayout layoutMngMain = new LinearLayout(context);
		layoutMngMain.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutMngMain.setOrientation(LinearLayout.VERTICAL);
		// 标题
		RelativeLayout layoutMngTitle = new RelativeLayout(context);
		layoutClearTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// 标题
		TextView tvMngTitle = new TextView(context);
		tvMngTitle.setId(TV_MNG_TITLE);
		RelativeLayout.LayoutParams tvMngTipsTitleParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvMngTipsTitleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvMngTipsTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
		tvMngTipsTitleParam.setMargins(margin, margin, margin, margin);
		tvMngTitle.setLayoutParams(tvClearTitleParam);
		Drawable drawableMng = BitmapUtil
				.getDrawable(context, "appmanage.png");
		drawableMng.setBounds(0, 0, drawableMng.getIntrinsicWidth(),
				drawableMng.getIntrinsicHeight());
		tvMngTitle.setCompoundDrawablesWithIntrinsicBounds(drawableMng, null,
				null, null);
		tvMngTitle.setCompoundDrawablePadding(UIutil.dip2px(context, 7));
		tvMngTitle.setSingleLine();
		tvMngTitle.setGravity(Gravity.CENTER);
		tvMngTitle.setText(resUtil.getString("clearmaster_appmanage_title"));
		tvMngTitle.setTextColor(Color.BLACK);
		tvMngTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		layoutMngTitle.addView(tvMngTitle);
		// 提示文本
		tvMngTips = new TextView(context);
		RelativeLayout.LayoutParams tvMngTipsParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvMngTipsParam.addRule(RelativeLayout.RIGHT_OF, TV_MNG_TITLE);
		tvMngTipsParam.addRule(RelativeLayout.CENTER_VERTICAL);
		tvMngTips.setLayoutParams(tvMngTipsParam);
		tvMngTips.setSingleLine();
		tvMngTips.setTextColor(0xFF888888);
		tvMngTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		layoutMngTitle.addView(tvMngTips);
		// 上下横线
		layoutMngTitle.addView(mkLine(RelativeLayout.ALIGN_PARENT_TOP));
		layoutMngTitle.addView(mkLine(RelativeLayout.ALIGN_PARENT_BOTTOM));

		layoutMng = new LinearLayout(context);
		layoutMng.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutMng.setOrientation(LinearLayout.VERTICAL);
		layoutMng.setPadding(padding, 0, padding, 0);
		layoutMng.setBackgroundColor(colorBg);
		// The management section holds two rows: upgradable apps, then the recommendation row that
		// mkItemLayout marks with a triangle image.
		layoutMng.addView(mkItemLayout(ExamManager.ExamInfo.EXAM_UPGRADE_APP));
		layoutMng.addView(mkItemLayout(ExamManager.ExamInfo.EXAM_APP_RECOMMEND));
		layoutMngMain.addView(layoutMngTitle);
		layoutMngMain.addView(layoutMng);

		layoutContent.addView(layoutMngMain);

		// Unlike the titled sections, this container has no title row and its own slightly darker
		// background.
		layoutRmd = new LinearLayout(context);
		layoutRmd.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutRmd.setBackgroundColor(Color.parseColor("#e1e1e1"));
		layoutRmd.setOrientation(LinearLayout.VERTICAL);
		layoutRmd.setPadding(padding, 0, margin, 0);
		layoutContent.addView(layoutRmd);

		// 硬件检测
		LinearLayout layoutHardMain = new LinearLayout(context);
		layoutHardMain.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutHardMain.setOrientation(LinearLayout.VERTICAL);

		// 标题
		RelativeLayout layoutHardwareTitle = new RelativeLayout(context);
		layoutHardwareTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		TextView tvHardwareTitle = new TextView(context);
		RelativeLayout.LayoutParams tvHardwareTitleParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvHardwareTitleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvHardwareTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
		tvHardwareTitleParam.setMargins(margin, margin, margin, margin);
		tvHardwareTitle.setLayoutParams(tvHardwareTitleParam);
		Drawable drawableHardware = BitmapUtil.getDrawable(context,
				"hardwarecheck.png");
		drawableHardware.setBounds(0, 0, drawableHardware.getIntrinsicWidth(),
				drawableHardware.getIntrinsicHeight());
		tvHardwareTitle.setCompoundDrawablesWithIntrinsicBounds(
				drawableHardware, null, null, null);
		tvHardwareTitle.setCompoundDrawablePadding(UIutil.dip2px(context, 7));
		tvHardwareTitle.setSingleLine();
		tvHardwareTitle.setGravity(Gravity.CENTER);
		tvHardwareTitle.setText(resUtil
				.getString("clearmaster_hardwarecheck_title"));
		tvHardwareTitle.setTextColor(Color.BLACK);
		tvHardwareTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		layoutHardwareTitle.addView(tvHardwareTitle);
		// 上下横线
		layoutHardwareTitle.addView(mkLine(RelativeLayout.ALIGN_PARENT_TOP));
		layoutHardwareTitle
				.addView(mkLine(RelativeLayout.ALIGN_PARENT_BOTTOM));

		layoutHard = new LinearLayout(context);
		layoutHard.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutHard.setOrientation(LinearLayout.VERTICAL);
		layoutHard.setPadding(padding, 0, padding, 0);
		layoutHard.setBackgroundColor(colorBg);
		// The hardware section holds a single row, for the mobile hardware exam.
		layoutHard.addView(mkItemLayout(ExamManager.ExamInfo.EXAM_MOBILE_HARDWARE));
		layoutHardMain.addView(layoutHardwareTitle);
		layoutHardMain.addView(layoutHard);
		layoutContent.addView(layoutHardMain);

		// The content column goes into the scroll view, and the assembled column is added to this
		// frame before the overlay icon, so the icon sits on top.
		scrollView.addView(layoutContent);
		layoutMain.addView(scrollView);
		addView(layoutMain);

		imgAnim = new ImageView(context);
		// A 47 dp square. With no gravity set, FrameLayout places it at the top-left corner.
		LayoutParams imgAnimParam = new FrameLayout.LayoutParams(
				UIutil.dip2px(context, 47), UIutil.dip2px(context, 47));
		imgAnim.setLayoutParams(imgAnimParam);
		imgAnim.setImageDrawable(BitmapUtil.getDrawable(context,
				"default_icon.png"));
		imgAnim.setVisibility(View.GONE);
		addView(imgAnim);
	}

	/**
	 * Builds one hidden item row for an exam type. Grey single-line start text sits on the left,
	 * and a loading image is at the right. A hidden green button, sized from
	 * clearmaster_item_btn_width and clearmaster_item_btn_height, takes the same right-aligned
	 * spot as the image.
	 */
	private View mkItemLayout(int examName) {
		RelativeLayout itemLayout = new RelativeLayout(context);
		// Shifting by 8 gives each exam type its own row id. For example, examName 3 gives 3 << 8
		// = 768, which differs from the child ids 1 to 3 used inside the row.
		itemLayout.setId(examName << 8);
		int padding = resUtil.getDimen("clearmaster_item_padding");
		itemLayout.setPadding(padding, padding, 0, padding);
		// 文本
		TextView itemTv = new TextView(context);
		itemTv.setSingleLine();
		// valueOf("END") resolves to TruncateAt.END. On a single line, long text ends in an
		// ellipsis instead of wrapping.
		itemTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		itemTv.setId(TEXTVIEW_ID);
		itemTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resUtil.getDimen("clearmaster_txt_size"));
		String str = getStartMsg(examName);
		// getStartMsg never returns null, so the text is left unset only when the message is
		// empty.
		if (str != null && str.length() > 0) {

			itemTv.setText(new SpannableString(str));
		}
		itemTv.setTextColor(0xFF888888);
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Anchored to the left edge and LEFT_OF the image, the text is confined to the space
		// before the image and ellipsizes there. IMAGE_ID can be named before the image is added,
		// because RelativeLayout resolves rules at measure time.
		tvParams.addRule(RelativeLayout.LEFT_OF, IMAGE_ID);

		itemTv.setLayoutParams(tvParams);
		itemLayout.addView(itemTv);

		// 图片
		ImageView itemImg = new ImageView(context);
		itemImg.setId(IMAGE_ID);
		// Set as the background rather than the image source, so the WRAP_CONTENT view takes the
		// drawable's intrinsic size.
		itemImg.setBackgroundDrawable(BitmapUtil
				.getDrawable(context, "loading.png"));
		itemImg.setScaleType(ScaleType.FIT_CENTER);

		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		int marginRight = resUtil.getDimen("clearmaster_margin");
		imgParams.setMargins(0, 0, marginRight, 0);
		itemImg.setLayoutParams(imgParams);
		itemLayout.addView(itemImg);

		// 按钮
		Button itemBtn = new Button(context);
		itemBtn.setId(BUTTON_ID);
		itemBtn.setVisibility(View.GONE);
		itemBtn.setTextColor(Color.WHITE);
		itemBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resUtil.getDimen("clearmaster_txt_size"));
		itemBtn.setBackgroundDrawable(BitmapUtil.getBgSelector(context,
				"install_button_green.9.png", "install_button_on_green.9.png"));
		int btnWidth = resUtil.getDimen("clearmaster_item_btn_width");
		int btnHeight = resUtil.getDimen("clearmaster_item_btn_height");
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				btnWidth, btnHeight);

		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnParams.addRule(RelativeLayout.CENTER_VERTICAL);

		itemBtn.setPadding(0, 0, 0, 0);
		itemBtn.setLayoutParams(btnParams);

		itemLayout.addView(itemBtn);
		// Every row starts GONE and stays out of layout until some caller makes it visible.
		itemLayout.setVisibility(View.GONE);
		// The recommendation row sets its text again, even if the message is empty, and replaces
		// the loading image with a triangle.
		if (examName == ExamManager.ExamInfo.EXAM_APP_RECOMMEND) {
			itemTv.setText(getStartMsg(examName));
			itemImg.setBackgroundDrawable(BitmapUtil.getDrawable(context,
					"triangle_up.png"));
		}
		return itemLayout;
	}

	/**
	 * Returns a full-width, one-pixel grey line. The verb is a RelativeLayout rule such as
	 * ALIGN_PARENT_TOP, so the line only positions correctly inside a RelativeLayout.
	 */
	private View mkLine(int verb) {
		View line = new View(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		params.addRule(verb);
		line.setLayoutParams(params);
		line.setBackgroundColor(0xFFC7C7C7);
		return line;
	}

	/**
	 * Maps an exam type to its start message key through resUtil. Types without a case get an
	 * empty string, as does any key whose lookup returns null.
	 */
	private String getStartMsg(int examName) {
		String msg;
		switch (examName) {
		case ExamManager.ExamInfo.EXAM_MEM:
			msg = resUtil.getString("accelerate_process_content1");
			break;
		case ExamManager.ExamInfo.EXAM_MOBILE_HARDWARE:
			msg = resUtil.getString("hardwarecheck_process_content1");
			break;
		case ExamManager.ExamInfo.EXAM_UPGRADE_APP:
			msg = resUtil.getString("appmanage_process_content1");
			break;
		case ExamManager.ExamInfo.EXAM_APP_RECOMMEND:
			msg = resUtil.getString("appmanage_process_content2");
			break;
		case ExamManager.ExamInfo.EXAM_SYS_CACHE:
			msg = resUtil.getString("spaceclear_process_content1");
			break;
		case ExamManager.ExamInfo.EXAM_SYS_RUBBISH:
			msg = resUtil.getString("spaceclear_process_content2");
			break;
		case ExamManager.ExamInfo.EXAM_INSTALLED_APP:
			msg = resUtil.getString("spaceclear_process_content3");
			break;
		case ExamManager.ExamInfo.EXAM_NO_USE_APP:
			msg = resUtil.getString("spaceclear_process_content4");
			break;
		case ExamManager.ExamInfo.EXAM_APP_LIST:
			msg = resUtil.getString("spaceclear_process_content6");
			break;
		case ExamManager.ExamInfo.EXAM_RECOMMEND:
			msg = resUtil.getString("spaceclear_result_content7");
			break;
		case ExamManager.ExamInfo.EXAM_IMAGE_SIZE:
			msg = resUtil.getString("spaceclear_process_content5");
			break;
		default:
			msg = "";
			break;
		}
		return msg == null ? "" : msg;
	}

	public Button getBtnBack() {
		return btnBack;
	}

	/**
	 * Like the other setters here, this only replaces the stored reference. The view built in
	 * layout() stays in the tree and is not swapped out.
	 */
	public void setBtnBack(Button btnBack) {
		this.btnBack = btnBack;
	}

	public TextView getTvCleanTips() {
		return tvCleanTips;
	}

	public void setTvCleanTips(TextView tvCleanTips) {
		this.tvCleanTips = tvCleanTips;
	}

	public TextView getTvMngTips() {
		return tvMngTips;
	}

	public void setTvMngTips(TextView tvMngTips) {
		this.tvMngTips = tvMngTips;
	}

	public ScrollView getScrollView() {
		return scrollView;
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public ScoreView getScoreView() {
		return scoreView;
	}

	public ScoreDisplayView getScoreDisplayView() {
		return mScoreDisplayView;
	}

	public void setScoreView(ScoreView scoreView) {
		this.scoreView = scoreView;
	}

	public ImageView getImgAnim() {
		return imgAnim;
	}

	public void setImgAnim(ImageView imgAnim) {
		this.imgAnim = imgAnim;
	}

	public LinearLayout getLayoutContent() {
		return layoutContent;
	}

	public void setLayoutContent(LinearLayout layoutContent) {
		this.layoutContent = layoutContent;
	}

	public LinearLayout getLayoutClean() {
		return layoutClean;
	}

	public void setLayoutClean(LinearLayout layoutClean) {
		this.layoutClean = layoutClean;
	}

	public LinearLayout getLayoutMng() {
		return layoutMng;
	}

	public void setLayoutMng(LinearLayout layoutMng) {
		this.layoutMng = layoutMng;
	}

	public LinearLayout getLayoutRmd() {
		return layoutRmd;
	}

	public void setLayoutRmd(LinearLayout layoutRmd) {
		this.layoutRmd = layoutRmd;
	}

	public LinearLayout getLayoutAcce() {
		return layoutAcce;
	}

	public void setLayoutAcce(LinearLayout layoutAcce) {
		this.layoutAcce = layoutAcce;
	}

	public LinearLayout getLayoutHard() {
		return layoutHard;
	}

	public void setLayoutHard(LinearLayout layoutHard) {
		this.layoutHard = layoutHard;
	}

	/**
	 * Pixel width of the display under the current configuration. It is read once, during
	 * layout(), so a later rotation does not resize the score display.
	 */
	private int getScreenWidth() {
		return getContext().getResources().getDisplayMetrics().widthPixels;
	}
}
