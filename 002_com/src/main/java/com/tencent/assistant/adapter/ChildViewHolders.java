package com.tencent.assistant.adapter;

/** The holders of a download list child row: a task's row or the "creating" row. */
class ChildViewHolders {
	/**
	 * A row carries the holder of its own kind, and the other can be null.
	 */
	TaskViewHolder taskHolder;
	CreatingTaskHolder creatingHolder;
}
