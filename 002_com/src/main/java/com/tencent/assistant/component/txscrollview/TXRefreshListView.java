/*
 * A vertical pull-to-refresh ListView that can pull from the start, from the end or from both,
 * depending on the scroll mode. createContentView puts a hidden copy of the matching loading
 * layout into the list as a header or footer row for each enabled direction, and
 * createLoadingLayout builds these copies, asking refreshCallback first when it is set. While
 * refreshing with rows present, showRefreshing hides the pull layout and shows the in-list copy
 * for the direction recorded in scrollState. reset and onRefreshFinished hide that copy again,
 * restore the pull layout and hand over to the base reset. The readiness checks decide when the
 * base class may start a pull at either end.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TXRefreshListView extends TXRefreshScrollViewBase {
    protected TXLoadingLayoutBase footerLayout;
    protected TXLoadingLayoutBase headerLayout;
    /**
     * When set, it is asked first for each loading layout, and a null result falls back to
     * RefreshListLoading; only layouts created after it is set are affected.
     */
    protected ITXRefreshListLoadingLayoutCreateCallBack refreshCallback = null;

    public TXRefreshListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Always vertical; scrollMode decides which in-list copies createContentView adds.
     */
    public TXRefreshListView(Context context, ScrollMode scrollMode) {
        super(context, ScrollDirection.SCROLL_DIRECTION_VERTICAL, scrollMode);
    }

    public void setListAdapter(ListAdapter listAdapter) {
        if (listAdapter != null) {
            ((ListView) this.contentView).setAdapter(listAdapter);
        }
    }

    public void setAdapter(ListAdapter listAdapter) {
        setListAdapter(listAdapter);
    }

    public ListAdapter getListAdapter() {
        return ((ListView) this.contentView).getAdapter();
    }

    public void setListDivider(Drawable drawable) {
        ((ListView) this.contentView).setDivider(drawable);
    }

    public void setListSelector(Drawable drawable) {
        if (!(this.contentView == null || drawable == null)) {
            ((ListView) this.contentView).setSelector(drawable);
        }
    }

    public void addListHeaderView(View view) {
        // Extra headers are added only when the list has no header copy of its own (PULL_FROM_END
        // or NONE); in the other modes the call is ignored.
        if (this.scrollMode == ScrollMode.PULL_FROM_END || this.scrollMode == ScrollMode.NONE) {
            ((ListView) this.contentView).addHeaderView(view);
        }
    }

    public void addHeaderView(View view) {
        addListHeaderView(view);
    }

    public void finishRefresh(boolean hasMore) {
        onRefreshComplete(hasMore);
    }

    public void setListOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        ((ListView) this.contentView).setOnItemClickListener(onItemClickListener);
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected void reset() {
        TXLoadingLayoutBase listLayout = null;
        boolean reposition = false;
        int offset;
        int position;
        TXLoadingLayoutBase loadingLayout;
        // The direction recorded in scrollState picks which pair of layouts to swap back; a
        // missing layout on that side skips the swap.
        if (this.scrollState == ScrollState.ScrollState_FromStart && startLayout != null && this.headerLayout != null) {
            loadingLayout = startLayout;
            listLayout = this.headerLayout;
            offset = 0 - startLayout.getContentHeight();
            reposition = Math.abs(((ListView) this.contentView).getFirstVisiblePosition() - 0) <= 1;
            position = 0;
        } else if (this.scrollState == ScrollState.ScrollState_FromEnd && endLayout != null && this.footerLayout != null) {
            loadingLayout = endLayout;
            listLayout = this.footerLayout;
            // Example: with 30 rows in total, position is 29 and a last visible position of 28 or
            // 29 allows repositioning; the offset is the end layout's height as a positive number,
            // where the start case uses its negative.
            position = ((ListView) this.contentView).getCount() - 1;
            offset = endLayout.getContentHeight();
            reposition = Math.abs(((ListView) this.contentView).getLastVisiblePosition() - position) <= 1;
        } else {
            offset = 0;
            position = 0;
            loadingLayout = null;
        }
        // Hide the copy inside the list and bring back the pull layout.
        if (listLayout != null && listLayout.getVisibility() == View.VISIBLE) {
            listLayout.setVisibility(View.GONE);
            loadingLayout.restoreViews();
            if (reposition) {
                ((ListView) this.contentView).setSelection(position);
                scrollContent(offset);
            }
        }
        // The base reset runs in every case, after any swap has been undone.
        super.reset();
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected void showRefreshing() {
        ListAdapter adapter = ((ListView) this.contentView).getAdapter();
        // With rows present every direction is handled here and the method returns; an empty or
        // missing adapter leaves it to the base class.
        if (adapter != null && !adapter.isEmpty()) {
            int offset;
            TXLoadingLayoutBase loadingLayout;
            TXLoadingLayoutBase shownLayout;
            TXLoadingLayoutBase hiddenLayout;
            int position;
            if (this.scrollState == ScrollState.ScrollState_FromStart && this.startLayout != null && this.headerLayout != null) {
                loadingLayout = this.startLayout;
                shownLayout = this.headerLayout;
                // The opposite copy is hidden so that only one in-list copy shows during a
                // refresh.
                hiddenLayout = this.footerLayout;
                offset = getScrollY() + this.startLayout.getContentHeight();
                position = 0;
            } else if (this.scrollState == ScrollState.ScrollState_FromEnd && this.endLayout != null && this.footerLayout != null) {
                loadingLayout = this.endLayout;
                shownLayout = this.footerLayout;
                hiddenLayout = this.headerLayout;
                position = ((ListView) this.contentView).getCount() - 1;
                // Example: getScrollY() of 50 and an end layout height of 120 give an offset of
                // -70.
                offset = getScrollY() - this.endLayout.getContentHeight();
            } else {
                offset = 0;
                hiddenLayout = null;
                shownLayout = null;
                loadingLayout = null;
                position = 0;
            }
            // Swap the pull layout for its copy inside the list.
            if (loadingLayout != null) {
                // The pull layout is reset, not set to refreshing, before it is hidden; the
                // in-list copy is the one that shows the refreshing state.
                loadingLayout.onReset();
                loadingLayout.hideViews();
            }
            if (hiddenLayout != null) {
                hiddenLayout.setVisibility(View.GONE);
            }
            if (shownLayout != null) {
                shownLayout.setVisibility(View.VISIBLE);
                shownLayout.onRefreshing();
            }
            this.showLoadingLayouts = false;
            // The selection that follows is 0 for the start and the last row index for the end.
            scrollContent(offset);
            ((ListView) this.contentView).setSelection(position);
            smoothScrollToPosition(0, new RefreshScrollListener(this));
            return;
        }
        super.showRefreshing();
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected void onRefreshFinished() {
        // From the start, the header copy is hidden and the base reset runs. From the end, the
        // footer copy stays visible in its load-finished state and the pull layout stays hidden,
        // with no base reset. In any other case nothing happens.
        if (this.scrollState == ScrollState.ScrollState_FromStart && this.startLayout != null && this.headerLayout != null) {
            TXLoadingLayoutBase loadingLayout = this.startLayout;
            TXLoadingLayoutBase listHeader = this.headerLayout;
            int offset = 0 - this.startLayout.getContentHeight();
            boolean reposition = Math.abs(((ListView) this.contentView).getFirstVisiblePosition() - 0) <= 1;
            if (listHeader != null && listHeader.getVisibility() == View.VISIBLE) {
                listHeader.setVisibility(View.GONE);
                loadingLayout.restoreViews();
                if (reposition) {
                    ((ListView) this.contentView).setSelection(0);
                    scrollContent(offset);
                }
            }
            super.reset();
        } else if (this.scrollState == ScrollState.ScrollState_FromEnd && this.endLayout != null && this.footerLayout != null) {
            TXLoadingLayoutBase loadingLayout = this.endLayout;
            TXLoadingLayoutBase listFooter = this.footerLayout;
            int lastPosition = ((ListView) this.contentView).getCount() - 1;
            int offset = getScrollY() - this.endLayout.getContentHeight();
            if (loadingLayout != null) {
                loadingLayout.onReset();
                loadingLayout.hideViews();
            }
            if (listFooter != null) {
                listFooter.setVisibility(View.VISIBLE);
                listFooter.onLoadFinish();
            }
            // Left false here, whereas the start branch goes through the base reset.
            this.showLoadingLayouts = false;
            smoothScrollToPosition(0);
        }
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected TXLoadingLayoutBase createLoadingLayout(Context context, ScrollMode scrollMode) {
        TXLoadingLayoutBase loadingLayout = null;
        if (this.refreshCallback != null) {
            loadingLayout = this.refreshCallback.createLoadingLayout(context, scrollMode);
        }
        return loadingLayout == null ? new RefreshListLoading(context, ScrollDirection.SCROLL_DIRECTION_VERTICAL, scrollMode) : loadingLayout;
    }

    protected TXLoadingLayoutBase addLoadingLayout(Context context, ListView listView, ScrollMode scrollMode) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 1 is Gravity.CENTER_HORIZONTAL; the copy starts GONE, so its row shows nothing until
        // showRefreshing makes it visible.
        layoutParams.gravity = 1;
        TXLoadingLayoutBase createLoadingLayout = createLoadingLayout(context, scrollMode);
        createLoadingLayout.setVisibility(View.GONE);
        frameLayout.addView(createLoadingLayout, layoutParams);
        if (scrollMode == ScrollMode.PULL_FROM_START) {
            // Both header and footer rows are added with a null data object and are not
            // selectable.
            listView.addHeaderView(frameLayout, null, false);
        } else {
            listView.addFooterView(frameLayout, null, false);
        }
        return createLoadingLayout;
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected ListView createContentView(Context context) {
        ListView listView = new ListView(context);
        // NONE adds no copy and leaves headerLayout and footerLayout null, so every swap branch in
        // reset, showRefreshing and onRefreshFinished is skipped.
        if (this.scrollMode == ScrollMode.PULL_FROM_START) {
            this.headerLayout = addLoadingLayout(context, listView, ScrollMode.PULL_FROM_START);
        } else if (this.scrollMode == ScrollMode.PULL_FROM_END) {
            this.footerLayout = addLoadingLayout(context, listView, ScrollMode.PULL_FROM_END);
        } else if (this.scrollMode == ScrollMode.BOTH) {
            this.headerLayout = addLoadingLayout(context, listView, ScrollMode.PULL_FROM_START);
            this.footerLayout = addLoadingLayout(context, listView, ScrollMode.PULL_FROM_END);
        }
        return listView;
    }

    @Override // com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = ((ListView) this.contentView).getAdapter();
        // An empty or missing adapter counts as ready, so an empty list can still be pulled.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The first or second row may be first visible, allowing for a header copy at position 0;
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
        // count is the last index, header and footer rows included. Example: 20 rows give count
        // 19, so a last visible position of 18 or 19 qualifies, and that child must end at or
        // above the list's bottom.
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

    public void setListOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Replaces the list's scroll listener; this class sets none of its own.
        if (this.contentView != null) {
            ((ListView) this.contentView).setOnScrollListener(onScrollListener);
        }
    }

    public View getChildAtIndex(int index) {
        if (this.contentView != null) {
            // The index counts visible children, so 0 is the first visible row, not adapter
            // position 0.
            return ((ListView) this.contentView).getChildAt(index);
        }
        return null;
    }

    public int getFirstVisibleIndex() {
        if (this.contentView != null) {
            return ((ListView) this.contentView).getFirstVisiblePosition();
        }
        // Returns 0 when there is no list, where TXRefreshGetMoreListView returns -1.
        return 0;
    }

    public void setOverscrollFooter(Drawable drawable) {
        if (this.contentView != null) {
            try {
                // Looked up reflectively on the list's runtime class.
                ((ListView) this.contentView).getClass().getMethod("setOverscrollFooter", Drawable.class).invoke(this.contentView, drawable);
            } catch (Exception e) {
                // Any failure of the lookup or the call is printed and otherwise ignored.
                e.printStackTrace();
            }
        }
    }

    public void setSelectionIndex(int position) {
        ((ListView) this.contentView).setSelection(position);
    }

    /** The view the list shows while it has no rows; null: none. */
    public void setEmptyView(View emptyView) {
        ((ListView) this.contentView).setEmptyView(emptyView);
    }
}
