/*
 * Adds pull-to-refresh on top of the pulling scroll container: it creates loading layouts for the
 * start side, the end side or both, per the scroll mode, and places them beside the content.
 * Negative padding keeps those layouts out of view until a pull reveals them. During a pull,
 * onScrollMove compares the pull distance with a threshold and moves between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH; handleTouchUp then turns RELEASE_TO_REFRESH into REFRESHING. A caller ends a
 * refresh with onRefreshComplete. Every state change goes through setRefreshState, which stores
 * the state and then calls the matching layout hook.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.assistant.utils.XLog;

public abstract class TXRefreshScrollViewBase extends TXScrollViewBase {

    public enum RefreshState {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, REFRESH_LOAD_FINISH
    }
    protected boolean showLoadingLayouts = true;
    protected TXLoadingLayoutBase startLayout;
    protected TXLoadingLayoutBase endLayout;
    protected TXRefreshScrollViewBase.RefreshState refreshState = TXRefreshScrollViewBase.RefreshState.RESET;
    protected ITXRefreshListViewListener refreshListener = null;

    /**
     * Runs from initView during the base constructor, so a subclass's own field initializers have
     * not run yet when this is called.
     */
    abstract protected TXLoadingLayoutBase createLoadingLayout(Context context, TXScrollViewBase.ScrollMode showType);

    public TXRefreshScrollViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TXRefreshScrollViewBase(Context context, TXScrollViewBase.ScrollDirection scrollDirection, TXScrollViewBase.ScrollMode scrollMode) {
        super(context, scrollDirection, scrollMode);
    }

    /**
     * Ignored unless a refresh is running. With no more pages the state becomes
     * REFRESH_LOAD_FINISH, which resets the layouts but keeps that state, so later pulls from the
     * end do not refresh again.
     */
    public void onRefreshComplete(boolean hasMorePages) {
        if (refreshState == TXRefreshScrollViewBase.RefreshState.REFRESHING) {
            if (!hasMorePages) {
                setRefreshState(TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH);
            } else {
                setRefreshState(TXRefreshScrollViewBase.RefreshState.RESET);
            }
        }
    }

    @Override
    protected void initView(Context context) {
        // With mode NONE neither layout is created and both stay null, which every later method
        // checks for.
        if (scrollMode == TXScrollViewBase.ScrollMode.PULL_FROM_START) {
            startLayout = createLoadingLayout(context, TXScrollViewBase.ScrollMode.PULL_FROM_START);
        } else if (scrollMode == TXScrollViewBase.ScrollMode.PULL_FROM_END) {
            endLayout = createLoadingLayout(context, TXScrollViewBase.ScrollMode.PULL_FROM_END);
        } else if (scrollMode == TXScrollViewBase.ScrollMode.BOTH) {
            startLayout = createLoadingLayout(context, TXScrollViewBase.ScrollMode.PULL_FROM_START);
            endLayout = createLoadingLayout(context, TXScrollViewBase.ScrollMode.PULL_FROM_END);
        }

        // The content container must exist first: the start layout is then inserted before it at
        // index 0 and the end layout appended after it.
        super.initView(context);
        attachLoadingLayouts();
    }

    @Override
    protected void updateLayoutSize(int w, int h) {
        // The loading layout size is derived from the view size, so padding is recomputed on every
        // size change before the content is resized.
        updatePadding();
        super.updateLayoutSize(w, h);
    }

    @Override
    protected boolean handleTouchUp() {
        // Releasing past the threshold starts the refresh. Releasing while already refreshing or
        // finished only scrolls back and keeps the state. Any other state resets. Returns false
        // when no pull was in progress, so the event counts as not handled.
        boolean touched = true;
        if (isPulling) {
            isPulling = false;
            if (refreshState == TXRefreshScrollViewBase.RefreshState.RELEASE_TO_REFRESH) {
                setRefreshState(TXRefreshScrollViewBase.RefreshState.REFRESHING);
                this.setVerticalFadingEdgeEnabled(false);
            } else if (refreshState == TXRefreshScrollViewBase.RefreshState.REFRESHING) {
                smoothScrollToPosition(0);
            } else if (refreshState == TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH) {
                smoothScrollToPosition(0);
            } else {
                setRefreshState(TXRefreshScrollViewBase.RefreshState.RESET);
            }
        } else {
            touched = false;
        }
        return touched;
    }

    @Override
    protected int onScrollMove() {
        XLog.d("RefreshListLoading", " scrollMoveEvent");
        int newScrollValue = super.onScrollMove();
        // if TXScrollViewBase decide no need scroll
        if (newScrollValue == 0) {
            return newScrollValue;
        }
        // if it is in refreshing state, we just do a normal scroll
        // and not process the specific UE.
        if (refreshState == TXRefreshScrollViewBase.RefreshState.REFRESHING) {
            return newScrollValue;
        }

        int scrollAreaHeight = 0;
        if (scrollState == TXScrollViewBase.ScrollState.ScrollState_FromStart) {
            if (startLayout != null) {
                // when pull to refresh, default should
                // pull from start area.
                scrollAreaHeight = startLayout.getContentHeight() * 3 / 2;
                startLayout.setPullOffset(newScrollValue);
            }
        } else if (scrollState == TXScrollViewBase.ScrollState.ScrollState_FromEnd) {
            if (endLayout != null) {
                scrollAreaHeight = endLayout.getContentHeight();
                endLayout.setPullOffset(newScrollValue);
            }
        }

        // if we begin scroll from end and the releaseToLoadFinish is set
        // the state is left unchanged
        if (scrollState == TXScrollViewBase.ScrollState.ScrollState_FromEnd && refreshState == TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH) {
            return newScrollValue;
        }

        // here we just judge whether mode is RefreshState.PULL_TO_REFRESH
        // or RefreshState.RELEASE_TO_REFRESH
        if (refreshState != TXRefreshScrollViewBase.RefreshState.PULL_TO_REFRESH && scrollAreaHeight >= Math.abs(newScrollValue)) {
            setRefreshState(TXRefreshScrollViewBase.RefreshState.PULL_TO_REFRESH);
        } else if (refreshState == TXRefreshScrollViewBase.RefreshState.PULL_TO_REFRESH && scrollAreaHeight < Math.abs(newScrollValue)) {
            setRefreshState(TXRefreshScrollViewBase.RefreshState.RELEASE_TO_REFRESH);
        }

        return newScrollValue;
    }

    @Override
    protected void scrollContent(int newScrollValue) {
        super.scrollContent(newScrollValue);

        // every time we do scroll action, we make sure the correct
        // loadingLayout is visible.
        if (showLoadingLayouts) {
            // Negative values mean a pull from the start side; at exactly 0 both layouts are
            // hidden, and while one is shown the other is left as it was.
            if (newScrollValue < 0 && startLayout != null) {
                startLayout.setVisibility(VISIBLE);
            } else if (newScrollValue > 0 && endLayout != null) {
                endLayout.setVisibility(VISIBLE);
            } else {
                if (startLayout != null) {
                    startLayout.setVisibility(INVISIBLE);
                }
                if (endLayout != null) {
                    endLayout.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * LayoutParams here is the LinearLayout one. The size along the scroll axis is only a
     * placeholder; updatePadding sets it later.
     */
    protected LayoutParams createLayoutParams() {
        LayoutParams lp;
        if (scrollDirection == TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        } else {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return lp;
    }


    /**
     * A view that already has a parent cannot be added again, so each layout is detached first,
     * which lets this run repeatedly.
     */
    protected void attachLoadingLayouts() {
        LayoutParams lp = createLayoutParams();
        if (startLayout != null) {
            if (startLayout.getParent() == this) {
                this.removeView(startLayout);
            }
            // Uses the direct path because the overridden addView would put the child inside the
            // content view instead.
            addViewDirect(startLayout, 0, lp);
        }
        if (endLayout != null) {
            if (endLayout.getParent() == this) {
                this.removeView(endLayout);
            }
            addViewDirect(endLayout, -1, lp);
        }
        // update the padding to make sure we hide the Views correctly
        updatePadding();
    }

    /**
     * Each pullable side gets a layout 1.2 times half the view size, and that side's padding is
     * set to the negative of it so the layout sits just outside the visible area. Example: height
     * 1000 gives half 500, so the layout is 600 tall with top padding -600. Scrolling is clamped
     * to 500, so at most 500 of the 600 can show. Padding on the cross axis is kept.
     */
    protected final void updatePadding() {
        int pLeft = getPaddingLeft();
        int pTop = getPaddingTop();
        int pRight = getPaddingRight();
        int pBottom = getPaddingBottom();

        float scaleRatio = 1.2f;
        int loadingLayoutWidth = (int) (getHalfScrollSize() * scaleRatio);

        if (scrollDirection == TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
            if (scrollMode == TXScrollViewBase.ScrollMode.PULL_FROM_START || scrollMode == TXScrollViewBase.ScrollMode.BOTH) {
                if (startLayout != null) {
                    startLayout.setWidth(loadingLayoutWidth);
                    pLeft = -loadingLayoutWidth;
                } else {
                    pLeft = 0;
                }
            } else {
                pLeft = 0;
            }
            if (scrollMode == TXScrollViewBase.ScrollMode.PULL_FROM_END || scrollMode == TXScrollViewBase.ScrollMode.BOTH) {
                if (endLayout != null) {
                    endLayout.setWidth(loadingLayoutWidth);
                    pRight = -loadingLayoutWidth;
                } else {
                    pRight = 0;
                }
            } else {
                pRight = 0;
            }
        } else {
            if (scrollMode == TXScrollViewBase.ScrollMode.PULL_FROM_START || scrollMode == TXScrollViewBase.ScrollMode.BOTH) {
                if (startLayout != null) {
                    startLayout.setHeight(loadingLayoutWidth);
                    pTop = -loadingLayoutWidth;
                } else {
                    pTop = 0;
                }
            } else {
                pTop = 0;
            }

            if (scrollMode == TXScrollViewBase.ScrollMode.PULL_FROM_END || scrollMode == TXScrollViewBase.ScrollMode.BOTH) {
                if (endLayout != null) {
                    endLayout.setHeight(loadingLayoutWidth);
                    pBottom = -loadingLayoutWidth;
                } else {
                    pBottom = 0;
                }
            } else {
                pBottom = 0;
            }
        }

        // Set the padding
        setPadding(pLeft, pTop, pRight, pBottom);
    }

    @Override
    protected final void addViewDirect(View child, int index, ViewGroup.LayoutParams params) {
        super.addViewDirect(child, index, params);
    }

    /**
     * The field is set before the hook runs, so hooks see the new state. The REFRESH_LOAD_FINISH
     * hook resets the view but leaves the stored state as it is.
     */
    protected void setRefreshState(TXRefreshScrollViewBase.RefreshState state) {
        this.refreshState = state;
        switch (state) {
            case RESET:
                reset();
                break;
            case PULL_TO_REFRESH:
                showPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                showReleaseToRefresh();
                break;
            case REFRESHING:
                showRefreshing();
                break;
            case REFRESH_LOAD_FINISH:
                onRefreshFinished();
                break;
            default:
                break;
        }
    }


    /**
     * Also re-enables layout visibility updates and scrolls back to 0 over 200 ms.
     */
    protected void reset() {
        this.isPulling = false;
        this.showLoadingLayouts = true;
        if (startLayout != null) {
            startLayout.onReset();
        }
        if (endLayout != null) {
            endLayout.onReset();
        }
        smoothScrollToPosition(0);
    }


    /**
     * Which side to update comes from scrollState, which the touch interception sets when the pull
     * begins.
     */
    protected void showPullToRefresh() {
        if (scrollState == TXScrollViewBase.ScrollState.ScrollState_FromStart && startLayout != null) {
            startLayout.setVisibility(VISIBLE);
            startLayout.onPulling();
        } else if (scrollState == TXScrollViewBase.ScrollState.ScrollState_FromEnd && endLayout != null) {
            endLayout.setVisibility(VISIBLE);
            endLayout.onPulling();
        }
    }

    protected void showReleaseToRefresh() {
        if (scrollState == TXScrollViewBase.ScrollState.ScrollState_FromStart && startLayout != null) {
            startLayout.onReleaseToRefresh();
        } else if (scrollState == TXScrollViewBase.ScrollState.ScrollState_FromEnd && endLayout != null) {
            endLayout.onReleaseToRefresh();
        }
    }

    /**
     * In BOTH mode both layouts are told to refresh, but only the side the pull came from is
     * scrolled into view. It scrolls to that layout's content height, so only its content stays
     * visible. The listener runs only when the animation reaches its end. If the view is already
     * at that offset no animation is posted and the listener is not called.
     */
    protected void showRefreshing() {
        if (scrollMode == TXScrollViewBase.ScrollMode.PULL_FROM_START || scrollMode == TXScrollViewBase.ScrollMode.BOTH) {
            if (startLayout != null) {
                startLayout.onRefreshing();
            }
        }

        if (scrollMode == TXScrollViewBase.ScrollMode.PULL_FROM_END || scrollMode == TXScrollViewBase.ScrollMode.BOTH) {
            if (endLayout != null) {
                endLayout.onRefreshing();
            }
        }
        RefreshScrollListener scrollListener = new RefreshScrollListener(this);
        if (scrollState == TXScrollViewBase.ScrollState.ScrollState_FromStart && startLayout != null) {
            // smooth scroll to just before the startLayout
            this.smoothScrollToPosition(-startLayout.getContentHeight(), scrollListener);
        } else if (scrollState == TXScrollViewBase.ScrollState.ScrollState_FromEnd && endLayout != null) {
            // smooth scroll to just before the endLayout
            this.smoothScrollToPosition(endLayout.getContentHeight(), scrollListener);
        }
    }

    protected void onRefreshFinished() {
        this.reset();
    }

    public void setRefreshListener(ITXRefreshListViewListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Alias that stores the same listener as setRefreshListener.
     */
    public void setRefreshListViewListener(ITXRefreshListViewListener refreshListener) {
        setRefreshListener(refreshListener);
    }
}
