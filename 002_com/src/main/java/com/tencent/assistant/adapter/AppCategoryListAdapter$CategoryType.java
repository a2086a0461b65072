package com.tencent.assistant.adapter;

/**
 * Selects the item layout, whether the hot header may appear, and the stat scene.
 */
public enum AppCategoryListAdapter$CategoryType {

	CATEGORYTYPEGAME,
	CATEGORYTYPESOFTWARE,
	CATEGORYTYPEGAMEKINGSOFT

}
