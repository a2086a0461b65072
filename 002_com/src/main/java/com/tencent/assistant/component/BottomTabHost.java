/*
 * Hosts a row of tab indicators in a BottomTabWidget and a FrameLayout that holds the content of
 * the selected tab. Callers first call setup, or setup with a LocalActivityManager when tabs use
 * intent content. They then build each TabSpec with newTabSpec, setIndicator and setContent and
 * pass it to addTabIndicator, which adds the indicator view and records the spec at the same
 * index. setCurrentTab closes the old tab's content, fetches and attaches the new tab's view,
 * moves focus and reports the change to the OnTabChangeListener. Key and touch-mode handling move
 * focus between the content and the selected indicator.
 */
package com.tencent.assistant.component;

import android.app.LocalActivityManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

import java.util.ArrayList;
import java.util.List;

public class BottomTabHost extends LinearLayout implements ViewTreeObserver.OnTouchModeChangeListener {

	FrameLayout tabContent; // 填充产品tab内容
	/**
	 * Specs in the order they were added; index i here is expected to match child i of tabWidget,
	 * which is why setCurrentTab checks both sizes.
	 */
	private List tabSpecs; // tab集合
	/**
	 * -1 until the first successful setCurrentTab; also used as the widget child index when focus
	 * moves to the tab bar.
	 */
	protected int currentTab; // 当前显示的tab
	/**
	 * Takes the old currentTab on each switch, so it is -1 after the first switch and
	 * fireTabChanged then passes a null previous tag.
	 */
	protected int previousTab; // 当前显示的上一个tab
	private View currentView; // 当前tab对应的View
	/**
	 * Only needed by content made with TabSpec.setContent, whose getContentView throws
	 * IllegalStateException while this is null.
	 */
	protected LocalActivityManager localActivityManager; // 启动Activity的管理器
	private BottomTabHost.OnTabChangeListener tabChangeListener; // tab监听器
	private BottomTabWidget tabWidget; // 底部Tab
	private View.OnKeyListener keyListener;

	public BottomTabHost(Context context) {
		super(context);
		tabSpecs = new ArrayList(2);
		currentTab = -1;
		previousTab = -1;

		currentView = null;
		localActivityManager = null;
		init();
	}

	public BottomTabHost(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		tabSpecs = new ArrayList(2);
		currentTab = -1;
		previousTab = -1;

		currentView = null;
		localActivityManager = null;
		init();
	}

	private final void init() {
		setFocusableInTouchMode(true);
		// Children get focus before this host takes it.
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		currentTab = -1;
		currentView = null;
	}

	public BottomTabHost.TabSpec newTabSpec(String s) {
		return new BottomTabHost.TabSpec(this, s);
	}

	/*
	 * 查找id为mytabs的BottomTabWidget 查找id为mytabcontent的FrameLayout
	 */
	public void setup() {

		tabWidget = (BottomTabWidget) findViewById(R.id.mytabs);
		if(tabWidget == null)
			throw new RuntimeException("Your TabHost must have a TabWidget whose id attribute is 'android.R.id.tabs'");

		// keyListener is attached to every indicator view later added by addTabIndicator, so setup
		// has to run before any tab is added.
		keyListener = new TabKeyListener(this);
		tabWidget.setTabSelectionListener(new TabSelectionListener(this));

		tabContent = (FrameLayout) findViewById(R.id.mytabcontent);

		if(tabContent == null)
			throw new RuntimeException("Your TabHost must have a FrameLayout whose id attribute is 'android.R.id.tabcontent'");
	}

	public void setup(LocalActivityManager localactivitymanager) {
		setup();
		localActivityManager = localactivitymanager;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		ViewTreeObserver viewtreeobserver = getViewTreeObserver();
		if (viewtreeobserver != null) {
			viewtreeobserver.addOnTouchModeChangeListener(this);
		}

	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		ViewTreeObserver viewtreeobserver = getViewTreeObserver();
		if (viewtreeobserver != null) {
			viewtreeobserver.removeOnTouchModeChangeListener(this);
		}
	}

	/**
	 * Acts only when leaving touch mode (flag false) with content shown. If nothing inside the
	 * content has focus, or focus rests on the content root itself, the current tab's indicator
	 * takes focus so key presses have a target.
	 */
	public void onTouchModeChanged(boolean flag) {
		if (flag || currentView == null) {
			return;
		}

		if (!currentView.hasFocus() || currentView.isFocused()) {
			tabWidget.getChildAt(currentTab).requestFocus();
			return;
		}
		return;
	}

	/**
	 * The indicator is added as the next widget child and the spec appended to tabSpecs, keeping
	 * the two lists aligned; arg becomes the indicator's view id. Both strategies are checked
	 * first, so a spec missing either one adds nothing.
	 */
	public View addTabIndicator(BottomTabHost.TabSpec tabspec, int arg) {
		// 未设置指示器或内容的创建方式时抛出异常
		if (tabspec.indicatorStrategy == null) {
			throw new IllegalArgumentException("you must specify a way to create the tab indicator.");
		}

		if (tabspec.contentStrategy == null) {
			throw new IllegalArgumentException("you must specify a way to create the tab content");
		}

		View view = tabspec.indicatorStrategy.createIndicatorView();
		view.setOnKeyListener(keyListener); // 设置如果里面有事件键盘响应传递
		tabWidget.addView(view);
		view.setId(arg);
		tabSpecs.add(tabspec); // 存放tab对象集合
		return view;
	}

	/*
	 * 获取底部Tab组件
	 */
	public BottomTabWidget getTabWidget() {
		return tabWidget;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Returns null for any index outside tabSpecs, including -1, which lets callers pass
	 * previousTab before any switch has happened.
	 */
	public String getTabTag(int i) {
		String s = null;
		if (i >= 0 && i < tabSpecs.size()) {
			s = ((BottomTabHost.TabSpec) tabSpecs.get(i)).getTag();
		}
		return s;
	}

	public String getCurrentTabTag() {
		String s = null;
		if (currentTab >= 0 && currentTab < tabSpecs.size()) {
			s = ((BottomTabHost.TabSpec) tabSpecs.get(currentTab)).getTag();
		}
		return s;
	}

	public View getCurrentTabView() {
		View view = null;
		if (currentTab >= 0 && currentTab < tabSpecs.size()) {
			view = tabWidget.getChildAt(currentTab);
		}
		return view;
	}

	/*
	 * 如果焦点落在了视图集中请求DOWN时， 切换到底部的TAB中
	 */
	public boolean dispatchKeyEvent(KeyEvent keyevent) {
		boolean flag = super.dispatchKeyEvent(keyevent);
		// Only fires on KEYCODE_DPAD_DOWN ACTION_DOWN when no child used the key and nothing
		// focusable lies below the focused view. Focus then drops to the tab bar, with the
		// navigation-up sound.
		if (!flag && keyevent.getAction() == KeyEvent.ACTION_DOWN && keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && currentView != null && currentView.hasFocus() && currentView.findFocus() != null && currentView.findFocus().focusSearch(View.FOCUS_DOWN) == null) {

			tabWidget.getChildAt(currentTab).requestFocus();
			playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
			flag = true;
		}
		return flag;
	}

	/**
	 * Forwards window focus only to the current content view and does not call super, so other
	 * children get no notice; with no tab shown nothing happens.
	 */
	public void dispatchWindowFocusChanged(boolean flag) {
		if (currentView != null) {
			currentView.dispatchWindowFocusChanged(flag);
		}
	}

	/**
	 * i is the tab index and j is handed unchanged to the content strategy. An out-of-range index
	 * or the tab already shown is ignored. Example: with tabs 0 and 1 and tab 0 shown,
	 * setCurrentTab(1) calls tabClosed on tab 0, sets previousTab to 0 and currentTab to 1, then
	 * attaches tab 1's view.
	 */
	public void setCurrentTab(int i, int j) {

		if (i < 0 || i >= tabSpecs.size() || i >= tabWidget.getChildCount() || i == currentTab) {
			return;
		}

		if (currentTab != -1) { // 清除上一个TAB页面已加载的视图
			((BottomTabHost.TabSpec) tabSpecs.get(currentTab)).contentStrategy.tabClosed();
		}
		previousTab = currentTab;
		currentTab = i;

		BottomTabHost.TabSpec tabspec = (BottomTabHost.TabSpec) tabSpecs.get(i);

		tabWidget.setCurrentTab(currentTab); // 通知TAB选中状态为当前的页标

		// currentTab has already changed at this point; if the strategy returns null, no view is
		// attached and the listener is not told.
		currentView = tabspec.contentStrategy.getContentView(j);
		if (currentView != null) {
			// A content view stays in tabContent after its first add, so a view that already has a
			// parent is only shown again and not added twice.
			if (currentView.getParent() == null) {
				tabContent.addView(currentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}

			// Focus moves into the content only when the user is not navigating the tab bar
			// itself.
			if (!tabWidget.hasFocus()) {
				currentView.requestFocus();
			}

			fireTabChanged();
		}

	}

	public void setCurrentTab(int i) {
		setCurrentTab(i, -1);
	}

	public void setOnTabChangeListener(BottomTabHost.OnTabChangeListener tabchangelistener) {
		tabChangeListener = tabchangelistener;
	}

	private void fireTabChanged() {
		if (tabChangeListener != null) {
			tabChangeListener.onTabChanged(getCurrentTabTag(), getTabTag(previousTab));
		}
	}

	/**
	 * Does nothing without a listener, or when either the tag of i or the current tag is null, for
	 * example before any tab has been shown.
	 */
	final void dispatchTabSelected(int i) {
		if (tabChangeListener == null) {
			return;
		}
		if (getTabTag(i) == null) {
			return;
		}

		if (getCurrentTabTag() == null) {
			return;
		}

		tabChangeListener.onTabSelected(getCurrentTabTag(), getTabTag(i));
	}


	/** Told when the tab shown changes (its tag, the one before), or a tab is clicked again. */
	public interface OnTabChangeListener {
		void onTabChanged(String tabTag, String previousTag);

		void onTabSelected(String currentTag, String selectedTag);
	}

	/** Makes a tab's indicator. */
	interface IndicatorStrategy {
		View createIndicatorView();
	}

	/** Gives a tab's content and lets it go when another tab shows. */
	interface ContentStrategy {
		View getContentView(int arg);

		void tabClosed();
	}

	/** A tab: its tag, its indicator (a TabView with a title and icons) and its content (a screen started by an intent). */
	public static class TabSpec {
		private final BottomTabHost host;
		private final String tag;
		IndicatorStrategy indicatorStrategy;
		ContentStrategy contentStrategy;

		TabSpec(BottomTabHost host, String tag) {
			this.host = host;
			this.tag = tag;
		}

		public String getTag() {
			return tag;
		}

		public TabSpec setIndicator(final String title, final android.graphics.drawable.Drawable icon,
				final android.graphics.drawable.Drawable background) {
			indicatorStrategy = new IndicatorStrategy() {
				public View createIndicatorView() {
					TabView view = new TabView(host.getContext());
					view.setTitle(title);
					view.setIcon(icon);
					if (background != null) {
						view.setBackgroundDrawable(background);
					}
					return view;
				}
			};
			return this;
		}

		/** The tab shows the screen the intent names, started in the host's activity manager. */
		public TabSpec setContent(final android.content.Intent intent) {
			contentStrategy = new ContentStrategy() {
				private View content;

				// arg is not used. Each call asks the manager to start the activity under the
				// tab's tag and takes its window's decor view. A decor view different from the one
				// held before replaces it, and the old one is removed from tabContent so only one
				// view for this tab stays attached.
				public View getContentView(int arg) {
					if (host.localActivityManager == null) {
						throw new IllegalStateException("Did you forget to call 'public void setup(LocalActivityManager activityGroup)'?");
					}
					android.view.Window window = host.localActivityManager.startActivity(tag, intent);
					View decor = window == null ? null : window.getDecorView();
					if (content != decor && content != null && content.getParent() != null) {
						host.tabContent.removeView(content);
					}
					content = decor;
					if (content != null) {
						// Visibility is restored here because tabClosed hides the view with GONE
						// instead of removing it.
						content.setVisibility(View.VISIBLE);
						content.setFocusableInTouchMode(true);
					}
					return content;
				}

				public void tabClosed() {
					if (content != null) {
						content.setVisibility(View.GONE);
					}
				}
			};
			return this;
		}
	}
}
