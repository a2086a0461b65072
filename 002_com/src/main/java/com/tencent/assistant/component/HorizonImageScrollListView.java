/*
 * Horizontal scroll wrapper on TXScrollViewBase whose content is a HorizonImageListView. It
 * answers the base class's pull-readiness checks from the content's horizontal scroll: the start
 * is reached at x 0, and the end once the first child's right edge meets this view's right edge.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.assistant.component.appdetail.HorizonImageListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;

public class HorizonImageScrollListView extends TXScrollViewBase {

    public HorizonImageScrollListView(Context context) {
        // Views created in code scroll horizontally with mode NONE.
        super(context, TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_HORIZONTAL,
                TXScrollViewBase.ScrollMode.NONE);
    }

    public HorizonImageScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return ((HorizonImageListView) contentView).getScrollX() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // For example, with a first child 1000 wide and this view 400 wide, the end is ready once
        // scroll x reaches 600; with no child it is never ready.
        View view = ((HorizonImageListView) contentView).getChildAt(0);
        if (view != null) {
            return ((HorizonImageListView) contentView).getScrollX() >= view.getWidth() - getWidth();
        }

        return false;
    }

    @Override
    protected HorizonImageListView createContentView(Context context) {
        return new HorizonImageListView(context, null);
    }

}
