package com.tencent.assistant.adapter;

/** An entry of the assistant tab's grid: its title, icon kind and card style (1 top, 2 middle, 3 bottom). */
class TabItem2 {
	String title;
	int iconType;
	int style;

	/**
	 * Sets nothing; title stays null and both ints stay 0 until assigned.
	 */
	TabItem2(AssistantTabAdapterNew adapter) {
	}
}
