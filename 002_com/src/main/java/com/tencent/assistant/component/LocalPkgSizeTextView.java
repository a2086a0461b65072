/*
 * Text view that shows a package's total occupied size. It takes the size from the caller, then
 * from the local resource manager, and otherwise shows a calculating placeholder. Every instance
 * registers a SizeChangeListener with the shared manager when constructed. pendingPackageName
 * records which package still waits for a size until showSize clears it.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.invalidater.IViewInvalidater;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.utils.FileSizeUtils;

public class LocalPkgSizeTextView extends TextView {
    private LocalResManager localResManager = LocalResManager.getInstance();
    
    private SizeChangeListener sizeListener;
    IViewInvalidater invalidater;
    ViewInvalidateMessageHandler invalidateHandler = new SizeInvalidateHandler(this);
    // 等待计算大小的包名
    String pendingPackageName;
    
    public LocalPkgSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public LocalPkgSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public LocalPkgSizeTextView(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        sizeListener = new SizeChangeListener(this);
        localResManager.addListener(sizeListener);
    }
    
    /**
     * Sizes of zero or below count as unknown; e.g. setPackageSize(pkg, 0) with a manager size of
     * 2048 shows the formatted 2048 and leaves nothing pending.
     */
    public void setPackageSize(String pkgName,long size) {
        if(size > 0) {
            showSize(pkgName, size);
        } else {
            size = localResManager.getPackageSize(pkgName);
            if(size > 0) {
                showSize(pkgName, size);
            } else {
                setText(String.format(getResources().getString(R.string.total_occupy), getResources().getString(R.string.calculating)));
                // The name is kept so that a later size result for this package can be matched to
                // this view.
                pendingPackageName = pkgName;
            }
        }
    }
    
    final void showSize(String pkgName,long size) {
        setText(String.format(getResources().getString(R.string.total_occupy), FileSizeUtils.formatSize(size)));
        // Clearing the pending name means no result is awaited any more; requestLayout lets the
        // view resize to fit the new text.
        pendingPackageName = null;
        this.requestLayout();
    }
    
    public void setInvalidater(IViewInvalidater invalidater) {
        this.invalidater = invalidater;
    }
    
}
