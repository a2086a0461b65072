/*
 * Runs a shake-to-win lottery screen that moves between four display states: the main shake
 * screen, phone-number entry after a win, a success panel after the number is accepted, and a
 * no-win panel. A shake that passes the debounce and finds no request in flight sends lottery
 * request 33 with uuid, imsi and a source flag. onResult decodes that reply, lowers the stored
 * shake count through AwardManager and switches panels. Submitting a valid number sends request 34
 * with uuid and mobile, and a reply whose first element is "1" shows the success panel. The state
 * field decides what the back key does, and the requesting and mobileSubmitted flags, both cleared
 * in onResult, block duplicate requests.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.push;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.gif.GifView;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.AwardListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.AwardManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.ShakeDetector;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.ShakeListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.CustomEditText;
import com.drarivik.common.kinfoc.DeviceInfo;

import java.util.HashMap;

/**
 * 活动页面
 */
public class ActiveTemplateAct extends BasicActivity implements
		TaskListener, ShakeListener {

	// 主界面
	private static final int STATE_MAIN = 1;
	// 输入号码界面
	private static final int STATE_INPUT = 2;
	// 成功界面
	private static final int STATE_SUCCESS = 3;
	// 失败界面
	private static final int STATE_FAIL = 4;

	// 表示当前页面状态
	private int state = STATE_MAIN;

	// 加载动画框
	private GifView loadingGif = null;
	// 摇一摇次数图标
	private ImageView badgeIcon = null;
	// 摇一摇次数文字
	TextView countText = null;

	// 状态图标
	private ImageView statusIcon = null;

	// 输入、中奖界面
	private RelativeLayout resultPanel = null;
	// 输入
	private RelativeLayout inputPanel = null;
	// 中奖
	private RelativeLayout successPanel = null;
	// 未中奖
	private RelativeLayout failurePanel = null;
	
	// 输入框
	CustomEditText mobileInput = null;

	// 中奖标题文字
	private TextView titleText = null;
	// 中奖信息文字
	private TextView messageText = null;

	// 手机号码文字
	private TextView phoneText = null;
	// 详细信息文字
	private TextView detailText = null;
	// 提交按钮
	private Button submitButton = null;

	// 未获奖文字
	private TextView resultText = null;
	// 取消按钮
	private Button cancelButton = null;
	// 未中奖界面的关闭按钮
	private Button dismissButton = null;
	// 开始领取按钮
	private Button startButton = null;

	// 是否正在请求中
	private boolean requesting = false;
	// 防止多次点击
	boolean mobileSubmitted = false;

	// 用户的uuid
	String uuid = null;
	// 用户的imsi
	String imsi = null;
	// 用户的手机号码
	String mobile = null;
	
	// 防止摇一摇事件触发太快
	private long lastClickTime = 0;

	// 摇一摇检测
	private ShakeDetector pushManager = null;
	// 摇一摇次数变化监听
	private AwardListener pushListener = new AwardListener() {
		// Keeps the count label in step whenever AwardManager reports a change. A count of exactly
		// 0 uses the zero-count string, and any other value, including a negative one, uses the
		// normal string.
		@Override
		public final void onAwardUpdated() {
			int count = AwardManager.getInstance().loadAwardCount();
			if (count == 0)
				countText.setText(getString(R.string.ui_shake_count_zero,
						count));
			else
				countText.setText(getString(R.string.ui_shake_count, count));
		}
	};

	/**
	 * Binds every view, wires the button, key and shake listeners, sizes the loading animation,
	 * then enters the main state and registers the count listener. The views must be bound before
	 * refreshState runs, because it sets their visibility and text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active);

		descriptionText = (TextView) findViewById(R.id.active_top_description_text);
		closeIcon = (ImageView) findViewById(R.id.active_close_layout);
		badgeIcon = (ImageView) findViewById(R.id.active_shake_badger_icon);
		countText = (TextView) findViewById(R.id.active_shake_count_text);
		statusIcon = (ImageView) findViewById(R.id.active_status_icon);

		resultPanel = (RelativeLayout) findViewById(R.id.active_result_layout);
		inputPanel = (RelativeLayout) findViewById(R.id.active_input_panel);
		successPanel = (RelativeLayout) findViewById(R.id.active_success_panel);
		failurePanel = (RelativeLayout) findViewById(R.id.active_failure_panel);

		titleText = (TextView) findViewById(R.id.active_title_text);
		messageText = (TextView) findViewById(R.id.active_message_text);
		phoneText = (TextView) findViewById(R.id.active_phone_text);
		detailText = (TextView) findViewById(R.id.active_detail_text);

		resultText = (TextView) findViewById(R.id.active_result_text);

		// A null or empty stored title falls back to the default lottery string.
		// Html.fromHtml(...).toString() drops any markup, so only plain text is shown.
		String title = AppMarketPrefs.getSpoilTitle();
		if (title == null || title.equals(""))
			title = getString(R.string.ui_get_lottery);
		descriptionText.setText(Html.fromHtml(title).toString());

		// 输入框
		mobileInput = (CustomEditText) findViewById(R.id.mobile_input);
		// 完成
		mobileInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// 提交
		submitButton = (Button) findViewById(R.id.active_input_submit);
		// 取消
		cancelButton = (Button) findViewById(R.id.active_result_cancel);
		// 关闭
		dismissButton = (Button) findViewById(R.id.active_result_dismiss);
		// 开始领取
		startButton = (Button) findViewById(R.id.active_input_start);

		// 开始领取按钮监听
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				showInputState();
			}
		});

		// 取消领取
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				ActivityNavigator.getInstance().closeActivity(1,
						ActiveTemplateAct.this);
			}
		});

		// 关闭
		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				ActivityNavigator.getInstance().closeActivity(1,
						ActiveTemplateAct.this);
			}
		});

		// 输入提交监听
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {

				// The checks run in order: network, then number format, then the duplicate guard.
				// A rejected number therefore never sets mobileSubmitted, and the user can correct
				// it and submit again. The mobile field is assigned before validation and is later
				// shown on the success panel.
				if (!NetworkUtil.isNetworkAvailable(ActiveTemplateAct.this)) {
					showToast(getString(R.string.network_unavailable), 0);
					return;
				}

				// 手机号码
				mobile = mobileInput.getText().toString();

				// 判断号码
				if (!StringUtil2.isPhoneNumber(mobile)
						|| !StringUtil2.isDigits(mobile)) {
					showToast(getString(R.string.input_not_phone), 0);
					return;
				}

				// 防止多次点击
				if (mobileSubmitted == false) {
					// 标志已经提交
					mobileSubmitted = true;

					// 提交信息
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Request 34 carries the uuid read in onCreate and the typed number.
					// mobileSubmitted stays true until onResult clears it, and further taps only
					// show a toast.
					params.put("uuid", uuid);
					params.put("mobile", mobile);

					// 发送请求
					AppRequestManager.getInstance().sendRequestWithParams(
							viewId, ActiveTemplateAct.this,
							34, params);
				} else {
					showToast(getString(R.string.does_not_mutiple_submit), 0);
				}

			}
		});

		// 关闭按钮监听
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				ActivityNavigator.getInstance().closeActivity(1,
						ActiveTemplateAct.this);
			}
		});
		
		loadingGif = (GifView) findViewById(R.id.active_loading_gif);
		// Picks a square size for the animation from the screen width: 720 or more gives 486, 480
		// to 719 gives 327, 241 to 479 gives 200, and 240 or less keeps 100. A 540-wide screen,
		// for example, gets 327.
		int screenWidth = UiUtils.getScreenWidth();
		int iconWidth = 100;
		if (screenWidth >= 720) {
			iconWidth = 486;
		} else if (screenWidth >= 480) {
			iconWidth = 327;
		} else if (screenWidth > 240) {
			iconWidth = 200;
		}

		// 加载动画
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconWidth, iconWidth);
		// Pins the animation to the top centre, using the top margin from
		// R.dimen.ui_shake_top_margin.
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0, (int) getResources().getDimension(R.dimen.ui_shake_top_margin), 0, 0);
		loadingGif.setLayoutParams(lp);
		// init, setSize and stop leave the animation prepared but idle. onShake starts it, and
		// onResult or a failed network check stops it.
		loadingGif.init();
		loadingGif.setSize(iconWidth, iconWidth);
		loadingGif.stop();

		// 回车键监听
		mobileInput.setOnKeyListener(new View.OnKeyListener() {
			// On Enter key-down the field keeps focus and the soft keyboard is hidden. Returning
			// false in both branches lets the key event continue to default handling.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						mobileInput.requestFocus();
						hideInputMethod(ActiveTemplateAct.this, mobileInput);
						return false;
					}
				}
				return false;
			}
		});

		// The detector reports shakes to onShake. refreshState starts it only when shakes remain.
		pushManager = new ShakeDetector();
		pushManager.setShakeListener(this);
		refreshState();

		uuid = DeviceInfo.getUuid(ActiveTemplateAct.this);
		imsi = DeviceInfo.getImsi(ActiveTemplateAct.this);

		// 监听摇一摇次数变化
		AwardManager.getInstance().addListener(pushListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 隐藏摇一摇次数及动画
	private void hideResultViews() {
		// Hides the shake count badge, its text and the animation; called when leaving the main
		// state.
		badgeIcon.setVisibility(View.GONE);
		countText.setVisibility(View.GONE);
		loadingGif.setVisibility(View.GONE);
	}

	// 刷新状态
	private void refreshState() {
		// Returns to the main state by hiding the status icon, the result layout and the failure
		// panel, then reloading the count. Shake detection starts only when the count is above
		// zero, so with no shakes left the screen shows the zero text but ignores shaking.
		state = STATE_MAIN;

		hideStatusViews();
		hideTopViews();

		int count = AwardManager.getInstance().loadAwardCount();
		if (count <= 0)
			countText.setText(getString(R.string.ui_shake_count_zero, count));
		else {
			pushManager.start(this);// 启动摇一摇监听
			countText.setText(getString(R.string.ui_shake_count, count));
		}

		closeIcon.setVisibility(View.VISIBLE);
		badgeIcon.setVisibility(View.VISIBLE);
		countText.setVisibility(View.VISIBLE);
		loadingGif.setVisibility(View.VISIBLE);
	}

	// 显示输入界面
	final void showInputState() {
		// Stops shake detection and shows the result layout with the input panel visible and the
		// success panel hidden. Reached from the start button and from a winning lottery reply.
		state = STATE_INPUT;

		hideResultViews();
		hideTopViews();

		pushManager.stop();// 停止摇一摇监听

		statusIcon.setVisibility(View.VISIBLE);
		statusIcon.setImageResource(R.drawable.active_result_icon);
		resultPanel.setVisibility(View.VISIBLE);
		inputPanel.setVisibility(View.VISIBLE);
		successPanel.setVisibility(View.GONE);

	}

	// 隐藏状态图标及结果界面
	private void hideStatusViews() {
		statusIcon.setVisibility(View.GONE);
		resultPanel.setVisibility(View.GONE);
	}

	// 释放资源
	@Override
	protected void onDestroy() {
		// Releases the detector and sets it to null, releases the animation, and removes the count
		// listener registered in onCreate.
		super.onDestroy();
		if (pushManager != null) {
			pushManager.release();
		}
		pushManager = null;

		loadingGif.release();

		AwardManager.getInstance().removeListener(pushListener);
	}

	// 隐藏状态图标及未中奖界面
	private void hideTopViews() {
		statusIcon.setVisibility(View.GONE);

		failurePanel.setVisibility(View.GONE);
	}

	private TextView descriptionText;
	private ImageView closeIcon;
	
	/**
	 * Back is always consumed. The main and fail states close the activity. The success state
	 * closes when no shakes remain and otherwise returns to the main state. The input state
	 * ignores back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (state) {
			// 首页
			case STATE_MAIN:
				ActivityNavigator.getInstance().closeActivity(1,
						ActiveTemplateAct.this);
				break;
			case STATE_SUCCESS:
				// 如果没有次数直接关闭
				if (AwardManager.getInstance().loadAwardCount() <= 0) {
					ActivityNavigator.getInstance().closeActivity(1,
							ActiveTemplateAct.this);
				} else {
					// 更改状态继续
					refreshState();
				}
				break;
			case STATE_FAIL:
				ActivityNavigator.getInstance().closeActivity(1,
						ActiveTemplateAct.this);
				break;
			default:
				break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 网络请求返回结果
	@Override
	public void onResult(int taskId, int actionId, Response response) {

		// 解决防多次提交问题
		requesting = false;
		// Both guards are cleared for every reply, whatever its action or outcome, so a failed
		// request never blocks the next shake or submission.
		mobileSubmitted = false;

		// 获取奖励
		if (33 == actionId) {
			// Handles the reply to the lottery request sent from onShake.
			loadingGif.stop();
			switch (response.getResponseCode()) {
			case Succeed:
				@SuppressWarnings("unchecked")
				HashMap<String, String> awardData = (HashMap<String, String>) response
						.getData();
				// 0，为未中奖，1，为中奖
				int res = -1;
				// A null map, a missing key or a non-numeric value is caught and leaves res at -1.
				// Then neither branch runs: the animation stops and the screen stays as it is.
				try {
					res = Integer.valueOf(awardData.get("lottery"));
				} catch (Exception e) {
				}
				if (res == 1) {

					// A win or a loss each uses one shake, so a count of 3 is saved as 2. The
					// count is floored at 0, so a stored 0 stays 0 rather than becoming -1.
					int count = AwardManager.getInstance().loadAwardCount() - 1;
					if (count < 0)
						count = 0;

					// 刷新摇一摇次数（减一）
					AwardManager.getInstance().saveAwardCount(count);

					// The same message fills both the win message and the detail text. The detail
					// text is later replaced by the server message from request 34.
					String title = awardData.get("title");
					// 获奖文字
					titleText.setText(title);

					String message = awardData.get("message");
					// 中奖信息文字
					messageText.setText(message);
					// 详细信息文字
					detailText.setText(message);

					showInputState();
				} else if (res == 0) {

					int count = AwardManager.getInstance().loadAwardCount() - 1;
					if (count < 0)
						count = 0;

					String message = awardData.get("message");
					// 未获奖
					resultText.setText(message);
					
					// 更新摇一摇次数
					AwardManager.getInstance().saveAwardCount(count);

					// 停止摇一摇检测
					pushManager.stop();
					// On a loss, shake detection stops and only the status icon, showing the smile
					// image, and the failure panel remain visible. From here, back closes the
					// activity.
					state = STATE_FAIL;

					hideResultViews();
					hideStatusViews();

					statusIcon.setVisibility(View.VISIBLE);
					statusIcon.setImageResource(R.drawable.active_result_icon_smile);
					failurePanel.setVisibility(View.VISIBLE);
				}
				break;
			default:
				showToast(getString(R.string.shake_not_network), 0);
				break;
			}
		}

		// 提交手机号码
		if (34 == actionId) {

			// Handles the reply to the phone-number submission. The data is expected as a String
			// array: a first element of "1" means accepted, and the second holds the message to
			// show.
			switch (response.getResponseCode()) {
			case Succeed:
				@SuppressWarnings("unchecked")
				String[] mobileDate = (String[]) response.getData();
				// 成功
				if (mobileDate != null && mobileDate.length > 1
						&& mobileDate[0] != null && mobileDate[0].equals("1")) {
					// Any other reply, including a null or one-element array, keeps the input
					// state and shows a toast. mobileSubmitted was already cleared, so the user
					// can resubmit.
					String message = mobileDate[1];
					// 详细信息文字
					detailText.setText(message);
					phoneText.setText(mobile);

					// Switches to the success state, showing the submitted number in the success
					// panel inside the result layout and hiding the input panel.
					pushManager.stop();
					state = STATE_SUCCESS;

					hideResultViews();
					hideTopViews();

					statusIcon.setVisibility(View.VISIBLE);
					resultPanel.setVisibility(View.VISIBLE);
					inputPanel.setVisibility(View.GONE);
					successPanel.setVisibility(View.VISIBLE);

					statusIcon.setImageResource(R.drawable.active_result_icon);
				} else {
					showToast(getString(R.string.cannot_send_mobile), 0);
				}
				break;
			default:
				showToast(getString(R.string.cannot_send_mobile), 0);
				break;
			}
		}
	}

	/**
	 * Progress updates are not used.
	 */
	@Override
	public void onStateChange(int taskId, int actionId, int state,
			long value1, long value2) {

	}

    @Override
    public final void onShake() {
        // Shakes within 600 ms of the last accepted one are dropped, and the first shake passes
        // because lastClickTime starts at 0. For example, after a shake accepted at 1000 ms, one
        // at 1400 ms is dropped (400 < 600) and one at 1700 ms is accepted (700).
        long currentTime = System.currentTimeMillis();
        // 600ms内的重复摇动忽略
        if (0L != lastClickTime && currentTime - lastClickTime < 600L) {
            return;
        }
        // The timestamp is refreshed even when the request guard below rejects the shake, so rapid
        // shakes during a request show at most one toast per 600 ms.
        lastClickTime = System.currentTimeMillis();

        // requesting is cleared in onResult, or in the delayed task when the network check fails.
        // While it is set, every later shake shows the "please wait" toast instead.
        if (requesting == false) {
            requesting = true;

            // The animation starts at once, while the request itself waits 300 ms.
            loadingGif.start();
            // 300ms后发送请求
            ActivityNavigator.getInstance().postDelayed(new Runnable() {
                public void run() {

                    // Network availability is checked when the delayed task runs, not at shake
                    // time.
                    if (NetworkUtil.isNetworkAvailable(ActiveTemplateAct.this)) {
                        // 发送抽奖请求
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("uuid", uuid);
                        params.put("imsi", imsi);
                        // Request 33 sends uuid, imsi and source "1"; its reply arrives in
                        // onResult.
                        params.put("from", "1");// 来源

                        AppRequestManager
                                .getInstance()
                                .sendRequestWithParams(
                                        viewId,
                                        ActiveTemplateAct.this,
                                        33,
                                        params);
                    } else {
                        // Without network no reply will reach onResult, so the guard and the
                        // animation are reset here instead.
                        requesting = false;
                        loadingGif.stop();
                        showToast(getString(R.string.network_unavailable), 0);
                    }
                }
            }, 300L);
        } else {
            showToast(getString(R.string.is_processing_and_please_waiting), 0);
        }
    }
}
