/*
 * A vertical pull-to-refresh list in which pulling from the start triggers a refresh and letting
 * the list come to rest at its bottom triggers loading more. createContentView builds the ListView
 * with a hidden in-list copy of the pull layout as its first row and a footer row, and registers
 * this view as the list's scroll listener. onScroll keeps atBottom current, onScrollStateChanged
 * starts loading more and moves footerState to REFRESHING, and onRefreshComplete moves it on from
 * the caller's hasMore flag, with updateFooterState mirroring each state into the footer row. For
 * a pull refresh, showRefreshing hides startLayout and shows headerLayout, and reset or
 * onRefreshFinished reverse that swap.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.assistant.utils.MainHandler;

/**
 * Pull-from-start swaps startLayout for headerLayout, a copy inside the list. Loading more has no
 * pull layout. It uses a footer row that is always visible, driven by footerState when scrolling
 * stops at the bottom.
 */
public class TXRefreshGetMoreListView extends TXRefreshScrollViewBase implements AbsListView.OnScrollListener {
    protected TXLoadingLayoutBase footerLayout;
    protected TXLoadingLayoutBase headerLayout;
    private String footerText;
    /**
     * Set from isReadyForPullEnd on every scroll callback and read when the list goes idle.
     */
    private boolean atBottom = false;
    /**
     * RESET allows a load, REFRESHING blocks repeats while one is under way, and
     * REFRESH_LOAD_FINISH means there is nothing more to load.
     */
    protected RefreshState footerState = RefreshState.RESET;
    /**
     * The list's own AbsListView scroll state, not the pull direction; the methods that need the
     * base class's pull direction read it as super.scrollState.
     */
    private int scrollState = 0;
    protected boolean refreshing = false;

    public void setFooterText(String text) {
        this.footerText = text;
        // Without a startLayout the text is only stored.
        if (startLayout != null) {
            ((RefreshListLoading) startLayout).setLastUpdateKey(this.footerText);
        }
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected void attachLoadingLayouts() {
        LinearLayout.LayoutParams layoutParams = createLayoutParams();
        if (startLayout != null) {
            // Removed first because a view that already has a parent cannot be added again.
            if (startLayout.getParent() == this) {
                removeView(startLayout);
            }
            addViewDirect(startLayout, 0, layoutParams);
        }
        // No end layout is attached; loading more goes through the footer row instead.
        endLayout = null;
        updatePadding();
    }

    public TXRefreshGetMoreListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void onLoadFinished(boolean success, boolean hasMore, String message) {
        if (this.headerLayout != null) {
            // Both the in-list copy and the pull layout report the result; without headerLayout
            // nothing is reported, but startLayout is still hidden.
            if (success) {
                this.headerLayout.onRefreshSucceed();
                startLayout.onRefreshSucceed();
            } else {
                this.headerLayout.onRefreshFailed(message);
                startLayout.onRefreshFailed(message);
            }
        }
        startLayout.hideViews();
        // The rest of the finish runs 900 ms later in DelayedFinishTask, which receives hasMore.
        MainHandler.getHandler().postDelayed(new DelayedFinishTask(this, hasMore), 900);
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    public void onRefreshComplete(boolean hasMore) {
        super.onRefreshComplete(hasMore);
        // REFRESHING becomes RESET when hasMore is true and REFRESH_LOAD_FINISH otherwise.
        // REFRESH_LOAD_FINISH goes back to RESET whatever hasMore is. RESET becomes
        // REFRESH_LOAD_FINISH only when hasMore is false. Example: a pull refresh that ends with
        // hasMore false while the footer is RESET marks the footer finished, so reaching the
        // bottom no longer loads.
        if (this.footerState == RefreshState.REFRESHING) {
            if (hasMore) {
                this.footerState = RefreshState.RESET;
            } else {
                this.footerState = RefreshState.REFRESH_LOAD_FINISH;
            }
        } else if (this.footerState == RefreshState.REFRESH_LOAD_FINISH) {
            this.footerState = RefreshState.RESET;
        } else if (this.footerState == RefreshState.RESET && !hasMore) {
            this.footerState = RefreshState.REFRESH_LOAD_FINISH;
        }
        updateFooterState();
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected void reset() {
        TXLoadingLayoutBase loadingLayout;
        TXLoadingLayoutBase listHeader;
        int offset;
        boolean reposition;
        // Only a pull from the start with both layouts present has a swap to undo; in other cases
        // only the flags are reset and the list scrolled.
        if (super.scrollState == ScrollState.ScrollState_FromStart && startLayout != null && this.headerLayout != null) {
            loadingLayout = startLayout;
            listHeader = this.headerLayout;
            offset = 0 - startLayout.getContentHeight();
            // Repositioning happens only when row 0 or 1 is the first visible one, which is when
            // the header copy may be on screen.
            reposition = Math.abs(((ListView) this.contentView).getFirstVisiblePosition() - 0) <= 1;
        } else {
            offset = 0;
            listHeader = null;
            loadingLayout = null;
            reposition = false;
        }
        // Hide the header copy inside the list and bring back the pull layout.
        if (listHeader != null && listHeader.getVisibility() == View.VISIBLE) {
            listHeader.setVisibility(View.GONE);
            loadingLayout.restoreViews();
            if (reposition) {
                ((ListView) this.contentView).setSelection(0);
                // Example: a content height of 120 gives scrollContent(-120) after row 0 is
                // selected.
                scrollContent(offset);
            }
        }
        this.refreshing = false;
        this.showLoadingLayouts = true;
        smoothScrollToPosition(0);
        // The last step is posted 200 ms later as DelayedResetTask.
        postDelayed(new DelayedResetTask(this), 200);
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected void showRefreshing() {
        TXLoadingLayoutBase listHeader = null;
        ListAdapter adapter = ((ListView) this.contentView).getAdapter();
        // An empty or missing adapter leaves showing the refresh to the base class; with rows
        // present this method handles every pull direction and returns.
        if (adapter != null && !adapter.isEmpty()) {
            TXLoadingLayoutBase loadingLayout;
            int offset;
            if (super.scrollState == ScrollState.ScrollState_FromStart && startLayout != null && this.headerLayout != null) {
                loadingLayout = startLayout;
                listHeader = this.headerLayout;
                // Example: getScrollY() of -80 and a content height of 120 give an offset of 40.
                offset = getScrollY() + startLayout.getContentHeight();
            } else {
                offset = 0;
                loadingLayout = null;
            }
            // Swap the pull layout for the header copy inside the list.
            if (loadingLayout != null) {
                loadingLayout.onRefreshing();
                loadingLayout.hideViews();
            }
            if (listHeader != null) {
                listHeader.setVisibility(View.VISIBLE);
                listHeader.onRefreshing();
            }
            // Stays false until reset or onRefreshFinished sets it back.
            this.showLoadingLayouts = false;
            scrollContent(offset);
            ((ListView) this.contentView).setSelection(0);
            smoothScrollToPosition(0, new RefreshScrollListener(this));
            return;
        }
        super.showRefreshing();
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected void onRefreshFinished() {
        // Does nothing unless the refresh came from the start with both layouts present. Unlike
        // reset, it resets startLayout directly and posts no delayed task.
        if (super.scrollState == ScrollState.ScrollState_FromStart && startLayout != null && this.headerLayout != null) {
            TXLoadingLayoutBase loadingLayout = startLayout;
            TXLoadingLayoutBase listHeader = this.headerLayout;
            int offset = 0 - startLayout.getContentHeight();
            boolean reposition = Math.abs(((ListView) this.contentView).getFirstVisiblePosition() - 0) <= 1;
            if (listHeader != null && listHeader.getVisibility() == View.VISIBLE) {
                listHeader.setVisibility(View.GONE);
                loadingLayout.restoreViews();
                if (reposition) {
                    ((ListView) this.contentView).setSelection(0);
                    scrollContent(offset);
                }
            }
            this.refreshing = false;
            this.showLoadingLayouts = true;
            if (startLayout != null) {
                startLayout.onReset();
            }
            smoothScrollToPosition(0);
        }
    }

    protected void updateFooterState() {
        if (this.footerLayout != null) {
            // Any other state leaves the footer unchanged; without a footer row (scroll mode NONE)
            // nothing happens.
            switch (this.footerState) {
                case RESET:
                    this.footerLayout.onReset();
                    return;
                case REFRESHING:
                    this.footerLayout.onRefreshing();
                    return;
                case REFRESH_LOAD_FINISH:
                    this.footerLayout.onLoadFinish();
                    return;
                default:
                    return;
            }
        }
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected ListView createContentView(Context context) {
        ListView listView = new ListView(context);
        // With scroll mode NONE the list gets no header copy, no footer row and no scroll
        // listener, so loading more never starts.
        if (this.scrollMode != ScrollMode.NONE) {
            this.headerLayout = addLoadingLayout(context, listView, ScrollMode.PULL_FROM_START);
            // The footer row is created directly, not wrapped like the header copy, and added with
            // the ListView defaults.
            this.footerLayout = createLoadingLayout(context, ScrollMode.PULL_FROM_END);
            this.footerLayout.setVisibility(View.VISIBLE);
            listView.addFooterView(this.footerLayout);
            listView.setOnScrollListener(this);
        }
        return listView;
    }

    protected TXLoadingLayoutBase addLoadingLayout(Context context, ListView listView, ScrollMode scrollMode) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 1 is Gravity.CENTER_HORIZONTAL.
        layoutParams.gravity = 1;
        TXLoadingLayoutBase createLoadingLayout = createLoadingLayout(context, scrollMode);
        // The layout starts GONE inside its FrameLayout, so the row stays in the list while
        // showRefreshing shows the layout and reset or onRefreshFinished hide it again.
        createLoadingLayout.setVisibility(View.GONE);
        frameLayout.addView(createLoadingLayout, layoutParams);
        // A null data object and false keep the header row from being selectable.
        listView.addHeaderView(frameLayout, null, false);
        return createLoadingLayout;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int newState) {
        this.scrollState = newState;
        // Load-more fires only on reaching idle at the bottom while RESET. Switching to
        // REFRESHING blocks repeats until onRefreshComplete moves the state back.
        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.atBottom && this.footerState == RefreshState.RESET) {
            // The state still moves to REFRESHING when no listener is set, and stays there until
            // onRefreshComplete is called.
            if (this.refreshListener != null) {
                this.refreshListener.onRefresh(ScrollState.ScrollState_FromEnd);
            }
            this.footerState = RefreshState.REFRESHING;
            updateFooterState();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.contentView != null) {
            this.atBottom = isReadyForPullEnd();
        }
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected TXLoadingLayoutBase createLoadingLayout(Context context, ScrollMode scrollMode) {
        // Every loading layout created here is a RefreshListLoading, which matches the cast in
        // setFooterText.
        return new RefreshListLoading(context, ScrollDirection.SCROLL_DIRECTION_VERTICAL, scrollMode);
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = ((ListView) this.contentView).getAdapter();
        // An empty or missing adapter counts as ready, so an empty list can still be pulled.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // With a header copy at position 0, the first or second row may be first visible;
        // readiness then depends on the first child's top not lying above the list's top.
        if (((ListView) this.contentView).getFirstVisiblePosition() <= 1) {
            View childAt = ((ListView) this.contentView).getChildAt(0);
            if (childAt != null) {
                return childAt.getTop() >= ((ListView) this.contentView).getTop();
            }
        }
        return false;
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected boolean isReadyForPullEnd() {
        ListAdapter adapter = ((ListView) this.contentView).getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // count is the last index, header and footer rows included. Example: getCount() of 12
        // gives count 11, so a last visible position of 10 or 11 qualifies; with first visible 4
        // and last visible 10, child 6 is checked and must end at or above the list's bottom.
        int count = ((ListView) this.contentView).getCount() - 1;
        int lastVisiblePosition = ((ListView) this.contentView).getLastVisiblePosition();
        if (lastVisiblePosition >= count - 1) {
            int childIndex = lastVisiblePosition - ((ListView) this.contentView).getFirstVisiblePosition();
            View childAt = ((ListView) this.contentView).getChildAt(childIndex);
            if (childAt != null) {
                return childAt.getBottom() <= ((ListView) this.contentView).getBottom();
            }
        }
        return false;
    }

    public void setListDivider(Drawable drawable) {
        ((ListView) this.contentView).setDivider(drawable);
    }

    public void setSelectionIndex(int position) {
        ((ListView) this.contentView).setSelection(position);
    }

    public void setListAdapter(ListAdapter listAdapter) {
        // A null adapter is ignored and the current one stays.
        if (listAdapter != null) {
            ((ListView) this.contentView).setAdapter(listAdapter);
        }
    }

    public void setListSelector(Drawable drawable) {
        if (!(this.contentView == null || drawable == null)) {
            ((ListView) this.contentView).setSelector(drawable);
        }
    }

    public int getFirstVisibleIndex() {
        if (this.contentView != null) {
            return ((ListView) this.contentView).getFirstVisiblePosition();
        }
        // -1 means no list exists yet.
        return -1;
    }

    public boolean isScrollIdle() {
        // Reads the list's own scroll state, which onScrollStateChanged records.
        return this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }
}
