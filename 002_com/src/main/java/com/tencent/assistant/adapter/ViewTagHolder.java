package com.tencent.assistant.adapter;

/** The tag of a download list row: the holders of the group title or of the child rows it shows. */
class ViewTagHolder {
	/**
	 * Both holders start null, and a row fills the one it needs.
	 */
	GroupViewHolder groupHolder;
	ChildViewHolders childHolders;
}
