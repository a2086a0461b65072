package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text that shows its first lines only while folded; unfolded it shows all of them. */
public class ExpandableTextView extends TextView {
	private static final int FOLDED_LINES = 5;
	private boolean foldEnabled;
	private boolean folded;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFoldEnabled(boolean enabled) {
		foldEnabled = enabled;
		// Enabling folding also folds the text; disabling it unfolds.
		setFolded(enabled);
	}

	public void setFolded(boolean fold) {
		// Folding is refused while it is disabled, so setFolded(true) then leaves all lines shown.
		folded = foldEnabled && fold;
		setMaxLines(folded ? FOLDED_LINES : Integer.MAX_VALUE);
	}

	public boolean isFolded() {
		return folded;
	}

	/** Unfolding shows more: the text has more lines than the folded ones (or, before layout, may have). */
	public boolean canExpand() {
		return getLayout() == null ? getText().length() > 0 : getLayout().getLineCount() >= FOLDED_LINES;
	}
}
