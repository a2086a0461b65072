/*
 * Drives the phone check-up screen: it builds the item rows, starts a scan through ExamManager,
 * and turns each scan callback into row text, status icons, action buttons and score animations.
 * Rows are kept in mItemLayouts by exam name and in mLayoutRmds by slot index, while cleanLst
 * holds the items still waiting to be fixed and decides what the main button does. Network replies
 * for recommended apps, the companion cleaner app and a hardware score arrive through onResult
 * before or after the scan reaches the sections that use them; the mOver* flags and the has-row
 * guards make each section get added once, whichever side comes second. Download progress arrives
 * through progressListener and the shared dpl listener and is posted as handler messages, so row
 * changes run in handleMessage. layout must run first: it creates the view fields that every later
 * callback writes to, and it starts the scan only after all listeners are attached.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ActionId;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.BaseView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.UiInterface;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ViewId;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.Size;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.PushedTopicBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.RuleBasedRecommenedAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.AppRecommender;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.DialogParam;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.DialogUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.ImageUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.StringUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask.InstallInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamTip;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download.DownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download.DownloadProgressListener;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download.IProgressListener;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.KInfocHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.MapPath;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin.ProcessInfoHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message.AppMsgActionId;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message.HardwareCheckService;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message.HttpDataListener;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ColorStrDef;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache.IImageToControl;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache.IUBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache.UBitmapAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.AnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.PopupWindowImpl;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Acts as the listener for scan events, handler messages, network replies, download progress,
 * dialog buttons and the score view's shrink animation, so all of those callbacks land on one
 * object and share the fields below.
 */
public class CleanMasterView extends BaseView implements ExamManager.ExamListener,
		ComptApplication.OnHandlerListener, HttpDataListener, PopupWindowImpl,
		IProgressListener, DialogUtil.IDialogClickListener, ScoreDisplayView.ShrinkAnimListener {

	private static final int ACTION_ONE = 1;
	private static final int ACTION_TWO = 2;
	private static final String TAG = "CleanMasterView";
	/**
	 * Child ids inside each item row: the text, the action button and the status image;
	 * setLoadingImg looks up the literal 3, which equals IMAGE_ID.
	 */
	private static final int TEXTVIEW_ID = 1;
	private static final int BUTTON_ID = 2;
	private static final int IMAGE_ID = 3;
	/**
	 * Keys for rows in mItemLayouts and values switched on in setOnClickListenerByName;
	 * BUTTON_DIALOG has the same value 11 as MEM_REC_ID, which is how the header row built in
	 * addRmdAppLayouts reaches the expand/collapse case.
	 */
	private static final int BUTTON_RECOMMEND = 9;
	private static final int BUTTON_DIALOG = 11;
	private static final int BUTTON_SHOWPHONEQUICK = 10;
	private static final int BUTTON_RELEASE_MEM = 12;
	private static final int BUTTON_CLEANMASTER = 4;
	private static final int BUTTON_UPGRADE = 5;
	private static final int BUTTON_CLEANCACHE = 6;
	private static final int BUTTON_CLEANFILE = 7;
	private static final int BUTTON_CLEANINSTALLED = 8;
	private static final int BUTTON_UNINSTALL = 2;
	private static final int MEM_REC_ID = 11;
	/**
	 * Markers inside a recommended-app row: PUSH_APP_IMG_ID is set as a tag and found with
	 * findViewWithTag, while the other three are view ids.
	 */
	private static final int PUSH_APP_IMG_ID = 6;
	private static final int PUSH_APP_TITLE_TV_ID = 7;
	private static final int PUSH_APP_DETAIL_TV_ID = 8;
	private static final int PUSH_APP_BTN_ID = 9;

	/**
	 * Binary size units used by getSize: 1024, 1,048,576 and 1,073,741,824 bytes.
	 */
	private static final long K = 1024;
	private static final long M = K * K;
	private static final long G = M * K;
	
	private static final int APP_INCREMENTAL_UPGTADE = 4;
	
	/**
	 * Request codes passed to DialogUtil and matched in onClick to tell the stop-scan dialog from
	 * the error dialog.
	 */
	private static final int DIALOG_BREAK_ID = 1;
	private static final int DIALOG_ERROR_ID = 2;

	/**
	 * Durations in milliseconds of the score view's progress bar animation when the matching item
	 * is cleaned by hand.
	 */
	private static final int CLEAN_CACHE_NORMAL_TIME = 2000;
	private static final int CLEAN_PROCESS_NORMAL_TIME = 2000;
	private static final int CLEAN_RUBBISH_NORMAL_TIME = 10000;
	private static final int CLEAN_APK_NORMAL_TIME = 10000;

	private ScoreDisplayView mScoreDisplayView;
	private Button mBtnBack;
	private Button mBtnExam;
	private ExamManager examManager;
	private ImageView mImgAnim;

	private LinearLayout mLayoutContent;
	private LinearLayout mLayoutClean;
	private LinearLayout mLayoutMng;
	private LinearLayout mLayoutRmd;
	private LinearLayout mLayoutAcce;
	private LinearLayout mLayoutHard;
	private TextView mTvMngTips;
	private ScrollView mScrollView;
	/**
	 * Score from the latest finished item; saved to preferences only when no scan is running.
	 */
	private int lastScore = 100;
	public static final String CLEARMASTER_PACKAGE_NAME = "com.cleanmaster.mguard_cn";
	public static final String CLEARMASTER_INTERNATIONAL_PACKAGE_NAME = "com.cleanmaster.mguard";
	private static final int CLEARMASTER_ID = 670323;
	/**
	 * Tip read from ExamManager in layout; its level goes to statistics and the tip is passed back
	 * whenever a scan starts or restarts.
	 */
	private ExamTip info;
	/**
	 * Number of recommended-app slots to show; capped at the list size in getRecInfoFromResponse
	 * and lowered in updateRecLayout as slots are dropped.
	 */
	private int rmdAppNum = 0;
	private boolean isCycleShow;
	/**
	 * Exam names whose rows show a clean button and still need fixing; a non-empty list turns the
	 * main button into a one-key fix, and refreshLayout removes each entry when its clean
	 * finishes.
	 */
	private ArrayList<Integer> cleanLst = new ArrayList<Integer>();
	/**
	 * Position in appList shown in slot 0; slot i shows appList[(i + cycleStartIndex) % size].
	 */
	private int cycleStartIndex = 0;
	/**
	 * Item rows keyed by exam name or BUTTON_* key; the presence of a key is also the guard that
	 * stops a row being built twice.
	 */
	private HashMap<Integer, View> mItemLayouts = new HashMap<Integer, View>();
	/**
	 * Recommended-app rows keyed by slot index 0 to rmdAppNum - 1, filled by mkRmdAppLayout.
	 */
	private HashMap<Integer, View> mLayoutRmds = new HashMap<Integer, View>();
	private Context mContext;
	private ResUtil mResUtil;
	/**
	 * At most one decimal place, so 1.5 prints as "1.5" and 2.0 as "2".
	 */
	private DecimalFormat dFormat = new DecimalFormat("0.#");
	private boolean isIncreasedUpgraded = false;
	private AppBean cmAppBean;
	/**
	 * Time of the last accepted click for isClickQuickly; 0 means no click has been accepted yet.
	 */
	private long lastClickTime = 0;
	/**
	 * Set once the scan reaches the step that owns each recommendation section, so onResult knows
	 * whether it must add that section itself when the reply comes later.
	 */
	private boolean mOverRec = false;
	private boolean mOverCM = false;
	private boolean mOverMemRec = false;
	private ListAppBean mMemRecBean = null;
	/**
	 * Bean behind the companion cleaner row; filled in addRmdLayout and updated by
	 * progressListener and updateRecProgress.
	 */
	private ListAppBean mCMBean = new ListAppBean();
	private RuleBasedRecommenedAppBean mMemRecRuleBean = null;
	private ArrayList<RuleBasedRecommenedAppBean> mMemRecList = new ArrayList<RuleBasedRecommenedAppBean>();
	/**
	 * Recommended apps and pushed topics merged and sorted by rank; null when the reply had none,
	 * which turns off every recommendation path that checks it.
	 */
	private ArrayList<Object> appList = null;
	/**
	 * Next id handed to a pushed topic that arrived with id -1, counting down so each such topic
	 * gets its own image id.
	 */
	private int mPushTopId = Integer.MAX_VALUE;
	/**
	 * True while a finger is on the scroll view; the auto-scroll messages 4 and 5 stop while it is
	 * set.
	 */
	private boolean isTouching;
	private boolean mRecLoading = false;
	private boolean mCMLoading = false;
	private int fromType = 0;
	private boolean isFromNotification = false;
	/**
	 * True while a one-key fix runs, so refreshLayout moves the spinner to the next waiting item
	 * instead of re-enabling the main button.
	 */
	private boolean isOneKeyClean;

	/**
	 * Raw recommendation reply, read by getRecInfoFromResponse and getMemInfoFromResponse.
	 */
	private HashMap<String, Object> rmdAppMaps;
	/**
	 * Bytes found by the scan, summed in calScanSize, shown when the scan or an automatic clean
	 * finishes, then reset in onExamFinish; memory goes to totalClearMem and files to
	 * totalClearSize.
	 */
	private long totalClearMem;
	private long totalClearSize;
	
	/**
	 * Written from the hardware-check reply and read in onExamFinish; volatile makes the write
	 * visible to the reading thread.
	 */
	private volatile boolean mHardwareCheckFinished = false;
	
	private HardwareCheckService.HardwareCheckResult mHardwareCheckResult = null;

	/**
	 * Registers this view with ExamManager and DownloadManager, fires the recommendation and
	 * hardware-check requests, resets the show flags that addRmdAppLayouts and addMemAppLayout
	 * later set, and stops any scan still running so layout can start a fresh one.
	 */
	public CleanMasterView(Context context, Size size, UiInterface ui,
			final int viewId, MapPath mapPath) {
		super(context, size, ui, viewId, mapPath);
		ComptApplication.getInstance().log(Log.INFO, TAG, "--------CleanMasterView-------");
		examManager = ExamManager.getInstance();
		sendRequest();
		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		DownloadManager.regObserver(this);
		examManager.registerExamLisener(this);
		ExamManager.getInstance().setIsShowRecommend(0);
		ExamManager.getInstance().resetShowPhoneQuick();
		if (examManager != null && examManager.isExaming()) {
			examManager.stopExam();
		}
	}

	/**
	 * Builds the screen only on the first call, while the view has no children, so repeated layout
	 * calls neither duplicate rows nor restart the scan. Views come from CleanMasterLayout; the
	 * scan starts last, after every listener is attached, because scan callbacks write to those
	 * views.
	 */
	@Override
	protected void layout(Object param) {

		ComptApplication.getInstance().log(Log.INFO, TAG, "--------layout-------");

		if (0 >= getChildCount()) {

			info = ExamManager.getInstance().getExamTip();

			// Statistics: level 17 reports button 4 and other levels button 1; every level is also
			// reported as 100 + level, so level 3 sends 103.
			if (info.getLevel() == 17) {
				KInfocHelper.sendButtonClick(1, 4);
			} else {
				KInfocHelper.sendButtonClick(1, 1);
			}
			KInfocHelper.sendButtonClick(1, 100 + info.getLevel());
			KInfocHelper.setSourceFromCleanMaster();
			ComptApplication.getInstance().log(Log.INFO, TAG, "--------param-------");

			// Notification launches carry notify_type and isFromNotification, which pick the scan
			// mode at the end; other launches keep fromType 0.
			if (param instanceof Intent) {

				Intent i = (Intent) param;

				ComptApplication.getInstance().log(Log.INFO, TAG, "--------param instanceof Intent -------");

				ComptApplication.getInstance().log(Log.INFO, TAG, "--------param instanceof Intent 11 -------");

				fromType = i.getIntExtra("notify_type", 0);
				isFromNotification = i.getBooleanExtra("isFromNotification", false);
				ComptApplication.getInstance().log(Log.INFO, TAG,
						"--param instanceof Intent fromType --" + fromType);

			}

			CleanMasterLayout layoutMain = new CleanMasterLayout(mContext);
			addView(layoutMain);
			mBtnBack = layoutMain.getBtnBack();
			mTvMngTips = layoutMain.getTvMngTips();
			mScrollView = layoutMain.getScrollView();
			mScoreDisplayView = layoutMain.getScoreDisplayView();
			mBtnExam = mScoreDisplayView.getOperationButton();
			mImgAnim = layoutMain.getImgAnim();

			mLayoutContent = layoutMain.getLayoutContent();
			mLayoutClean = layoutMain.getLayoutClean();
			mLayoutMng = layoutMain.getLayoutMng();
			mLayoutRmd = layoutMain.getLayoutRmd();
			mLayoutAcce = layoutMain.getLayoutAcce();
			mLayoutHard = layoutMain.getLayoutHard();

			// Main button: starts a one-key fix when cleanLst has entries, otherwise leaves the
			// screen. Clicks within 800 ms of the last accepted one and clicks during a scan are
			// ignored.
			mBtnExam.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isClickQuickly() || examManager.isExaming()) {
						return;
					}

					// Every waiting row has its button disabled and only the first gets the
					// spinner; refreshLayout hands the spinner to the next entry of cleanLst as
					// each clean finishes.
					if (!cleanLst.isEmpty()) {
						mBtnExam.setText(mResUtil
								.getString("clearmaster_fixing"));
						mBtnExam.setBackgroundDrawable(BitmapUtil
								.getBgSelector(mContext,
										"exam_btn_normal.9.png",
										"exam_btn_press.9.png"));
						mBtnExam.setClickable(false);
						isOneKeyClean = true;
						for (int i = 0; i < cleanLst.size(); i++) {
							RelativeLayout layout = (RelativeLayout) mItemLayouts
									.get(cleanLst.get(i));
							if (layout != null) {
								layout.findViewById(BUTTON_ID).setClickable(
										false);
								if (i == 0)
									setLoadingImg(layout
											.findViewById(BUTTON_ID));
							}
						}
						examManager.oneKeyClean();

						// Runs the progress bar from 0 to 100 over 12 seconds while the cleans
						// run.
						mScoreDisplayView.startProgressBarAnimation(0, 100,
								12000);
						KInfocHelper
								.sendButtonClick(1, 2);
					} else {
						getUi().backToMainPreView(
								1,
								(Activity) getUi().getContext());
					}
				}
			});

			// Tracks touches so auto-scrolling pauses while the user holds the list; returning
			// false lets the scroll view still handle the event.
			mScrollView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						isTouching = true;
						break;
					case MotionEvent.ACTION_UP:
						isTouching = false;
						break;
					case MotionEvent.ACTION_MOVE:
						isTouching = true;
						break;
					default:
						break;
					}
					return false;
				}
			});

			// Back button: asks for confirmation while a scan runs, otherwise returns to the
			// previous main view.
			mBtnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isClickQuickly()) {
						return;
					}
					if (examManager.isExaming()) {
						showDialog();
					} else {
						getUi().backToMainPreView(
								1,
								(Activity) getUi().getContext());
					}
				}
			});

			// Scan mode: notify_type 14 starts mode 4, 15 starts mode 5, any other notification
			// mode 3, and a normal launch mode 1.
			if (isFromNotification) {
				if (fromType == 14) {
					examManager.startExam(4, info);
				} else if (fromType == 15) {
					examManager.startExam(5, info);
				} else {
					examManager.startExam(3,
							info);
				}
			} else {
				examManager.startExam(1, info);
			}
		}
	}

	/**
	 * Runs after layout; reloads the icon of every recommended slot with the same rotation formula
	 * as addRmdAppLayouts, so each slot matches the item it shows, then re-binds download progress
	 * listeners. Example: 4 items and cycleStartIndex 3, slot 1 loads appList[(1 + 3) % 4], which
	 * is appList[0].
	 */
	@Override
	protected void init() {

		ComptApplication.getInstance().log(Log.INFO, TAG, "--------init-------");

		if (!mLayoutRmds.isEmpty() && appList != null && !appList.isEmpty()) {

			int size = mLayoutRmds.size();

			for (int i = 0; i < size; i++) {

				Object objBean = appList.get((i + cycleStartIndex)
						% appList.size());

				RelativeLayout rmdAppLayout = (RelativeLayout) mLayoutRmds
						.get(i);

				AppIconImageView rmdAppImg = (AppIconImageView) rmdAppLayout
						.findViewWithTag(PUSH_APP_IMG_ID);

				if (objBean != null && rmdAppImg != null) {
					if (objBean instanceof ListAppBean) {
						ListAppBean laBean = (ListAppBean) objBean;

						loadImage(rmdAppImg, ImageUtil.getRealAppIconUrl(
								laBean.getLogoUrl(), laBean.getLogoThUrls()),
								laBean.getId());
					} else if (objBean instanceof PushedTopicBean) {
						PushedTopicBean ptBean = (PushedTopicBean) objBean;

						loadImage(rmdAppImg,
								getRealAppIconUrl(ptBean.getLogoUrl()),
								ptBean.getId());
					}
				}
			}
		}

		reDoBandUI();
	}

	/**
	 * Consumes the back key in both cases: during a scan it shows the stop dialog, otherwise it
	 * leaves the screen.
	 */
	@Override
	public boolean onKeyDownView(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (examManager.isExaming()) {
				showDialog();
			} else {
				getUi().backToMainPreView(
						1,
						(Activity) getUi().getContext());
			}
			isKeyDown = true;
			break;
		default:
			break;
		}
		return isKeyDown;
	}

	/**
	 * Confirmation for leaving mid-scan; onClick handles DIALOG_BREAK_ID, where the left (OK)
	 * button stops the scan and leaves and the right one only records the choice.
	 */
	private void showDialog() {
		DialogParam dialogParam = new DialogParam();
		dialogParam.lButtonText = mResUtil.getString("bt_ok");
		dialogParam.rButtonText = mResUtil.getString("bt_cancel");
		dialogParam.title = mResUtil.getString("clearmaster_dialog_title");
		dialogParam.content = mResUtil.getString("clearmaster_dialog_content");
		dialogParam.requestCode = DIALOG_BREAK_ID;
		dialogParam.rButton = dialogParam.new ButtonColor(
				BitmapUtil.getBgSelector(mContext,
						"upgrade_all_button_normal.9.png",
						"upgrade_all_button_on.9.png"),
				BitmapUtil.getColorSelector(
						Color.parseColor(ColorStrDef.White),
						Color.parseColor(ColorStrDef.btn_text_black)));
		DialogUtil.showDialog(mContext, dialogParam, this);
	}

	@Override
	public boolean onKeyUpView(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEventView(MotionEvent event) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void unInit() {

		ComptApplication.getInstance().log(Log.INFO, TAG, "--------unInit-------");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onPause() {

		ComptApplication.getInstance().log(Log.INFO, TAG, "--------onPause-------");

	}

	/**
	 * Reports the tab path for statistics on every resume, when a map path exists.
	 */
	@Override
	protected void onResume() {
		ComptApplication.getInstance().log(Log.INFO, TAG, "--------onResume-------");
		if (mMapPath != null) {
			KInfocHelper.sendTabShow(mMapPath.getTabPath());
		}
	}

	/**
	 * Fires both network requests at construction; the replies come back through onResult,
	 * possibly before or after the scan reaches the sections that use them.
	 */
	private void sendRequest() {
		sendRecRequest();
		HardwareCheckService.getHardwareCheckAsync(this);
	}

	/**
	 * mRecLoading marks the recommendation request as outstanding until onResult clears it.
	 */
	private void sendRecRequest() {

		mRecLoading = true;
		ComptApplication.getInstance().send(getViewId(), this, AppMsgActionId.GET_M_APP_EXAM_REC_APP_LIST, null);

	}

	/**
	 * Asks for the companion cleaner app's details by its fixed id; onResult stores them in
	 * cmAppBean and re-runs addRmdLayout if the scan has already reached that section.
	 */
	private void sendCMRequest() {

		HashMap<String, Object> sendData = new HashMap<String, Object>();

		sendData.put("id", CLEARMASTER_ID);

		mCMLoading = true;
		ComptApplication.getInstance().send(getViewId(), this, AppMsgActionId.GET_M_APP,
				sendData);

	}

	private void saveExamScoreInPrefs(int score) {
		SharePrefs.putInt("exam_score", score);
	}

	/**
	 * Spins a view around its centre, one turn every 500 ms, with no end; refreshLayout and
	 * updateHardwareCheckLayout stop it with clearAnimation.
	 */
	private void loadAnim(View view) {
		if (view != null) {
			RotateAnimation rorateAnim = new RotateAnimation(0f, 360f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rorateAnim.setInterpolator(new LinearInterpolator());
			rorateAnim.setDuration(500);
			rorateAnim.setRepeatCount(Animation.INFINITE);
			rorateAnim.setRepeatMode(Animation.RESTART);
			view.startAnimation(rorateAnim);
		}
	}

	/**
	 * Shows an item's row when its scan step starts, once per exam name. The row is looked up
	 * inside its section by id examName << 8 (examName 5 gives 1280); its button is wired, its
	 * status image starts spinning and the row becomes visible, then any recommendation section
	 * tied to that step is added.
	 */
	private void addItemLayout(ExamManager.ExamInfo examInfo) {
		if (examInfo == null)
			return;

		if (!mItemLayouts.containsKey(examInfo.examName)) {
			LinearLayout parentLayout = (LinearLayout) getLayoutByName(examInfo.examName);
			ViewGroup layout = (ViewGroup) parentLayout
					.findViewById(examInfo.examName << 8);
			if (layout != null) {
				setOnClickListenerByName(examInfo.examName,
						layout.findViewById(BUTTON_ID));
				loadAnim(layout.findViewById(IMAGE_ID));
				layout.setVisibility(View.VISIBLE);
				// These rows get a divider inserted at the row's own index, which places it just
				// above the row.
				if (ExamManager.ExamInfo.EXAM_SYS_RUBBISH == examInfo.examName
						|| ExamManager.ExamInfo.EXAM_INSTALLED_APP == examInfo.examName
						|| ExamManager.ExamInfo.EXAM_APP_LIST == examInfo.examName
						|| ExamManager.ExamInfo.EXAM_NO_USE_APP == examInfo.examName) {
					parentLayout.addView(mkLine(),
							parentLayout.indexOfChild(layout));
				}
				mItemLayouts.put(examInfo.examName, layout);
			}
			// Recommendation sections hang off specific steps; the flags let onResult add them
			// later when the network reply has not arrived yet.
			if (examInfo.examName == ExamManager.ExamInfo.EXAM_NO_USE_APP) {
				addRmdLayout();
				mOverCM = true;
			} else if (examInfo.examName == ExamManager.ExamInfo.EXAM_UPGRADE_APP) {
				addRmdAppLayouts();
				mOverRec = true;
			} else if (examInfo.examName == ExamManager.ExamInfo.EXAM_MEM) {
				addMemAppLayout();
				mOverMemRec = true;
			}

			// During a scan, message 4 starts auto-scrolling down 200 ms later so the new row
			// comes into view.
			if (examManager.isExaming()) {
				Message msg = new Message();
				msg.what = 4;
				ComptApplication.getInstance().sendMessageDelayedToHandler(msg,
						200, this);
			}
		}
	}

	/**
	 * Adds an item's found size to the running totals. Cache and rubbish data is one numeric
	 * string; installed-package and memory data is an array whose element 1 holds the size.
	 * Example: cache "2048" then rubbish "1024" leave totalClearSize at 3072. A non-numeric string
	 * makes Long.parseLong throw NumberFormatException.
	 */
	private void calScanSize(ExamManager.ExamInfo examInfo) {
		if (examInfo.examData != null) {
			if (examInfo.examName == ExamManager.ExamInfo.EXAM_SYS_CACHE
					|| examInfo.examName == ExamManager.ExamInfo.EXAM_SYS_RUBBISH) {
				String data = (String) examInfo.examData;
				if (!StringUtil.isNullOrEmpty(data)) {
					totalClearSize += Long.parseLong(data);
				}
			} else if (examInfo.examName == ExamManager.ExamInfo.EXAM_INSTALLED_APP
					|| examInfo.examName == ExamManager.ExamInfo.EXAM_MEM) {

				String[] datas = (String[]) examInfo.examData;
				if (datas != null && datas.length >= 2) {
					if (examInfo.examName == ExamManager.ExamInfo.EXAM_MEM) {
						totalClearMem += Long.parseLong(datas[1]);
					} else {
						totalClearSize += Long.parseLong(datas[1]);
					}
				}
			}
		}
	}

	/**
	 * Records the item's score, persists it only outside a scan, and redraws the row; data of "0"
	 * or "0.0" selects the nothing-found look.
	 */
	private void updateItemLayout(ExamManager.ExamInfo examInfo) {
		if (examInfo == null)
			return;
		lastScore = examInfo.examScore;
		if (!examManager.isExaming()) {
			saveExamScoreInPrefs(lastScore);
		}
		boolean isUnwork = isUnWork(examInfo.examData);

		refreshLayout(examInfo, isUnwork);
	}

	/**
	 * false shows the disabled examining text; true enables the button and shows the fix style
	 * when cleanLst has entries, else the fixed style.
	 */
	private void setExamBtnClickable(boolean ifFinish) {
		if (mBtnExam != null) {
			if (!ifFinish) {
				mBtnExam.setClickable(false);
				mBtnExam.setText(mResUtil.getString("clearmaster_examing"));
			} else {
				mBtnExam.setClickable(true);
				if (!cleanLst.isEmpty()) {
					mBtnExam.setText(mResUtil.getString("exam_btn1"));
					mBtnExam.setBackgroundDrawable(BitmapUtil.getBgSelector(
							mContext, "exam_btn_fix.9.png",
							"exam_btn_fix_press.9.png"));
				} else {
					mBtnExam.setText(mResUtil.getString("clearmaster_fixed"));
					mBtnExam.setBackgroundDrawable(BitmapUtil.getBgSelector(
							mContext, "exam_btn_normal.9.png",
							"exam_btn_press.9.png"));
				}
			}
		}
	}

	/**
	 * Resets the score view for a new scan and sets the main button from the current cleanLst.
	 */
	@Override
	public void onExamStart() {
		if (mScoreDisplayView != null) {
			mScoreDisplayView.onExamStart();
		}
		setExamBtnClickable(true);
	}

	/**
	 * Handles each item's events: START shows its row, RUNNING updates the progress text, FINISH
	 * adds sizes, updates the score view and redraws the row.
	 */
	@Override
	public void onExamProgress(ExamManager.ExamInfo examInfo) {
		switch (examInfo.examStatus) {
		case ExamManager.ExamInfo.EXAM_START:
			addItemLayout(examInfo);
			break;
		case ExamManager.ExamInfo.EXAM_RUNNING:
			if (!StringUtil.isNullOrEmpty(examInfo.contentDes)
					&& mScoreDisplayView != null) {
				mScoreDisplayView.updateProgressText(examInfo.contentDes);
			}
			break;
		case ExamManager.ExamInfo.EXAM_FINISH:
			StringBuilder builder = new StringBuilder();
			if ((examInfo.examName == ExamManager.ExamInfo.EXAM_APP_LIST || examInfo.examName == ExamManager.ExamInfo.EXAM_NO_USE_APP)
					&& examInfo.examData instanceof String[]) {
				String[] tmps = (String[]) examInfo.examData;
				for (String str : tmps) {
					builder.append(new StringBuilder(String.valueOf(str)).append(" ")
							.toString());
				}
			}

			// Sizes are summed before the finished-clean display below, so that display includes
			// this item.
			calScanSize(examInfo);

			// Outside a scan, an automatic clean finishing ends a fix run, and its totals are
			// shown.
			if (!examManager.isExaming() && examInfo.autoClaen) {
				mScoreDisplayView.updateCleanFinishedDisplayInfo(
						totalClearMem, totalClearSize);
			}

			// During a scan the score view follows each item's score; afterwards each finished
			// clean is reported as optimization progress.
			if (mScoreDisplayView != null) {
				if (examManager.isExaming()) {
					mScoreDisplayView.onExamProgress(examInfo.examScore);
				} else {
					mScoreDisplayView.onOptimizationProgress(examInfo);
				}
			}

			updateItemLayout(examInfo);
			break;
		}
	}

	@Override
	public void onExamStop(ExamResultBean resultBean) {

	}

	/**
	 * Ends the scan display: starts the score view's finish animation, whose end calls
	 * onShrinkAnimEnd, shows and then resets the size totals, and reveals the hardware row. If the
	 * hardware reply has not come yet the row shows device info now, and onResult replaces it when
	 * the reply arrives.
	 */
	@Override
	public void onExamFinish(ExamResultBean resultBean) {
		if (mScoreDisplayView != null) {
			mScoreDisplayView.setShrinkAnimListener(this);
			mScoreDisplayView.onExamFinished(resultBean.examScore);
		}
		mScoreDisplayView.updateScanFinishedDisplayInfo(totalClearMem,
				totalClearSize);
		totalClearSize = 0;
		totalClearMem = 0;

		// upgradeAppSize[0] greater than upgradeAppSize[1] sets isIncreasedUpgraded, which selects
		// the statistics value sent when the upgrade button is clicked.
		if (resultBean != null && resultBean.upgradeAppSize != null
				&& resultBean.upgradeAppSize[0] > resultBean.upgradeAppSize[1]) {
			isIncreasedUpgraded = true;
		}

		setExamBtnClickable(true);
		
		// The hardware row has id 8 << 8, which is 2048, inside mLayoutHard.
		ViewGroup layout = (ViewGroup) mLayoutHard
				.findViewById(8 << 8);
		if (layout != null) {
			loadAnim(layout.findViewById(IMAGE_ID));
			layout.setVisibility(View.VISIBLE);
		}
		
		if (mHardwareCheckFinished) {
			updateHardwareCheckLayout(mHardwareCheckResult);
		} else {
			updateHardwareCheckLayout(null);
		}
	}

	/**
	 * Adds the companion cleaner row under the clean section at most once, guarded by the
	 * EXAM_RECOMMEND key that mkRmdItemLayout stores. An installed copy of either package gets
	 * state 3; with nothing installed and no details yet, the details are requested and onResult
	 * calls back here; once cmAppBean is known the bean is filled from it and its download state
	 * restored.
	 */
	private void addRmdLayout() {
		if (mLayoutClean == null
				|| mItemLayouts.containsKey(ExamManager.ExamInfo.EXAM_RECOMMEND))
			return;
		if (isHasInstalled(CLEARMASTER_PACKAGE_NAME) != -1) {
			mCMBean.setId(CLEARMASTER_ID);
			mCMBean.setCatalog(1);
			mCMBean.setPkname(CLEARMASTER_PACKAGE_NAME);
			mCMBean.setDownLoadType(3);
			ViewGroup rmdLayout = mkRmdItemLayout(ExamManager.ExamInfo.EXAM_RECOMMEND);
			View line = mkLine();
			mLayoutClean.addView(line);
			mLayoutClean.addView(rmdLayout);
		} else if (isHasInstalled(CLEARMASTER_INTERNATIONAL_PACKAGE_NAME) != -1) {
			mCMBean.setId(CLEARMASTER_ID);
			mCMBean.setCatalog(1);
			mCMBean.setPkname(CLEARMASTER_INTERNATIONAL_PACKAGE_NAME);
			mCMBean.setDownLoadType(3);
			ViewGroup rmdLayout = mkRmdItemLayout(ExamManager.ExamInfo.EXAM_RECOMMEND);
			View line = mkLine();
			mLayoutClean.addView(line);
			mLayoutClean.addView(rmdLayout);
		} else if (cmAppBean == null) {
			sendCMRequest();
		} else {
			mCMBean.setId(CLEARMASTER_ID);
			mCMBean.setName(cmAppBean.getName());
			mCMBean.setPkname(cmAppBean.getPkname());
			mCMBean.setMarketname(cmAppBean.getMarkNameByStr());
			mCMBean.setSignatureSha1(cmAppBean.getSignatureSha1());
			mCMBean.setOfficialSigSha1(cmAppBean.getOfficialSigSha1());
			mCMBean.setDownloadUrl(cmAppBean.getDownloadUrl());
			mCMBean.setVersion(cmAppBean.getVersion());
			mCMBean.setVersioncode(cmAppBean.getVersionCode());
			mCMBean.setmMinsdkVersion((short) cmAppBean.getMinsdkversion());
			mCMBean.setLogoUrl(cmAppBean.getLogoUrl());
			mCMBean.setmMarketAppId(cmAppBean.getmMarketAppId());
			mCMBean.setSize(cmAppBean.getsizeInt());
			mCMBean.setCatalog(1);
			// Restores state and progress from any downloading-apps record with the same app id; a
			// record in state 3 for an upgrade bean is turned back into state -2 with progress 0.
			Object objList2 = ComptApplication.getInstance()
					.handleSQL(
							"DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP",
							null, (short) 5,
							"TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
			ArrayList<DownloadInfo> tmpList = (ArrayList<DownloadInfo>) objList2;
			if (tmpList != null) {
				for (int j = 0; j < tmpList.size(); j++) {
					DownloadInfo info = tmpList.get(j);
					if (mCMBean.getId() == info.getAppid()) {
						if (info.getDownloadstate() == 3
								&& mCMBean.isUpgradeListbean()) {
							mCMBean.setDownLoadType(-2);
							mCMBean.setTempprogressdata(0);

						} else {
							mCMBean.setDownLoadType(info.getDownloadstate());
							mCMBean.setTempprogressdata(info.getProgress());
						}
					}

				}
			}

			ViewGroup rmdLayout = mkRmdItemLayout(ExamManager.ExamInfo.EXAM_RECOMMEND);
			View line = mkLine();
			mLayoutClean.addView(line);
			mLayoutClean.addView(rmdLayout);
		}
	}

	/**
	 * Adds the memory-recommendation row to the speed-up section once, and only when the reply
	 * produced both the rule and its app bean; otherwise nothing happens and onResult calls it
	 * again because mOverMemRec is set.
	 */
	private void addMemAppLayout() {
		if (mLayoutAcce == null
				|| mItemLayouts.containsKey(BUTTON_RELEASE_MEM))
			return;
		if (mMemRecBean != null && mMemRecRuleBean != null) {
			RelativeLayout layout = (RelativeLayout) mItemLayouts
					.get(BUTTON_RELEASE_MEM);
			if (layout == null) {
				layout = (RelativeLayout) mkRmdItemLayout(BUTTON_RELEASE_MEM);
			}
			TextView tv = (TextView) layout.findViewById(TEXTVIEW_ID);
			Button btn = (Button) layout.findViewById(BUTTON_ID);
			tv.setText(mMemRecRuleBean.getDescription());

			// The String tag marks this button, so setPushRecAppButtonListener keeps it instead of
			// an icon and switches the statistics path on click.
			btn.setTag("MemAppLayout");
			setPushRecAppButtonListener(btn, mMemRecBean, null);
			checkBtnStatues(btn, mMemRecBean, 1);
			doBandUI(mMemRecBean.getId());

			layout.setId(MEM_REC_ID);
			mLayoutAcce.addView(mkLine());
			mLayoutAcce.addView(layout);
			// Tells ExamManager that the speed-up recommendation is on screen.
			ExamManager.getInstance().setIsShowPhoneQuick(1);
		}
	}

	/**
	 * Shows the recommended-app slots once, when the list is non-empty and rmdAppNum is positive;
	 * the header row of the manage section is revealed with a divider above it.
	 */
	private void addRmdAppLayouts() {
		if (mLayoutRmd == null || mLayoutRmds.size() > 0 || appList == null
				|| appList.size() <= 0 || rmdAppNum <= 0)
			return;
		ExamManager.getInstance().setIsShowRecommend(1);
		// The header row has id 11 << 8, which is 2816; its button gets the case for value 11,
		// which toggles the slot rows.
		ViewGroup rmdLayout = (ViewGroup) mLayoutMng
				.findViewById(11 << 8);
		if (rmdLayout != null) {
			setOnClickListenerByName(BUTTON_DIALOG,
					rmdLayout.findViewById(BUTTON_ID));
			rmdLayout.setVisibility(View.VISIBLE);
			int index = mLayoutMng.indexOfChild(rmdLayout);
			mLayoutMng.addView(mkLine(), index);
		}

		// With cycle showing, the start index comes from preferences and the next visit's index is
		// stored one higher; an index out of range falls back to 0, so the first slot rotates
		// through the list across visits.
		if (isCycleShow) {
			int startIndex = SharePrefs.getExamRecListStartIndex();
			if (startIndex < 0 || startIndex >= appList.size()) {
				startIndex = 0;
			}
			cycleStartIndex = startIndex;
			SharePrefs.setExamRecListStartIndex(startIndex + 1);
		}
		int size = appList.size();
		// Builds rmdAppNum rows from cycleStartIndex, wrapping at the end. Example: 4 items, start
		// 2, three slots: slots 0, 1 and 2 show items 2, 3 and 0.
		for (int i = cycleStartIndex; i < (cycleStartIndex + rmdAppNum); i++) {
			View rcmLayout = mkRmdAppLayout(i - cycleStartIndex,
					appList.get(i % size));
			mLayoutRmd.addView(rcmLayout);
		}
	}

	/**
	 * Shows the scan-error dialog; in onClick the left button leaves the screen and the right one
	 * restarts the scan in mode 1.
	 */
	@Override
	public void onError(ExamResultBean resultBean) {

		DialogParam dialogParam = new DialogParam();
		dialogParam.lButtonText = mResUtil
				.getString("clearmaster_dialog_break_back");
		dialogParam.rButtonText = mResUtil
				.getString("clearmaster_dialog_break_retry");
		dialogParam.title = mResUtil.getString("clearmaster_diglog_break_title");
		dialogParam.content = mResUtil
				.getString("clearmaster_dialog_break_content");
		dialogParam.requestCode = DIALOG_ERROR_ID;

		DialogUtil.showDialog(mContext, dialogParam, this);
	}

	/**
	 * A one-pixel grey divider across the row. Sections add a divider just before each row, and
	 * the removal code relies on that pairing when it removes the view before a row together with
	 * the row.
	 */
	private View mkLine() {
		View line = new View(mContext);
		line.setBackgroundColor(0xffc7c7c7);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		line.setLayoutParams(params);
		return line;
	}

	/**
	 * Builds a text-plus-button row and registers it in mItemLayouts under examName before
	 * returning, which is what the duplicate guards in addRmdLayout and addMemAppLayout check. The
	 * companion row also gets its button state, click action and progress listener here.
	 */
	private ViewGroup mkRmdItemLayout(int examName) {

		RelativeLayout itemLayout = new RelativeLayout(mContext);
		int padding = mResUtil.getDimen("clearmaster_item_padding");
		itemLayout.setPadding(padding, padding, 0, padding);

		TextView itemTv = new TextView(mContext);
		itemTv.setSingleLine();
		itemTv.setEllipsize(TextUtils.TruncateAt.END);
		itemTv.setId(TEXTVIEW_ID);
		itemTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("clearmaster_txt_size"));

		String str = getStartMsg(examName);
		if (str != null && str.length() > 0) {
			SpannableString ss = new SpannableString(str);
			itemTv.setText(ss);
		}
		itemTv.setTextColor(Color.GRAY);
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvParams.addRule(RelativeLayout.LEFT_OF, IMAGE_ID);
		itemTv.setLayoutParams(tvParams);
		itemLayout.addView(itemTv);

		Button itemBtn = new Button(mContext);
		itemBtn.setId(BUTTON_ID);
		itemBtn.setVisibility(View.VISIBLE);
		itemBtn.setTextColor(Color.WHITE);
		itemBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("clearmaster_txt_size"));

		itemBtn.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
				"install_button_green.9.png", "install_button_on_green.9.png"));
		int width = mResUtil.getDimen("clearmaster_item_btn_width");
		int height = mResUtil.getDimen("clearmaster_item_btn_height");
		itemBtn.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				width, height);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		itemBtn.setLayoutParams(btnParams);
		itemLayout.addView(itemBtn);
		if (examName == ExamManager.ExamInfo.EXAM_RECOMMEND) {
			itemBtn.setText(getActionMsg(examName));
			checkBtnStatues(itemBtn, mCMBean, 0);
			setPushRecAppButtonListener(itemBtn, mCMBean, null);
			doBandUI(mCMBean.getId());
		}
		setOnClickListenerByName(examName, itemBtn);
		mItemLayouts.put(examName, itemLayout);

		return itemLayout;
	}

	/**
	 * Rebinds an existing slot row to another item after items shift, setting icon, title,
	 * description and button for either an app or a topic; other types or nulls leave the row
	 * unchanged.
	 */
	private void refreshRmdAppLayout(RelativeLayout rmdLayout, Object obj) {
		ComptApplication.getInstance().log(Log.INFO, TAG, "--------refreshRmdAppLayout-------");
		if (rmdLayout == null || obj == null) {
			return;
		}

		ListAppBean laBean = null;
		PushedTopicBean ptBean = null;

		if (obj instanceof ListAppBean) {
			laBean = (ListAppBean) obj;
		} else if (obj instanceof PushedTopicBean) {
			ptBean = (PushedTopicBean) obj;
		}

		RelativeLayout rmdAppLayout = rmdLayout;
		AppIconImageView rmdAppImg = (AppIconImageView) rmdAppLayout
				.findViewWithTag(PUSH_APP_IMG_ID);

		TextView rmdAppName = (TextView) rmdAppLayout
				.findViewById(PUSH_APP_TITLE_TV_ID);

		TextView rmdAppDes = (TextView) rmdAppLayout
				.findViewById(PUSH_APP_DETAIL_TV_ID);

		Button rmdAppBtn = (Button) rmdAppLayout.findViewById(PUSH_APP_BTN_ID);

		if (laBean != null) {
			loadImage(rmdAppImg, ImageUtil.getRealAppIconUrl(
					laBean.getLogoUrl(), laBean.getLogoThUrls()), laBean.getId());

			rmdAppName.setText(laBean.getName());
			rmdAppDes.setText(laBean.getDescription());

			checkBtnStatues(rmdAppBtn, laBean, 0);
			setPushRecAppButtonListener(rmdAppBtn, laBean, rmdAppImg);
		} else if (ptBean != null) {

			// Topics without an id get a distinct one from mPushTopId so their icons load under
			// separate ids.
			if (ptBean.getId() == -1) {
				ptBean.setId(mPushTopId--);
			}

			loadImage(rmdAppImg, getRealAppIconUrl(ptBean.getLogoUrl()),
					ptBean.getId());
			rmdAppName.setText(ptBean.getTitle());
			rmdAppDes.setText(ptBean.getNotice());
			rmdAppBtn.setText(mResUtil.getString("clearmaster_check"));
			rmdAppBtn.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
					"btn_grey_normal.9.png", "btn_grey_press.9.png"));
			rmdAppBtn.setTextColor(Color.GRAY);
			setPushRecTopicButtonListener(rmdAppBtn, ptBean);
		}
	}

	/**
	 * Picks one of up to three ';'-separated icon URLs by screen width: 720 and up takes the
	 * first, 480 and up the second, 240 and up the third, each only if that many entries exist.
	 * Example: width 600 with "a;b" gives "b"; width 600 with only "a" gives null, and loadImage
	 * then skips the load.
	 */
	private String getRealAppIconUrl(String urls) {
		String result = null;
		if (!StringUtil.isNullOrEmpty(urls)) {
			String[] iconUrls = urls.split(";");
			if (UIutil.getScreen_width() >= 720 && iconUrls.length >= 1) {
				result = iconUrls[0];
			} else if (UIutil.getScreen_width() >= 480 && iconUrls.length >= 2) {
				result = iconUrls[1];
			} else if (UIutil.getScreen_width() >= 240 && iconUrls.length >= 3) {
				result = iconUrls[2];
			}
		}
		return result;
	}

	/**
	 * Builds one recommended row for an app or a topic and records it in mLayoutRmds under
	 * rmdIndex; a null bean or another type gives null. The icon sits at the left, the title at
	 * the top, a one-line description below the title and left of the button, and the button at
	 * the right.
	 */
	private View mkRmdAppLayout(int rmdIndex, Object bean) {

		if (bean == null) {
			return null;
		}

		ListAppBean laBean = null;

		PushedTopicBean ptBean = null;

		if (bean instanceof ListAppBean) {
			laBean = (ListAppBean) bean;
		} else if (bean instanceof PushedTopicBean) {
			ptBean = (PushedTopicBean) bean;
		}

		if (laBean == null && ptBean == null) {
			return null;
		}

		RelativeLayout itemLayout = new RelativeLayout(mContext);
		int padding = mResUtil.getDimen("clearmaster_item_padding");
		itemLayout.setPadding(padding, 0, 0, 0);

		AppIconImageView itemImg = new AppIconImageView(mContext);

		if (laBean != null) {
			itemImg.setImageId(laBean.getId());
			loadImage(itemImg, ImageUtil.getRealAppIconUrl(laBean.getLogoUrl(),
					laBean.getLogoThUrls()), laBean.getId());
		} else if (ptBean != null) {

			if (ptBean.getId() == -1) {
				ptBean.setId(mPushTopId--);
			}

			itemImg.setImageId(ptBean.getId());
			loadImage(itemImg, getRealAppIconUrl(ptBean.getLogoUrl()),
					ptBean.getId());
		}

		itemImg.setTag(PUSH_APP_IMG_ID);

		// Used as both the width and the height of the icon.
		int frameLeftRightPadding = UIutil.dip2px(mContext, 35);

		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(frameLeftRightPadding,
				frameLeftRightPadding);

		imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		itemLayout.addView(itemImg, imgParams);

		TextView titleTv = new TextView(mContext);
		titleTv.setSingleLine();

		if (laBean != null) {
			titleTv.setText(laBean.getName());
		} else if (ptBean != null) {
			titleTv.setText(ptBean.getTitle());
		}

		titleTv.setId(PUSH_APP_TITLE_TV_ID);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("clearmaster_txt_size"));
		titleTv.setTextColor(Color.GRAY);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		titleParams.setMargins(mResUtil.getDimen("clearmaster_rmd_margin"),
				UIutil.dip2px(mContext, 3), 0, 0);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		itemLayout.addView(titleTv, titleParams);

		TextView detailTv = new TextView(mContext);
		detailTv.setSingleLine();
		detailTv.setEllipsize(TextUtils.TruncateAt.END);
		if (laBean != null) {
			detailTv.setText(laBean.getDescription());
		} else if (ptBean != null) {
			detailTv.setText(ptBean.getNotice());
		}

		detailTv.setId(PUSH_APP_DETAIL_TV_ID);
		detailTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("clearmaster_txt_sub_size"));
		detailTv.setTextColor(Color.GRAY);
		RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		detailParams.addRule(RelativeLayout.BELOW, PUSH_APP_TITLE_TV_ID);
		detailParams.addRule(RelativeLayout.ALIGN_LEFT, PUSH_APP_TITLE_TV_ID);
		detailParams.addRule(RelativeLayout.LEFT_OF, PUSH_APP_BTN_ID);

		detailParams.setMargins(0, UIutil.dip2px(mContext, 4), 0, 0);

		itemLayout.addView(detailTv, detailParams);

		Button itemBtn = new Button(mContext);
		itemBtn.setGravity(Gravity.CENTER);
		itemBtn.setId(PUSH_APP_BTN_ID);
		itemBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResUtil.getDimen("clearmaster_txt_size"));
		itemBtn.setPadding(0, 0, 0, 0);
		// The button is two thirds of the standard item button width, so 90 px becomes 60 px.
		int width = 2
				* mResUtil.getDimen("clearmaster_item_btn_width") / 3;
		int height = mResUtil.getDimen("clearmaster_item_btn_height");
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(width, height);

		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		itemBtn.setLayoutParams(btnParams);

		if (laBean != null) {

			checkBtnStatues(itemBtn, laBean, 0);
			setPushRecAppButtonListener(itemBtn, laBean, itemImg);
			doBandUI(laBean.getId());
		} else if (ptBean != null) {
			itemBtn.setText(mResUtil.getString("clearmaster_check"));
			itemBtn.setTextColor(Color.GRAY);
			itemBtn.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
					"btn_grey_normal.9.png", "btn_grey_press.9.png"));
			setPushRecTopicButtonListener(itemBtn, ptBean);
		}

		itemLayout.addView(itemBtn, btnParams);
		mLayoutRmds.put(rmdIndex, itemLayout);

		return itemLayout;
	}

	/**
	 * Redraws an item's row when its step finishes. Nothing found shows the finish icon and hides
	 * the button; found and cleaned automatically shows the finish icon and drops the item from
	 * cleanLst; found but waiting shows the action button. Upgrade, image-size, app-list and
	 * unused-app items that find something always show their action button.
	 */
	private void refreshLayout(ExamManager.ExamInfo info, boolean isUnWork) {
		if (mItemLayouts.get(info.examName) == null)
			return;
		int examName = info.examName;
		Object examData = info.examData;

		RelativeLayout layout = (RelativeLayout) mItemLayouts.get(examName);
		Button actionBtn = (Button) layout.findViewById(BUTTON_ID);
		TextView msgView = (TextView) layout.findViewById(TEXTVIEW_ID);

		final ImageView actionView = (ImageView) layout.findViewById(IMAGE_ID);
		// The spinner started by loadAnim or setLoadingImg is stopped before the row shows its
		// result.
		if (actionView != null && actionView.getAnimation() != null) {
			actionView.clearAnimation();
		}

		// The upgrade tip of the manage section is cleared when nothing is found and set
		// otherwise.
		if (isUnWork) {
			if (examName == ExamManager.ExamInfo.EXAM_UPGRADE_APP) {
				mTvMngTips.setText("");
			}
			msgView.setText(getFinshUndoMsg(examName, examData));
			actionBtn.setVisibility(View.GONE);
			actionView.setVisibility(View.VISIBLE);
			actionView.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,
					"finish.png"));
		} else {

			if (examName == ExamManager.ExamInfo.EXAM_UPGRADE_APP) {
				mTvMngTips.setText(mResUtil.getString("clearmaster_upgrade_tip"));
			}

			String finishMsg = getFinishMsg(examName, info);

			msgView.setText(getSpanned(examName, finishMsg, examData));

			if (examName != ExamManager.ExamInfo.EXAM_UPGRADE_APP
					&& examName != ExamManager.ExamInfo.EXAM_IMAGE_SIZE
					&& examName != ExamManager.ExamInfo.EXAM_APP_LIST
					&& examName != ExamManager.ExamInfo.EXAM_NO_USE_APP) {
				// The hardware item also takes this branch, since it has no clean action.
				if (info.autoClaen
						|| examName == ExamManager.ExamInfo.EXAM_MOBILE_HARDWARE) {
					actionBtn.setClickable(true);
					actionBtn.setVisibility(View.GONE);
					actionView.setVisibility(View.VISIBLE);
					actionView.setBackgroundDrawable(BitmapUtil.getDrawable(
							mContext, "finish.png"));
					if (cleanLst.contains(examName)) {
						// Integer.valueOf makes this call remove(Object), taking out the entry
						// equal to examName rather than the element at that index.
						cleanLst.remove(Integer.valueOf(examName));
						// Last waiting item done: the one-key fix is over and the main button is
						// enabled again with the fixed style.
						if (cleanLst.isEmpty()) {
							isOneKeyClean = false;
							mBtnExam.setClickable(true);
							mBtnExam.setText(mResUtil
									.getString("clearmaster_fixed"));
							mBtnExam.setBackgroundDrawable(BitmapUtil
									.getBgSelector(mContext,
											"exam_btn_normal.9.png",
											"exam_btn_press.9.png"));
						} else {
							mBtnExam.setBackgroundDrawable(BitmapUtil
									.getBgSelector(mContext,
											"exam_btn_fix.9.png",
											"exam_btn_fix_press.9.png"));
							// Outside a one-key fix the main button offers to fix the rest; during
							// one it stays disabled and the spinner moves to the first remaining
							// entry of cleanLst.
							if (!isOneKeyClean) {
								mBtnExam.setClickable(true);
								mBtnExam.setText(mResUtil
										.getString("exam_btn1"));
							} else {
								mBtnExam.setBackgroundDrawable(BitmapUtil
										.getBgSelector(mContext,
												"exam_btn_normal.9.png",
												"exam_btn_press.9.png"));
								RelativeLayout itemLayout = (RelativeLayout) mItemLayouts
										.get(cleanLst.get(0));
								if (itemLayout != null) {
									setLoadingImg(itemLayout
											.findViewById(BUTTON_ID));
								}
							}
						}
					}
				} else {
					actionBtn.setVisibility(View.VISIBLE);
					actionBtn.setText(getActionMsg(examName));

					// Memory and exam names up to 3 join cleanLst, so the main button will fix
					// them.
					if (examName == ExamManager.ExamInfo.EXAM_MEM
							|| examName <= 3) {
						cleanLst.add(examName);
					}
				}
			} else {
				actionBtn.setVisibility(View.VISIBLE);
				actionBtn.setText(getActionMsg(examName));
			}
		}
	}

	/**
	 * True when an item found nothing: a String, or the first element of a String[], equal to "0"
	 * or "0.0" after trimming. Any other text, such as "0.00", counts as something found.
	 */
	private boolean isUnWork(Object data) {

		boolean isUnWork = false;

		if (data instanceof String) {
			String str = ((String) data).trim();

			if (str.equals("0") || str.equals("0.0")) {
				isUnWork = true;
			}
		} else if (data instanceof String[]) {
			String[] strs = (String[]) data;
			if (strs[0].trim().equals("0") || strs[0].trim().equals("0.0"))
				isUnWork = true;
		}

		return isUnWork;

	}

	/**
	 * Formats a byte count in the largest unit it reaches, using K for anything under 1 M, with at
	 * most one decimal. Example: 1536 gives "1.5K", 5,242,880 gives "5M", 512 gives "0.5K".
	 * Division by a power of two always terminates, so BigDecimal.divide without a rounding mode
	 * cannot throw here.
	 */
	private String getSize(long size) {

		String sizestr;
		StringBuilder szBdr = new StringBuilder();
		final BigDecimal bigDec = BigDecimal.valueOf(size);
		double newSz;

		if (size >= G) {
			newSz = bigDec.divide(BigDecimal.valueOf(G)).doubleValue();
			szBdr.append("G");
		} else if (size >= M) {
			newSz = bigDec.divide(BigDecimal.valueOf(M)).doubleValue();
			szBdr.append("M");
		} else {
			newSz = bigDec.divide(BigDecimal.valueOf(K)).doubleValue();
			szBdr.append("K");
		}
		sizestr = dFormat.format(newSz);
		szBdr.insert(0, sizestr);

		sizestr = szBdr.toString();

		return sizestr;
	}

	/**
	 * Builds "<format filled with cache>(cpu, mem)" with the leading cache text red, the cpu size
	 * struck through and the mem size green; any empty part gives an empty string. Example: format
	 * "%s" with "3", "10M", "2M" gives "3(10M, 2M)" with red over 0–1, strike over 2–5 and green
	 * over 7–9.
	 */
	private Spanned mkSpanStr(String format, String cacheSize, String cpuSize,
			String memSize) {
		SpannableString spanText;
		if (StringUtil.isNullOrEmpty(cacheSize)
				|| StringUtil.isNullOrEmpty(cpuSize)
				|| StringUtil.isNullOrEmpty(memSize)) {
			spanText = new SpannableString("");
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(String.format(format, cacheSize)).append("(")
					.append(cpuSize).append(", ").append(memSize).append(")");
			// Spans are placed by the first '(' and ')' and by the cache text length, so they land
			// right only when the formatted prefix starts with the cache text and holds no
			// brackets.
			int start = builder.indexOf("(");
			int end = builder.indexOf(")");
			int len = String.valueOf(cacheSize).length();
			spanText = new SpannableString(builder.toString());
			spanText.setSpan(new ForegroundColorSpan(0xFFE31F1F), 0, len,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanText.setSpan(new StrikethroughSpan(), start + 1, start + 1
					+ cpuSize.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanText.setSpan(new ForegroundColorSpan(0xFF36A000),
					end - memSize.length(), end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spanText;
	}

	/**
	 * Turns an item's format string and scan data into display text. Size fields go through
	 * getSize first, upgrade data with three fields goes to mkSpanStr, exam name 6 gets its value
	 * red, and the rest pass through Html.fromHtml. Null data or format gives null.
	 */
	private Spanned getSpanned(int examName, String format, Object params) {
		Spanned span = null;

		if (params == null || format == null) {
			return span;
		}

		try {
			if (params instanceof String[]) {
				// Cloned so replacing element 1 with a formatted size leaves examInfo.examData
				// unchanged.
				String[] paramArry = ((String[]) params).clone();

				if (examName == ExamManager.ExamInfo.EXAM_INSTALLED_APP
						|| examName == ExamManager.ExamInfo.EXAM_APP_LIST
						|| examName == ExamManager.ExamInfo.EXAM_NO_USE_APP
						|| examName == ExamManager.ExamInfo.EXAM_MEM) {
					paramArry[1] = getSize(Long.parseLong(paramArry[1]));
				} else if (examName == ExamManager.ExamInfo.EXAM_UPGRADE_APP
						&& paramArry.length >= 3) {
					return mkSpanStr(format, paramArry[0],
							getSize(Long.parseLong(paramArry[1])),
							getSize(Long.parseLong(paramArry[2])));
				}
				// The array becomes the varargs of String.format, so %1$s, %2$s and so on pick its
				// elements.
				span = Html.fromHtml(String.format(format, paramArry));
			} else {

				if (examName == ExamManager.ExamInfo.EXAM_SYS_CACHE
						|| examName == ExamManager.ExamInfo.EXAM_SYS_RUBBISH) {
					String str = (String) params;
					params = getSize(Long.parseLong(str));
				}

				// Red covers the first len characters, the length of the value, which matches the
				// value only when the format starts with it.
				if (6 == examName) {
					int len = String.valueOf(params).length();
					SpannableString ss = new SpannableString(String.format(format,
							params));
					span = ss;
					ss.setSpan(new ForegroundColorSpan(0xFFE31F1F), 0, len,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					span = Html.fromHtml(String.format(format, params));
				}
			}
		} catch (Exception e) {
			// Fallback for any failure above, such as a NumberFormatException from Long.parseLong
			// or a format that does not match its arguments; a missing string gives empty text.
			String breakTips = mResUtil.getString("clearmaster_dialog_break_content");
			if (breakTips == null) {
				breakTips = "";
			}
			span = new SpannableString(breakTips);
		}

		return span;
	}

	/**
	 * Attaches an item button's action by exam name; names with no case get no listener. Each
	 * cleaning action refuses to start while a scan or another manual clean runs, then spins the
	 * row, starts the progress bar for its duration, locks the main button and starts the matching
	 * asynchronous clean, whose finish comes back through onExamProgress.
	 */
	private void setOnClickListenerByName(int examName, View btn) {

		if (btn == null)
			return;

		switch (examName) {

		case ExamManager.ExamInfo.EXAM_SYS_CACHE:// 系统缓存（缓存清理）
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (isClickQuickly() || examManager == null) {
						return;
					}

					if (examManager.isExaming()
							|| examManager.isManualCleaning()) {
						Toast.makeText(mContext,
								mResUtil.getString("clearmaster_toast"),
								Toast.LENGTH_SHORT).show();
						return;
					}

					ComptApplication.getInstance().log(Log.INFO, TAG, "--------asynCleanSysCache-------");
					setLoadingImg(v);
					KInfocHelper.sendButtonClick(6, 1);
					mScoreDisplayView.startProgressBarAnimation(0, 100,
							CLEAN_CACHE_NORMAL_TIME);
					mBtnExam.setText(mResUtil.getString("clearmaster_fixing"));
					mBtnExam.setBackgroundDrawable(BitmapUtil.getBgSelector(
							mContext, "exam_btn_normal.9.png",
							"exam_btn_press.9.png"));
					mBtnExam.setClickable(false);
					examManager.asynCleanSysCache();
				}
			});
			break;
		case ExamManager.ExamInfo.EXAM_SYS_RUBBISH:// 系统垃圾（扫除文件）
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickQuickly() || examManager == null) {
						return;
					}

					if (examManager.isExaming()
							|| examManager.isManualCleaning()) {
						Toast.makeText(mContext,
								mResUtil.getString("clearmaster_toast"),
								Toast.LENGTH_SHORT).show();
						return;
					}

					ComptApplication.getInstance().log(Log.INFO, TAG, "--------asynCleanSysRubbish-------");
					setLoadingImg(v);
					KInfocHelper.sendButtonClick(7, 1);
					mScoreDisplayView.startProgressBarAnimation(0, 100,
							CLEAN_RUBBISH_NORMAL_TIME);
					mBtnExam.setText(mResUtil.getString("clearmaster_fixing"));
					mBtnExam.setBackgroundDrawable(BitmapUtil.getBgSelector(
							mContext, "exam_btn_normal.9.png",
							"exam_btn_press.9.png"));
					mBtnExam.setClickable(false);
					examManager.asynCleanSysRubbish();
				}
			});
			break;
		case ExamManager.ExamInfo.EXAM_INSTALLED_APP:// 安装包文件

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickQuickly() || examManager == null) {
						return;
					}

					if (examManager.isExaming()
							|| examManager.isManualCleaning()) {
						Toast.makeText(mContext,
								mResUtil.getString("clearmaster_toast"),
								Toast.LENGTH_SHORT).show();
						return;
					}

					setLoadingImg(v);
					KInfocHelper.sendButtonClick(8, 1);
					mScoreDisplayView.startProgressBarAnimation(0, 100,
							CLEAN_APK_NORMAL_TIME);
					mBtnExam.setText(mResUtil.getString("clearmaster_fixing"));
					mBtnExam.setBackgroundDrawable(BitmapUtil.getBgSelector(
							mContext, "exam_btn_normal.9.png",
							"exam_btn_press.9.png"));
					mBtnExam.setClickable(false);
					examManager.asynCleanInstalledApk();
				}
			});
			break;
		case ExamManager.ExamInfo.EXAM_NO_USE_APP:
		case ExamManager.ExamInfo.EXAM_APP_LIST:
			// The exam name is stored on the button and read back on click to choose the uninstall
			// or unused-app mode of the next view.
			btn.setTag(examName);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickQuickly()) {
						return;
					}

					Object obj = v.getTag();
					int examNameId = -1;
					if (obj instanceof Integer) {
						examNameId = (Integer) obj;
					}

					Intent intent = new Intent();
					if (examNameId == ExamManager.ExamInfo.EXAM_APP_LIST) {
						KInfocHelper.sendButtonClick(2,
								1);
						intent.putExtra("type", "uninstall");
					} else if (examNameId == ExamManager.ExamInfo.EXAM_NO_USE_APP) {
						KInfocHelper.sendButtonClick(2,
								2);
						intent.putExtra("type", "noused");
					}

					MapPath path = new MapPath();
					path.setPath(mMapPath);
					path.setTopPathAction(ActionId.ActionID_Cleanmaster);

					getUi().activeView(
							ViewId.ViewID_NewUnintall, -1,
							false, intent, path, 0);
				}
			});
			break;
		case ExamManager.ExamInfo.EXAM_UPGRADE_APP:
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickQuickly()) {
						return;
					}
					if (isIncreasedUpgraded) {
						KInfocHelper.sendButtonClick(5, 2);
					} else {
						KInfocHelper.sendButtonClick(5, 1);
					}
					MapPath path = new MapPath();
					path.setPath(mMapPath);
					path.setTopPathAction(ActionId.ActionID_Cleanmaster);
					getUi().activeView(ViewId.ViewID_NewUpgrade,
							-1, false, null, path, 0);

				}
			});
			break;
		case ExamManager.ExamInfo.EXAM_MEM:// 手机加速（杀死进程）
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickQuickly() || examManager == null) {
						return;
					}

					if (examManager.isExaming()
							|| examManager.isManualCleaning()) {
						Toast.makeText(mContext,
								mResUtil.getString("clearmaster_toast"),
								Toast.LENGTH_SHORT).show();
						return;
					}

					ComptApplication.getInstance().log(Log.INFO, TAG, "--------asynCleanProcesses-------");
					setLoadingImg(v);
					mScoreDisplayView.startProgressBarAnimation(0, 100,
							CLEAN_PROCESS_NORMAL_TIME);
					mBtnExam.setText(mResUtil.getString("clearmaster_fixing"));
					mBtnExam.setBackgroundDrawable(BitmapUtil.getBgSelector(
							mContext, "exam_btn_normal.9.png",
							"exam_btn_press.9.png"));
					mBtnExam.setClickable(false);
					examManager.asynCleanProcesses();
					KInfocHelper.sendButtonClick(12, 1);
				}
			});
			break;
		// Reached for value 11, since BUTTON_DIALOG equals MEM_REC_ID: the whole header row
		// toggles the recommended slots and flips the triangle icon. btn must already be attached
		// to its parent here.
		case MEM_REC_ID:
			final RelativeLayout parentLayout = (RelativeLayout) btn
					.getParent();
			final ImageView imgView = (ImageView) parentLayout
					.findViewById(IMAGE_ID);
			parentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickQuickly() || mLayoutRmds.isEmpty()) {
						return;
					}

					if (mLayoutRmd.getVisibility() == View.VISIBLE) {
						mLayoutRmd.setVisibility(View.GONE);
						imgView.setBackgroundDrawable(BitmapUtil.getDrawable(
								mContext, "triangle_down.png"));
					} else {
						mLayoutRmd.setVisibility(View.VISIBLE);
						imgView.setBackgroundDrawable(BitmapUtil.getDrawable(
								mContext, "triangle_up.png"));
					}
				}
			});
			break;
		}
	}

	/**
	 * Section for an item: upgrade goes to manage, memory to speed-up, hardware to the hardware
	 * section, and every other name to the clean section.
	 */
	private View getLayoutByName(int examName) {
		LinearLayout parent = null;

		switch (examName) {
		case ExamManager.ExamInfo.EXAM_UPGRADE_APP:
			parent = mLayoutMng;
			break;
		case ExamManager.ExamInfo.EXAM_MEM:
			parent = mLayoutAcce;
			break;
		case ExamManager.ExamInfo.EXAM_MOBILE_HARDWARE:
			parent = mLayoutHard;
			break;
		default:
			parent = mLayoutClean;
			break;
		}

		return parent;

	}

	/**
	 * Button text for an item; unknown names and missing strings give an empty string.
	 */
	private String getActionMsg(int examName) {
		String msg = "";

		switch (examName) {
		case ExamManager.ExamInfo.EXAM_NO_USE_APP:
			msg = mResUtil.getString("clearmaster_check");
			break;
		case ExamManager.ExamInfo.EXAM_APP_LIST:
			msg = mResUtil.getString("clearmaster_uninstall");
			break;
		case ExamManager.ExamInfo.EXAM_RECOMMEND:
			msg = mResUtil.getString("clearmaster_onceclear");
			break;
		case ExamManager.ExamInfo.EXAM_SYS_CACHE:
		case ExamManager.ExamInfo.EXAM_SYS_RUBBISH:
		case ExamManager.ExamInfo.EXAM_INSTALLED_APP:
		case ExamManager.ExamInfo.EXAM_MEM:
			msg = mResUtil.getString("clearmaster_clear_self");
			break;
		case ExamManager.ExamInfo.EXAM_UPGRADE_APP:
			msg = mResUtil.getString("clearmaster_upgrade");
			break;
		case BUTTON_SHOWPHONEQUICK:
			msg = mResUtil.getString("clearmaster_export");
			break;
		}

		if (msg == null) {
			msg = "";
		}

		return msg;
	}

	/**
	 * Row text while an item is being scanned; unknown names and missing strings give an empty
	 * string.
	 */
	private String getStartMsg(int examName) {
		String msg = "";

		switch (examName) {
		case ExamManager.ExamInfo.EXAM_NO_USE_APP:
			msg = mResUtil.getString("spaceclear_process_content4");
			break;
		case ExamManager.ExamInfo.EXAM_APP_LIST:
			msg = mResUtil.getString("spaceclear_process_content6");
			break;
		case ExamManager.ExamInfo.EXAM_UPGRADE_APP:
			msg = mResUtil.getString("appmanage_process_content1");
			break;
		case ExamManager.ExamInfo.EXAM_APP_RECOMMEND:
			msg = mResUtil.getString("appmanage_process_content2");
			break;
		case ExamManager.ExamInfo.EXAM_SYS_CACHE:
			msg = mResUtil.getString("spaceclear_process_content1");
			break;
		case ExamManager.ExamInfo.EXAM_SYS_RUBBISH:
			msg = mResUtil.getString("spaceclear_process_content2");
			break;
		case ExamManager.ExamInfo.EXAM_INSTALLED_APP:
			msg = mResUtil.getString("spaceclear_process_content3");
			break;
		case ExamManager.ExamInfo.EXAM_RECOMMEND:
			msg = mResUtil.getString("spaceclear_result_content7");
			break;
		case ExamManager.ExamInfo.EXAM_MOBILE_HARDWARE:// 运行硬件检测
			msg = mResUtil.getString("hardwarecheck_process_content1");
			break;
		case ExamManager.ExamInfo.EXAM_MEM:
			msg = mResUtil.getString("accelerate_process_content1");
			break;
		case BUTTON_SHOWPHONEQUICK:
			msg = mResUtil.getString("spaceclear_process_content5");
			break;
		}

		if (msg == null) {
			msg = "";
		}

		return msg;
	}

	/**
	 * Format string for a finished item; the four cleanable items use their *_1 variant when they
	 * were not cleaned automatically. Missing strings give an empty string.
	 */
	private String getFinishMsg(int examName, ExamManager.ExamInfo info) {
		String msg = "";
		switch (examName) {
		case ExamManager.ExamInfo.EXAM_NO_USE_APP:
			msg = mResUtil.getString("spaceclear_result_content4");
			break;
		case ExamManager.ExamInfo.EXAM_APP_LIST:
			msg = mResUtil.getString("spaceclear_result_content6");
			break;
		case ExamManager.ExamInfo.EXAM_UPGRADE_APP:
			msg = mResUtil.getString("appmanage_result_content1");
			break;
		case ExamManager.ExamInfo.EXAM_SYS_CACHE:
			msg = mResUtil.getString("spaceclear_result_content1");
			if (!info.autoClaen) {
				msg = mResUtil.getString("spaceclear_result_content1_1");
			}
			break;
		case ExamManager.ExamInfo.EXAM_SYS_RUBBISH:
			msg = mResUtil.getString("spaceclear_result_content2");
			if (!info.autoClaen) {
				msg = mResUtil.getString("spaceclear_result_content2_1");
			}
			break;
		case ExamManager.ExamInfo.EXAM_INSTALLED_APP:
			msg = mResUtil.getString("spaceclear_result_content3");
			if (!info.autoClaen) {
				msg = mResUtil.getString("spaceclear_result_content3_1");
			}
			break;
		case ExamManager.ExamInfo.EXAM_RECOMMEND:
			msg = mResUtil.getString("spaceclear_result_content7");
			break;
		case ExamManager.ExamInfo.EXAM_MEM:
			msg = mResUtil.getString("accelerate_result_content1");
			if (!info.autoClaen) {
				msg = mResUtil.getString("accelerate_result_content1_1");
			}
			break;
		case ExamManager.ExamInfo.EXAM_MOBILE_HARDWARE:
			msg = mResUtil.getString("hardwarecheck_result_content1");
			break;
		case BUTTON_SHOWPHONEQUICK:
			msg = mResUtil.getString("spaceclear_result_content5");
			break;
		}

		if (msg == null) {
			msg = "";
		}

		return msg;
	}

	/**
	 * Text for an item that found nothing; missing strings give an empty string.
	 */
	private String getFinshUndoMsg(int examName, Object examData) {
		String msg = null;
		switch (examName) {
		case ExamManager.ExamInfo.EXAM_NO_USE_APP:
			msg = mResUtil.getString("spaceclear_undo_content4");
			break;
		case ExamManager.ExamInfo.EXAM_APP_LIST:
			msg = mResUtil.getString("spaceclear_undo_content5");
			break;
		case ExamManager.ExamInfo.EXAM_UPGRADE_APP:
			msg = mResUtil.getString("appmanage_undo_content5");
			break;
		case ExamManager.ExamInfo.EXAM_SYS_CACHE:
			msg = mResUtil.getString("spaceclear_undo_content1");
			break;
		case ExamManager.ExamInfo.EXAM_SYS_RUBBISH:
			msg = mResUtil.getString("spaceclear_undo_content2");
			break;
		case ExamManager.ExamInfo.EXAM_INSTALLED_APP:
			msg = mResUtil.getString("spaceclear_undo_content3");
			break;
		case ExamManager.ExamInfo.EXAM_MEM:
			msg = mResUtil.getString("accelerate_undo_content1");
			break;
		case ExamManager.ExamInfo.EXAM_MOBILE_HARDWARE:
			// Both hardware branches prefer the device info text; element 2 of the data only picks
			// which fallback string is used when that text is missing.
			if (examData instanceof String[]) {
				if (((String[]) examData)[2].equals("1")) {
					if (getDeviceInfo() != null) {
						msg = getDeviceInfo();
					} else {
						msg = mResUtil
								.getString("hardwarecheck_undo_content1");
					}
				} else {
					if (getDeviceInfo() != null) {
						msg = getDeviceInfo();
					} else {
						msg = mResUtil
								.getString("hardwarecheck_undo_content2");
					}
				}
			} else {
				msg = mResUtil.getString("hardwarecheck_undo_content1");
			}
		    break;
		}

		if (msg == null) {
			msg = "";
		}

		return msg;
	}

	/**
	 * Debounces clicks with one 800 ms window shared by every button. Example: an accepted click
	 * at t, then a click at t+500 returns true and is ignored, and one at t+900 returns false and
	 * becomes the new reference.
	 */
	private boolean isClickQuickly() {
		long nowTime = System.currentTimeMillis();
		if (0 == lastClickTime || nowTime - lastClickTime >= 800) {
			lastClickTime = System.currentTimeMillis();
			return false;
		}
		return true;
	}

	/**
	 * Formats the device model and the currently available memory, through getSize, into the
	 * hardwarecheck_undo_content3 template; returns null when that string is missing.
	 */
	private String getDeviceInfo() {
		String model = Build.MODEL;
		String memory = getSize(ProcessInfoHelper.getMemoryInfo().availMem);
		String deviceInfo = mResUtil.getString("hardwarecheck_undo_content3");
		String deviceContent = null;
		if (deviceInfo == null) {
			return deviceContent;
		}
		deviceContent = String
				.format(deviceInfo, new Object[] { model, memory });

		return deviceContent;
	}

	/**
	 * Loads an icon into view under id, doing nothing for a null view or an empty URL. With the
	 * display-images preference off and network type 1 or 2 it shows the no-image placeholder;
	 * otherwise it asks the application image loader, showing a cached bitmap at once or the
	 * default icon until MyImageCallback delivers the image.
	 */
	private void loadImage(AppIconImageView view, String url, int id) {

		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}

		int netType = ComptApplication.getInstance().getNetworkType();
		if (!SharePrefs.getDisplay_img()
				&& (netType == 1 || netType == 2)) {

			Drawable draw = BitmapUtil.getDrawable(mContext,
					"default_noimagemode_icon.png");
			view.setImageDrawable(draw);
		} else {
			view.setImageId(id);
			MyImageCallback callback = new MyImageCallback(view, id);
			IUBitmap cacheImage = ComptApplication.getInstance().loadImage(
					getViewId(), url, id,
					1, callback, true);
			if (cacheImage == null) {
				Drawable draw = BitmapUtil.getDrawable(mContext,
						"default_icon.png");
				view.setImageDrawable(draw);
			} else {
				view.SetImageById(id, cacheImage, getViewId());
			}
		}
	}

	/**
	 * Delivers an asynchronously loaded bitmap to the icon view under the id captured at request
	 * time; getTag hands the view to the loader, and a null image is ignored.
	 */
	public class MyImageCallback implements IImageToControl {

		private AppIconImageView view;

		private int id;

		public MyImageCallback(AppIconImageView v, int id) {
			view = v;
			this.id = id;
		}

		@Override
		public void imageLoaded(Object app_image) {
			if (app_image != null) {
				view.SetImageById(id, new UBitmapAdapter(app_image),
						getViewId());
			}
		}

		@Override
		public Object getTag() {
			return view;
		}

		@Override
		public boolean isDiscardPreImageRequest() {
			return false;
		}
	}

	/**
	 * Swaps a row's button for its spinning status image: the image with id 3 is found among the
	 * button's siblings, shown and rotated, and the button hidden. Nothing changes when the row
	 * has no such image.
	 */
	private void setLoadingImg(View v) {
		ImageView img = (ImageView) (((View) v.getParent()).findViewById(3));
		if (img != null) {
			img.setVisibility(View.VISIBLE);
			RotateAnimation rorateAnim = new RotateAnimation(0f, 360f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rorateAnim.setInterpolator(new LinearInterpolator());
			rorateAnim.setDuration(500);
			rorateAnim.setRepeatCount(Animation.INFINITE);
			rorateAnim.setRepeatMode(Animation.RESTART);
			img.startAnimation(rorateAnim);
			v.setVisibility(View.GONE);
		}
	}

	private void setPushRecTopicButtonListener(Button button,
			final PushedTopicBean bean) {
		if (button == null || bean == null) {
			return;
		}

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				forwardToTopic(bean);

			}
		});

	}

	/**
	 * Opens the push-list template for a topic, passing the data URL, parameters and title only
	 * when non-empty, plus a fixed from value; the top action is set on mMapPath itself, which
	 * later clicks copy.
	 */
	private void forwardToTopic(PushedTopicBean bean) {
		HashMap<String, String> param = new HashMap<String, String>();
		if (!StringUtil.isNullOrEmpty(bean.getDataUrl())) {
			param.put("dataPath", bean.getDataUrl());
		}
		if (!StringUtil.isNullOrEmpty(bean.getParameters())) {
			param.put("parameters", bean.getParameters());
		}
		if (!StringUtil.isNullOrEmpty(bean.getTitle())) {
			param.put("title", bean.getTitle());
		}
		param.put("from", "clearmaster");

		KInfocHelper.sendButtonClick(9, 3);
		mMapPath.setTopPathAction(ActionId.ActionID_PushList);
		getUi().activeMainView(
				ViewId.ViewID_PushListTemplate, -1, param,
				mMapPath, (Activity) getUi().getContext());
	}

	/**
	 * Binds the install, open or download action for an app bean, chosen at click time from its
	 * download state: 2 tries a local install and downloads if that fails, 3 opens the app and
	 * falls back to install and then download, -2 downloads unless the device SDK is below the
	 * app's minimum. Other states do nothing on click.
	 */
	private void setPushRecAppButtonListener(Button button,
			final ListAppBean bean, final AppIconImageView imageView) {
		if (button == null || bean == null) {
			return;
		}

		// A String tag, the memory-row marker, is kept; otherwise the icon view goes in the tag so
		// the download animation can start from it.
		Object obj = button.getTag();

		if (!(obj instanceof String)) {
			button.setTag(imageView);
		}

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MapPath map = new MapPath();
				map.setPath(mMapPath);
				if (bean.isUpgradeListbean()) {
					bean.setAction(ListAppBean.ACTION_UPGRADE_IN_LIST);
					if (map != null) {
						map.setTopPathAction(ActionId.ActionID_AppListUpgrade);
					}
				} else {
					bean.setAction(ListAppBean.ACTION_DOWNLOAD_IN_LIST);
					if (map != null) {
						map.setTopPathAction(ActionId.ActionID_AppListDownload);
					}
				}

				// Read at click time: the memory-row marker switches the statistics path, and an
				// icon tag gives the animation start point.
				Object obj = v.getTag();
				if (obj instanceof String) {
					if (((String) obj).equals("MemAppLayout")) {
						map.setTopPathAction(ActionId.ActionID_Cleanmaster_Mem);
					}
				}

				bean.setTab1(map.getTab1());
				bean.setPath(map.getPath());
				// The click time is stored in whole seconds.
				bean.setDownloadTime(System.currentTimeMillis() / 1000);

				if (bean.getDownLoadType() == 2) {

					if (bean.getId() == CLEARMASTER_ID) {
						KInfocHelper.sendButtonClick(4, 4);
					} else if (bean.getPath().contains("28")) { // 内存优化界面推荐
						KInfocHelper.sendButtonClick(10, 2);
					} else {
						KInfocHelper.sendButtonClick(9, 2);
					}
					boolean isInstalled = ComptApplication.getInstance()
							.getAppTaskManager()
							.installApk(
									mContext,
									new InstallInfo(bean.getId(), CConstant
											.getFilePathByName(bean), bean
											.getPkname(), false));

					// A false result from installApk starts a download, with the icon tag as the
					// animation start when present.
					if (!isInstalled) {
						if (obj instanceof AppIconImageView) {
							ComptApplication
									.getInstance()
									.getDownloadManager()
									.startDownloadTask(
											bean,
											CleanMasterView.this,
											getAnimationPosParam((AppIconImageView) v
													.getTag()));
						} else {
							ComptApplication
									.getInstance()
									.getDownloadManager()
									.startDownloadTask(
											bean,
											CleanMasterView.this,
											getAnimationPosParam(null));
						}
					}
				} else if (bean.getDownLoadType() == 3) {
					boolean isOpened = ComptApplication.getInstance()
							.getAppTaskManager()
							.openApp(bean.getPkname(), mContext);

					if (bean.getId() == CLEARMASTER_ID) {
						KInfocHelper.sendButtonClick(4, 1);
					}

					if (!isOpened) {
						boolean isInstalled = ComptApplication.getInstance()
								.getAppTaskManager()
								.installApk(
										mContext,
										new InstallInfo(bean.getId(), CConstant
												.getFilePathByName(bean), bean
												.getPkname(), false));

						if (!isInstalled) {
							if (obj instanceof AppIconImageView) {
								ComptApplication
										.getInstance()
										.getDownloadManager()
										.startDownloadTask(
												bean,
												CleanMasterView.this,
												getAnimationPosParam((AppIconImageView) v
														.getTag()));
							} else {
								ComptApplication
										.getInstance()
										.getDownloadManager()
										.startDownloadTask(
												bean,
												CleanMasterView.this,
												getAnimationPosParam(null));
							}
						}
					}
				} else if (bean.getDownLoadType() == -2) {
					// A device SDK below the bean's minimum shows a toast and skips the download;
					// the statistics below are sent either way.
					if (bean.getmMinsdkVersion() > android.os.Build.VERSION.SDK_INT) {
						Toast.makeText(mContext, mResUtil.getString("sdk_low_tips"),
								Toast.LENGTH_SHORT).show();
					} else {
						if (obj instanceof AppIconImageView) {
							ComptApplication
									.getInstance()
									.getDownloadManager()
									.startDownloadTask(
											bean,
											CleanMasterView.this,
											getAnimationPosParam((AppIconImageView) v
													.getTag()));
						} else {
							ComptApplication
									.getInstance()
									.getDownloadManager()
									.startDownloadTask(
											bean,
											CleanMasterView.this,
											getAnimationPosParam(null));
						}
					}

					if (bean.getId() == CLEARMASTER_ID) {
						KInfocHelper.sendButtonClick(4, 3);
					} else if (bean.getPath().contains("28")) { // 内存优化界面推荐
						KInfocHelper.sendButtonClick(10, 1);
					} else {
						KInfocHelper.sendButtonClick(9, 1);
					}

				}
			}
		});
	}

	/**
	 * Sets a button's text, colour and background from the bean's download state: 0, -1, 1 and -3
	 * show the percent in blue without background; 3, 2, -2, 8 and 7 show the matching label, with
	 * special texts for the companion app id, and type 1 rows override the -2 label. Any other
	 * state leaves the button as it was.
	 */
	private void checkBtnStatues(Button button, ListAppBean bean, int type) {
		if (button == null || bean == null) {
			return;
		}
		if (bean.getDownLoadType() == 0
				|| bean.getDownLoadType() == -1
				|| bean.getDownLoadType() == 1
				|| bean.getDownLoadType() == -3) {
			button.setTextColor(0xFF297BC3);
			button.setText(bean.getTempprogressdata() + "%");
			button.setBackgroundDrawable(null);
		} else if (bean.getDownLoadType() == 3) {
			button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
					"btn_grey_normal.9.png", "btn_grey_press.9.png"));
			button.setTextColor(Color.GRAY);
			button.setText(mResUtil.getString("bt_installed"));
			if (bean.getId() == CLEARMASTER_ID) {
				button.setText(mResUtil.getString("cm_clean"));
			}
		} else if (bean.getDownLoadType() == 2) {
			button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
					"btn_grey_normal.9.png", "btn_grey_press.9.png"));
			button.setTextColor(Color.GRAY);
			button.setText(mResUtil.getString("bt_install"));
			if (bean.getId() == CLEARMASTER_ID) {
				button.setText(mResUtil.getString("cm_install_clean"));
			}
		} else if (bean.getDownLoadType() == -2) {
			button.setText(mResUtil.getString("bt_download"));
			button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
					"btn_grey_normal.9.png", "btn_grey_press.9.png"));
			button.setTextColor(Color.GRAY);
			if (bean.getId() == CLEARMASTER_ID) {
				button.setText(mResUtil.getString("clearmaster_onceclear"));
			}
			if (type == 1) {
				button.setText(mResUtil.getString("have_some_try"));
			}
		}

		else if (bean.getDownLoadType() == 8) {
			button.setText(mResUtil.getString("bt_installing"));
			button.setBackgroundDrawable(null);
			bean.setDownLoadType(8);
			button.setTextColor(0xFF297BC3);

		} else if (bean.getDownLoadType() == 7) {

			button.setText(mResUtil.getString("bt_install"));
			button.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext,
					"btn_grey_normal.9.png", "btn_grey_press.9.png"));
			button.setTextColor(Color.GRAY);

			bean.setDownLoadType(7);

		}
	}

	/**
	 * Download-state callback. It updates each bean matching the id or package (the companion row,
	 * the first matching entry of appList, the memory recommendation), refreshes their visible
	 * buttons, and posts handler messages that later remove or replace installed entries: 0 for
	 * appList entries, 10 for the memory row. States -1 and 0 also bind the progress listener for
	 * the id.
	 */
	@Override
	public void progressListener(int progressdata, String pkname, int id,
			int downloadType) {
		if ((mCMBean != null && CLEARMASTER_PACKAGE_NAME
				.equalsIgnoreCase(pkname))
				|| CLEARMASTER_INTERNATIONAL_PACKAGE_NAME
						.equalsIgnoreCase(pkname) || CLEARMASTER_ID == id) {
			// The companion row is read from mItemLayouts under key 9; cmBtn stays null when that
			// row does not exist.
			RelativeLayout cmLayout = (RelativeLayout) mItemLayouts
					.get(9);
			Button cmBtn = cmLayout == null ? null : (Button) cmLayout
					.findViewById(BUTTON_ID);
			if (mCMBean.getId() == id
					&& !StringUtil.isNullOrEmpty(mCMBean.getDownloadUrl())) {
				mCMBean.setTempprogressdata(progressdata);
				mCMBean.setDownLoadType(downloadType);
				if (cmBtn != null) {
					checkBtnStatues(cmBtn, mCMBean, 0);
				}
				if (downloadType == -1
						|| downloadType == 0) {
					doBandUI(id);
				}
			}

			// State -2 removes the companion row together with the divider added just before it
			// and clears cmAppBean, so the next addRmdLayout fetches fresh details.
			if (downloadType == -2) {
				if (cmLayout != null) {
					int index = mLayoutClean.indexOfChild(cmLayout);
					if (index > 0) {
						mLayoutClean.removeViews(index - 1, 2);
						if (mItemLayouts.containsKey(ExamManager.ExamInfo.EXAM_RECOMMEND)) {
							mItemLayouts.remove(ExamManager.ExamInfo.EXAM_RECOMMEND);
						}
						mCMBean.setDownLoadType(-2);
						cmAppBean = null;
					}
				}
			} else if (downloadType == 3) {
				// State 3 with a download URL: the button is refreshed and clicked, and in state 3
				// that click runs openApp on the companion app. A toast reports the install when
				// root is available.
				if (!StringUtil.isNullOrEmpty(mCMBean.getDownloadUrl())) {
					checkBtnStatues(cmBtn, mCMBean, 0);
					if (cmBtn != null) {
						cmBtn.performClick();
					}
					boolean isGetRoot = ComptApplication.getInstance()
							.getRootManager().isGetRoot();
					if (downloadType == 3
							&& isGetRoot) {
						Toast.makeText(mContext,
								mResUtil.getString("app_install_success", mCMBean.getName()),
								0).show();
					}
				}
			}
		}

		// Scans appList for the first app matching the id, when it is not -1, or the non-empty
		// package name; the loop stops at that match.
		if (appList != null) {
			for (int i = 0; i < appList.size(); i++) {
				Object o = appList.get(i);
				if (o instanceof ListAppBean) {
					ListAppBean bean = (ListAppBean) o;
					if ((bean != null && id != -1 && bean.getId() == id)
							|| (pkname != null && pkname.length() > 0 && pkname
									.equals(bean.getPkname()))) {
						if (bean != null) {
							bean.setTempprogressdata(progressdata);
							bean.setDownLoadType(downloadType);
							// State 3 stores the installed version code, -1 when not found. State
							// -2 with an installed version equal to the bean's turns the bean into
							// a plain installed app in state 3.
							if (downloadType == 3) {
								int versionCode = isHasInstalled(bean
										.getPkname());
								bean.setVersioncode(versionCode);
								boolean isGetRoot = ComptApplication
										.getInstance().getRootManager()
										.isGetRoot();
								if (isGetRoot) {
									Toast.makeText(
											mContext,
											mResUtil.getString("app_install_success", bean.getName()),
											Toast.LENGTH_SHORT).show();
								}
							} else if (downloadType == -2) {
								int versionCode = isHasInstalled(bean
										.getPkname());
								if (bean.getVersioncode() == versionCode) {
									bean.setUpgradeListbean(false);
									bean.setDownLoadType(3);
								}
							}
							// Only a slot that currently shows this entry gets its button
							// refreshed.
							int cycleIndex = cycleStartIndex;
							int position = checkShow(cycleIndex, i);
							if (position != -1) {
								RelativeLayout appLayout = (RelativeLayout) mLayoutRmds
										.get(position);
								if (appLayout != null) {
									Button btn = (Button) appLayout
											.findViewById(PUSH_APP_BTN_ID);
									if (btn != null) {
										checkBtnStatues(btn, bean, 0);
									}
								}
							}
							// Message 0 runs updateRecLayout through the handler, which may remove
							// this entry from appList.
							Message msg = new Message();
							msg.what = 0;
							msg.getData().putInt("id", id);
							ComptApplication.getInstance()
									.sendMessageToHandler(msg, this);
							if (downloadType == -1
									|| downloadType == 0) {
								doBandUI(id);
							}
							break;
						}
					}
				}
			}
		}
		// Same steps for the memory recommendation; an install in state 3 also posts message 10 so
		// updateMemRecLayout picks the next matching app or removes the row.
		if ((mMemRecBean != null && id != -1 && mMemRecBean.getId() == id)
				|| (pkname != null && pkname.length() > 0
						&& mMemRecBean != null && pkname.equals(mMemRecBean
						.getPkname()))) {
			mMemRecBean.setTempprogressdata(progressdata);
			mMemRecBean.setDownLoadType(downloadType);
			if (downloadType == 3) {
				int versionCode = isHasInstalled(mMemRecBean.getPkname());
				mMemRecBean.setVersioncode(versionCode);
				boolean isGetRoot = ComptApplication.getInstance()
						.getRootManager().isGetRoot();
				if (isGetRoot) {
					Toast.makeText(mContext,
							mResUtil.getString("app_install_success", mMemRecBean.getName()),
							Toast.LENGTH_SHORT).show();
				}
				Message msg = new Message();
				msg.what = 10;
				ComptApplication.getInstance().sendMessageToHandler(msg, this);
			} else if (downloadType == -2) {
				int versionCode = isHasInstalled(mMemRecBean.getPkname());
				if (mMemRecBean.getVersioncode() == versionCode) {
					mMemRecBean.setUpgradeListbean(false);
					mMemRecBean.setDownLoadType(3);
				}
			}
			RelativeLayout memLayout = (RelativeLayout) mLayoutAcce
					.findViewById(MEM_REC_ID);
			if (memLayout != null) {
				Button btn = (Button) memLayout.findViewById(BUTTON_ID);
				if (btn != null) {
					checkBtnStatues(btn, mMemRecBean, 1);
				}
			}
			if (downloadType == -1
					|| downloadType == 0) {
				doBandUI(id);
			}

		}
	}

	/**
	 * Registers the shared dpl listener for an app id, so its progress reaches updateRecProgress.
	 */
	private void doBandUI(int id) {
		ComptApplication.getInstance().getDownloadManager()
				.setDownloadProgressListener(id, dpl);
	}

	/**
	 * Re-registers progress listeners for every listed app and for the memory recommendation; init
	 * calls it each time the view initialises.
	 */
	private void reDoBandUI() {
		if (appList != null) {
			for (Object o : appList) {
				if (o != null && o instanceof ListAppBean) {
					doBandUI(((ListAppBean) o).getId());
				}
			}
		}
		if (null != mMemRecBean) {
			doBandUI(mMemRecBean.getId());
		}
	}

	/**
	 * Forwards each progress report as message 1 carrying the id and progress, so the button
	 * changes run in handleMessage.
	 */
	private DownloadProgressListener dpl = new DownloadProgressListener() {
		@Override
		public void onProgress(int id, int state, int progress) {
			Message msg = new Message();
			msg.what = 1;
			msg.getData().putInt("id", id);
			msg.getData().putInt("progress", progress);
			ComptApplication.getInstance().sendMessageToHandler(msg,
					CleanMasterView.this);
		}
	};

	/**
	 * Returns the installed version code of a package, or -1 when the package manager does not
	 * know it.
	 */
	private int isHasInstalled(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		return packageInfo == null ? -1 : packageInfo.versionCode;
	}

	/**
	 * Picks the memory recommendation: the reply's recommended_apps list is filtered with
	 * AppRecommender.findMatchedApps, and the first match becomes mMemRecRuleBean with its app
	 * bean in mMemRecBean. No list or no match leaves both fields as they were.
	 */
	private void getMemInfoFromResponse() {
		HashMap<String, Object> appMaps = rmdAppMaps;
		if (appMaps != null && appMaps.get("recommended_apps") != null) {
			mMemRecList = (ArrayList<RuleBasedRecommenedAppBean>) appMaps
					.get("recommended_apps");
			if (mMemRecList != null) {
				ArrayList<RuleBasedRecommenedAppBean> ruleAppList = (ArrayList<RuleBasedRecommenedAppBean>) AppRecommender
						.findMatchedApps(mContext, mMemRecList);
				if (ruleAppList != null && ruleAppList.size() > 0) {
					mMemRecRuleBean = ruleAppList.get(0);
					if (mMemRecRuleBean != null) {
						mMemRecBean = mMemRecRuleBean.getAppBean();
					}
				}
			}
		}
	}

	/**
	 * Reads cycleShow, rmdAppNum, apps and topics from the reply; nothing changes unless cycleShow
	 * and rmdAppNum are both present. Apps and topics join appList, which is sorted by rank, and
	 * rmdAppNum is capped at the list size, so 5 requested with 3 items gives 3. An empty result
	 * sets appList to null.
	 */
	private void getRecInfoFromResponse() {
		HashMap<String, Object> appMaps = rmdAppMaps;

		if (appMaps != null) {
			if (appMaps.get("cycleShow") != null
					&& appMaps.get("rmdAppNum") != null) {
				if (appMaps.get("cycleShow") != null) {
					isCycleShow = (Boolean) appMaps.get("cycleShow");// 是否循环显示
				} else {
					isCycleShow = false;
				}

				if (appMaps.get("rmdAppNum") != null) {
					rmdAppNum = (Integer) appMaps.get("rmdAppNum");// 推荐上限
				} else {
					rmdAppNum = 1;
				}

				ArrayList<ListAppBean> appListTmp = (ArrayList<ListAppBean>) appMaps
						.get("apps");

				ArrayList<PushedTopicBean> topicListTmp = (ArrayList<PushedTopicBean>) appMaps
						.get("topics");

				// Items are appended to any list already present.
				if (appList == null) {
					appList = new ArrayList<Object>();
				}

				MapPath maPath = new MapPath();
				maPath.setPath(mMapPath);

				if (appListTmp != null) {
					appList.addAll(appListTmp);
				}

				if (topicListTmp != null) {
					appList.addAll(topicListTmp);
				}

				if (appList != null && appList.size() != 0) {
					Collections.sort(appList, new RankComparator());
					rmdAppNum = rmdAppNum > appList.size() ? appList.size()
							: rmdAppNum;
				} else {
					appList = null;
				}
			}
		}
	}

	/**
	 * Orders apps, by getAppUsedRank, and topics, by getRank, together with the highest rank
	 * first; objects of other types compare as equal. Example: ranks 3 and 7 give 7 - 3 = 4, a
	 * positive result, so the rank-7 item sorts first.
	 */
	private class RankComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			int result = 0;
			if (lhs instanceof ListAppBean && rhs instanceof ListAppBean) {
				ListAppBean lAppBean = (ListAppBean) lhs;
				ListAppBean rAppBean = (ListAppBean) rhs;
				result = rAppBean.getAppUsedRank()
						- lAppBean.getAppUsedRank();
			} else if (lhs instanceof ListAppBean
					&& rhs instanceof PushedTopicBean) {
				ListAppBean lAppBean = (ListAppBean) lhs;
				PushedTopicBean rTopicBean = (PushedTopicBean) rhs;
				result = rTopicBean.getRank() - lAppBean.getAppUsedRank();
			} else if (lhs instanceof PushedTopicBean
					&& rhs instanceof ListAppBean) {
				PushedTopicBean lTopicBean = (PushedTopicBean) lhs;
				ListAppBean rAppBean = (ListAppBean) rhs;
				result = rAppBean.getAppUsedRank() - lTopicBean.getRank();
			} else if (lhs instanceof PushedTopicBean
					&& rhs instanceof PushedTopicBean) {
				PushedTopicBean lTopicBean = (PushedTopicBean) lhs;
				PushedTopicBean rTopicBean = (PushedTopicBean) rhs;
				result = rTopicBean.getRank() - lTopicBean.getRank();
			}
			return result;
		}

	}

	/**
	 * Re-runs app matching after the memory recommendation was installed. A new match rebinds the
	 * row, building and registering it if needed; no match clears both memory beans and removes
	 * the row with the divider before it.
	 */
	private void updateMemRecLayout() {
		ArrayList<RuleBasedRecommenedAppBean> ruleAppList = (ArrayList<RuleBasedRecommenedAppBean>) AppRecommender
				.findMatchedApps(mContext, mMemRecList);
		RelativeLayout layout = (RelativeLayout) mItemLayouts.get(BUTTON_RELEASE_MEM);
		if (ruleAppList != null && ruleAppList.size() > 0) {
			RuleBasedRecommenedAppBean bean = ruleAppList.get(0);
			if (bean != null) {
				if (layout == null) {
					layout = (RelativeLayout) mkRmdItemLayout(BUTTON_RELEASE_MEM);
					mItemLayouts.put(BUTTON_RELEASE_MEM, layout);
				}
				TextView tv = (TextView) layout.findViewById(TEXTVIEW_ID);
				Button btn = (Button) layout.findViewById(BUTTON_ID);
				mMemRecRuleBean = bean;
				mMemRecBean = bean.getAppBean();
				tv.setText(bean.getDescription());
				setPushRecAppButtonListener(btn, bean.getAppBean(), null);
				checkBtnStatues(btn, bean.getAppBean(), 1);
				doBandUI(bean.getAppBean().getId());
			}
		} else {
			mMemRecBean = null;
			mMemRecRuleBean = null;
			if (layout != null) {
				int index = mLayoutAcce.indexOfChild(layout);
				if (index > 0) {
					mLayoutAcce.removeViews(index - 1, 2);
				}
			}
		}
	}

	/**
	 * Handles message 0: an app with this id that is installed (state 3), or an upgrade bean back
	 * in state -2, leaves the list. If a slot showed it, the later slots shift to the following
	 * items; with too few items left the last slot is removed and rmdAppNum drops by one. The list
	 * entry is removed last, so the index arithmetic uses the list before removal.
	 */
	private void updateRecLayout(Message msg) {
		int id = msg.getData().getInt("id", -1);
		if (mLayoutMng == null || mLayoutRmds == null || appList == null
				|| rmdAppNum == 0 || id == -1)
			return;
		int cycleIndex = cycleStartIndex;
		int index = -1;
		for (int i = 0; i < appList.size(); i++) {
			Object o = appList.get(i);
			if (o instanceof ListAppBean) {
				ListAppBean tmp = (ListAppBean) o;
				if (tmp.getId() == id) {
					index = i;
					break;
				}
			}
		}
		if (index >= 0 && index < appList.size()) {
			Object o = appList.get(index);
			if (o instanceof ListAppBean) {
				ListAppBean bean = (ListAppBean) o;
				if (bean.getDownLoadType() == 3
						|| (bean.getDownLoadType() == -2 && bean
								.isUpgradeListbean())) {
					int position = checkShow(cycleIndex, index);
					if (position != -1) {
						// No slot rows exist, so only the list entry is removed.
						if (mLayoutRmds.size() == 0) {
							appList.remove(index);
							return;
						}
						// Fewer items than slots once this one goes: the slots after it shift, the
						// last slot row is removed, and rmdAppNum drops.
						if (appList.size() - 1 < rmdAppNum) {
							if (mLayoutRmds.size() > 0) {
								for (int i = position; i < (rmdAppNum - 1); i++) {
									View v = mLayoutRmds.get(i);
									if (v != null) {
										RelativeLayout appLayout = (RelativeLayout) v;
										refreshRmdAppLayout(
												appLayout,
												appList.get((i + cycleIndex + 1)
														% appList.size()));
									}
								}
							}
							RelativeLayout removeLayout = (RelativeLayout) mLayoutRmds
									.get(rmdAppNum - 1);
							if (removeLayout == null){
								appList.remove(index);
								return;
							}
							int rmIndex = mLayoutRmd.indexOfChild(removeLayout);
							if (rmIndex > -1) {
								mLayoutRmd.removeViewAt(rmIndex);
							}
							// cycleStartIndex is clamped below the new slot count, so a start of 3
							// with rmdAppNum now 2 becomes 1.
							rmdAppNum--;
							if (rmdAppNum > 0 && cycleStartIndex > rmdAppNum - 1) {
								cycleStartIndex = rmdAppNum - 1;
							}
							// The header row is looked up under MEM_REC_ID; with no slots left it
							// is removed with its divider, otherwise its text is reset.
							RelativeLayout rmdLayout = (RelativeLayout) mItemLayouts
									.get(MEM_REC_ID);
							if (rmdLayout == null){
								appList.remove(index);
								return;
							}
							if (rmdAppNum == 0) {
								int rmdIndex = mLayoutMng.indexOfChild(rmdLayout);
								if (rmdIndex > 0) {
									mLayoutMng.removeViews(rmdIndex - 1, 2);
								}
							} else {
								TextView rmdTitle = (TextView) rmdLayout
										.findViewById(TEXTVIEW_ID);
								rmdTitle.setText(getStartMsg(MEM_REC_ID));
							}
						} else {
							// Enough items remain: each slot from position on shows the item one
							// further along. Example: 5 items, start 0, 3 slots, removing item 1:
							// slots 1 and 2 get items 2 and 3, which sit at indices 1 and 2 after
							// the removal.
							for (int i = position; i < rmdAppNum; i++) {
								View v = mLayoutRmds.get(i);
								if (v != null) {
									RelativeLayout appLayout = (RelativeLayout) v;
									refreshRmdAppLayout(
											appLayout,
											appList.get((i + cycleIndex + 1)
													% appList.size()));
								}
							}
						}
					}
					// Reached for every installed entry, whether or not a slot showed it.
					appList.remove(index);
				}
			}
		}
	}

	/**
	 * Returns the slot showing appList[index], or -1 when none does. Example: start 2, three
	 * slots, 4 items: slots show items 2, 3 and 0, so index 0 gives slot 2 and index 1 gives -1.
	 */
	private int checkShow(int curIndex, int index) {
		int position = -1;
		if (appList != null) {
			for (int i = 0; i < rmdAppNum; i++) {
				if ((curIndex + i) % appList.size() == index) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * Captures the icon's screen position, size and drawable as the start point of the download
	 * animation; null when there is no view or no drawable.
	 */
	private AnimationPosParam getAnimationPosParam(final AppIconImageView view) {
		if (view == null) {
			return null;
		}

		int[] posArray = new int[2];
		AnimationPosParam param = null;
		if (view != null) {
			final Drawable drawable = view.getDrawable();
			if (drawable == null) {
				return null;
			}
			view.getLocationOnScreen(posArray);

			param = new AnimationPosParam(posArray[0], posArray[1],
					view.getWidth(), view.getHeight(), drawable);
		}
		return param;
	}

	// ------------弹窗下载---------
	@Override
	public void startPopupwindow(AnimationPosParam animationPosParam) {
		// Plays the download animation from the captured icon position using mImgAnim, only while
		// the view is active and the parameters exist.
		if (isActive() && mScrollView != null && animationPosParam != null) {
			DownloadAnimation downloadAnimation = new DownloadAnimation(
					mImgAnim);
			downloadAnimation.startDownloadAnimation(animationPosParam,
					mContext);
		}

	}

	/**
	 * Unregisters from ExamManager and DownloadManager and reports the tab with the tip level for
	 * statistics.
	 */
	@Override
	protected void onDestroy() {
		ComptApplication.getInstance().log(Log.INFO, TAG, "--------onDestroy-------");
		/** --------------统计分析-------------- **/
		if (examManager != null) {
			examManager.unregisterExamLisener(this);
			ExamTip tips = examManager.getExamTip();
			if (tips != null) {
				KInfocHelper.sendTabShow("2_"
						+ mResUtil.getString("tab1_recommend")
						+ "_" + mResUtil.getString("tab2_choice") + "|"
						+ tips.getLevel());
			}

		}
		DownloadManager.unRegObserver(this);
	}

	/**
	 * Dispatches messages posted by this class: 7 redraws an item, 4 and 5 auto-scroll, 10
	 * refreshes the memory recommendation, 1 shows download progress, 0 removes installed
	 * recommendations.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 7:
			updateItemLayout((ExamManager.ExamInfo) msg.obj);
			break;
		// Scrolls down 15 px and reposts itself every 5 ms until scrollY equals the overflow,
		// content height minus viewport height, or the user touches the list. Example: 1200 px of
		// content in a 1000 px viewport scrolls down to 200.
		case 4: {
			int orginalHeight = mLayoutContent.getHeight();
			int afterHeight = mScrollView.getHeight();
			int offet = orginalHeight - afterHeight;
			if (offet > 0 && !isTouching) {
				mScrollView.scrollBy(0, 15);
				if (mScrollView.getScrollY() != offet) {
					Message msg1 = new Message();
					msg1.what = 4;
					ComptApplication.getInstance().sendMessageDelayedToHandler(msg1, 5,
							this);
				}
			}
		}
			break;
		// The same loop upward, 50 px at a time, until the list is back at the top; posted after
		// the score shrink animation.
		case 5: {
			int contentHeight = mLayoutContent.getHeight();
			int scrollHeight = mScrollView.getHeight();
			int offetHeight = contentHeight - scrollHeight;
			if (offetHeight > 0 && !isTouching) {
				mScrollView.scrollBy(0, -50);
				if (mScrollView.getScrollY() != 0) {
					Message msg1 = new Message();
					msg1.what = 5;
					ComptApplication.getInstance().sendMessageDelayedToHandler(msg1, 5,
							this);
				}
			}
		}
			break;
		case 10:
			updateMemRecLayout();
			break;

		case 1:
			updateRecProgress(msg);
			break;

		case 0:
			updateRecLayout(msg);
			break;
		}
	}

	/**
	 * Finishes the hardware row: stops its spinner and sets the finish icon, then shows score and
	 * beat percent for a valid result, or device info otherwise. onExamFinish and onResult both
	 * call it, so the later call decides the text. Returns early while the section has no
	 * children.
	 */
	private void updateHardwareCheckLayout(HardwareCheckService.HardwareCheckResult result) {
		if (mLayoutHard != null) {

			if (mLayoutHard.getChildCount() < 1) {
				return;
			}

			TextView textView = (TextView) mLayoutHard
					.findViewById(TEXTVIEW_ID);
			ImageView imageView = (ImageView) mLayoutHard
					.findViewById(IMAGE_ID);
			if (imageView != null) {
				imageView.clearAnimation();
				imageView.setBackgroundDrawable(BitmapUtil.getDrawable(
						mContext, "finish.png"));
			}

			if (result != null && result.isValid()) {
				if (textView != null) {
					String msg = mResUtil.getString("hardwarecheck_result_content1");
					if (msg == null) {
						msg = "";
					}
					textView.setText(Html.fromHtml(String.format(msg,
							result.getScore(), result.getBeatPercent())));
				}
			} else {
				if (textView != null) {
					String msg = getDeviceInfo();
					textView.setText(msg);
				}
			}
		}
	}

	/**
	 * Handles message 1: writes the progress percent on the companion row, on the visible slot of
	 * a matching listed app, and on the memory row. Ids or progress missing from the message, read
	 * as -1, stop it at once.
	 */
	private void updateRecProgress(Message msg) {
		int id = msg.getData().getInt("id", -1);
		int progress = msg.getData().getInt("progress", -1);

		if (id == -1 || progress == -1)
			return;

		if (id == CLEARMASTER_ID) {
			if (mCMBean != null
					&& !StringUtil.isNullOrEmpty(mCMBean.getDownloadUrl())) {

				mCMBean.setTempprogressdata(progress);
				RelativeLayout appLayout = (RelativeLayout) mItemLayouts
						.get(9);
				if (appLayout != null) {
					Button btn = (Button) appLayout
							.findViewById(BUTTON_ID);
					if (btn != null) {
						btn.setBackgroundDrawable(null);
						btn.setText(mCMBean.getTempprogressdata() + "%");
					}
				}
			}
		}

		if (appList != null && mLayoutRmds != null) {
			int cycleIndex = cycleStartIndex;
			for (int i = 0; i < appList.size(); i++) {
				Object o = appList.get(i);
				if (o instanceof ListAppBean) {
					ListAppBean bean = (ListAppBean) o;
					if (id == bean.getId()) {
						int position = checkShow(cycleIndex, i);
						if (position != -1 && i >= 0 && i < appList.size()) {
							bean.setTempprogressdata(progress);
							RelativeLayout appLayout = (RelativeLayout) mLayoutRmds
									.get(position);
							if (appLayout != null) {
								Button btn = (Button) appLayout
										.findViewById(PUSH_APP_BTN_ID);
								if (btn != null) {
									btn.setTextColor(0xFF297BC3);
									btn.setBackgroundDrawable(null);
									btn.setText(bean.getTempprogressdata() + "%");
									// At 100 the label depends on root: with root the bean moves
									// to state 8 with a blue label, without root the button shows
									// the grey install label.
									if (progress == 100) {
										boolean isGetRoot = ComptApplication
												.getInstance().getRootManager().isGetRoot();
										if (isGetRoot) {
											btn.setBackgroundDrawable(null);
											bean.setDownLoadType(8);
											btn.setTextColor(0xFF297BC3);
										} else {
											btn.setTextColor(Color.GRAY);
											btn.setBackgroundDrawable(BitmapUtil
													.getBgSelector(mContext,
															"btn_grey_normal.9.png",
															"btn_grey_press.9.png"));
											btn.setText(mResUtil
													.getString("bt_install"));
										}
									}
								}
							}
						}
						break;
					}
				}
			}
		}

		if (mMemRecBean != null && mMemRecBean.getId() == id) {
			mMemRecBean.setTempprogressdata(progress);
			RelativeLayout memRecLayout = (RelativeLayout) mLayoutAcce
					.findViewById(MEM_REC_ID);
			if (memRecLayout != null) {
				Button btn = (Button) memRecLayout
						.findViewById(BUTTON_ID);
				if (btn != null) {
					btn.setTextColor(0xFF297BC3);
					btn.setBackgroundDrawable(null);
					btn.setText(mMemRecBean.getTempprogressdata() + "%");
					if (progress == 100) {
						boolean isGetRoot = ComptApplication
								.getInstance().getRootManager().isGetRoot();
						if (isGetRoot) {
							btn.setText(mResUtil.getString("bt_installing"));
							btn.setBackgroundDrawable(null);
							mMemRecBean
									.setDownLoadType(8);
							btn.setTextColor(0xFF297BC3);
						} else {
							btn.setTextColor(Color.GRAY);
							btn.setBackgroundDrawable(BitmapUtil
									.getBgSelector(mContext,
											"btn_grey_normal.9.png",
											"btn_grey_press.9.png"));
							btn.setText(mResUtil
									.getString("bt_install"));
						}
					}
				}
			}
		}
	}

	/**
	 * Network replies: the recommendation reply is parsed and its sections are added if the scan
	 * already reached them; the companion reply fills cmAppBean and re-runs addRmdLayout when
	 * mOverCM is set; the hardware reply is stored, shown, and its score passed to ExamManager.
	 * Failed or empty recommendation and companion replies change nothing.
	 */
	@Override
	public void onResult(int viewId, int actionId, boolean isSuccess,
			Object objData) {
		if (actionId == AppMsgActionId.GET_M_APP_EXAM_REC_APP_LIST) {
			if (isSuccess && objData != null) {
				if (objData instanceof HashMap) {
					rmdAppMaps = (HashMap<String, Object>) objData;
				}
				mRecLoading = false;
				getRecInfoFromResponse();
				getMemInfoFromResponse();
				if (mOverRec) {
					addRmdAppLayouts();
				}
				if (mOverMemRec) {
					addMemAppLayout();
				}
			}
		} else if (actionId == AppMsgActionId.GET_M_APP) {
			if (isSuccess && objData != null) {
				mCMLoading = false;
				if (objData != null && objData instanceof AppBean) {
					cmAppBean = (AppBean) objData;
				}
				if (mOverCM) {
					addRmdLayout();
				}
			}
		}else if (actionId == AppMsgActionId.GET_M_HARDWARECHECK) {
			if(objData instanceof HardwareCheckService.HardwareCheckResult) {
				mHardwareCheckResult = (HardwareCheckService.HardwareCheckResult)objData; 
			}
			// Marked finished even without a usable result, so a later onExamFinish shows device
			// info for the hardware row.
			mHardwareCheckFinished = true;
			updateHardwareCheckLayout(mHardwareCheckResult);
			if(mHardwareCheckResult != null && null != examManager) {
				examManager.setHardwareScore(mHardwareCheckResult.getScore());
			}
		}
	}

	@Override
	public void onStateChange(int state, int viewId, int actionId,
			long progressData, long totalData) {
	}

	/**
	 * Dialog buttons: for the stop dialog, left stops the scan and leaves and right only records
	 * the choice; for the error dialog, left leaves and right restarts the scan in mode 1 with the
	 * same tip.
	 */
	@Override
	public void onClick(DialogUtil.ClickButton action, Object message, int requestCode) {
		if (action == DialogUtil.ClickButton.left) {
			if (requestCode == DIALOG_BREAK_ID) {
				KInfocHelper.sendButtonClick(11, 1);
				// 停止扫描
				examManager.stopExam();
				getUi().backToMainPreView(
						1,
						(Activity) getUi().getContext());
			} else if (requestCode == DIALOG_ERROR_ID) {
				getUi().backToMainPreView(
						1,
						(Activity) getUi().getContext());
			}
		} else {
			if (requestCode == DIALOG_BREAK_ID) {
				KInfocHelper.sendButtonClick(11, 2);
			} else if (requestCode == DIALOG_ERROR_ID) {
				examManager.startExam(1, info);
			}
		}
	}

	@Override
	public void onShrinkAnimStart() {

	}

	/**
	 * After the score view's finish animation, waits 1.5 s and posts message 5 to scroll the list
	 * back to the top.
	 */
	@Override
	public void onShrinkAnimEnd() {
		Message msg = new Message();
		msg.what = 5;
		ComptApplication.getInstance().sendMessageDelayedToHandler(msg, 1500,
				this);
	}
}
