/*
 * Shows hot search entries (AppHotWordExt) in groups of up to nine, laid out as rows of three. A
 * row holds three words or three apps, depending on the type of its first entry. setHotWords
 * resets to the first group. Each changeGroup call, wired to the change button, shows the next
 * nine entries and wraps back to the start once past the end. Word taps go to wordClickListener
 * and app taps to a HotAppClickListener, with each app cell tagged with its SimpleAppModel.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.protocol.jce.AppHotWordExt;
import com.tencent.assistant.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHotWordsAndAppsView extends LinearLayout {

	Context context;
	private LinearLayout hotWordsContainer;
	private TextView changeGroupButton;
	private ArrayList hotWords = new ArrayList();
	/**
	 * Index of the first entry of the next group to show; showHotWords advances it by nine after
	 * each display.
	 */
	private int offset = 0;
	private OnClickListener wordClickListener;
	private OnClickListener appClickListener = new HotAppClickListener(this);

	public SearchHotWordsAndAppsView(Context context) {
		super(context);
		initView(context);
	}

	public SearchHotWordsAndAppsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		inflate(this.context, R.layout.search_hot_layout, this);
		this.setOrientation(VERTICAL);
		hotWordsContainer = (LinearLayout) findViewById(R.id.hot_words_lines);
		changeGroupButton = (TextView) findViewById(R.id.change_group_btn);
		changeGroupButton.setOnClickListener(new ChangeGroupClickListener(this));
	}

	/**
	 * Takes the hot words and apps (AppHotWordExt) to show, and shows their first group (none
	 * for an empty list).
	 */
	public void setHotWords(List words) {
		hotWords.clear();
		hotWords.addAll(words);
		// Rewinds so a new list starts from its first group.
		offset = 0;
		hotWordsContainer.removeAllViews();
		changeGroup();
	}

	public void changeGroup() {
		if (hotWords.size() > 0) {
			// Wraps once the offset passes the last entry: with 21 entries the groups start at 0,
			// 9 and 18, and the next call finds 21 - 27 < 1 and starts again at 0.
			if (hotWords.size() - offset < 1) {
				offset = 0;
			}
			showHotWords();
		}
	}

	private void showHotWords() {
		int step = 9;
		// Clamps to the list end: with 14 entries and offset 9 the group is entries 9 to 13.
		int end = offset + step > hotWords.size() ? hotWords.size() : offset + step;
		List words = hotWords.subList(offset, end);
		hotWordsContainer.removeAllViews();
		// One row per started chunk of three; the row type comes from the chunk's first entry, and
		// the index passed on is absolute in hotWords, so offset 9 and i = 1 gives 12.
		for (int i = 0; i * 3 < words.size(); i++) {
			int type = ((AppHotWordExt) words.get(i * 3)).type;
			addHotItem(type, i * 3 + offset);
		}
		offset += step;
	}

	private void addHotItem(int type, int i) {
		// A row needs three entries from i onward, so a shorter tail is skipped; types other than
		// 0 and 1 add nothing.
		if (hotWords.size() - i < 3)
			return;
		if (type == 0) {
			addHotWordsRow(type, i);
		} else if (type == 1) {
			addHotAppsRow(type, i);
		}
	}

	private void addHotWordsRow(int type, int i) {

		View rowView = inflate(context, R.layout.search_hot_words_layout, null);
		TextView hotWord = (TextView) rowView.findViewById(R.id.hot_words_1);
		setWordStyle(hotWord, ((AppHotWordExt) hotWords.get(i)).word);
		hotWord.setText(((AppHotWordExt) hotWords.get(i)).word);
		hotWord.setOnClickListener(wordClickListener);
		hotWord = (TextView) rowView.findViewById(R.id.hot_words_2);
		setWordStyle(hotWord, ((AppHotWordExt) hotWords.get(i + 1)).word);
		hotWord.setText(((AppHotWordExt) hotWords.get(i + 1)).word);
		hotWord.setOnClickListener(wordClickListener);
		hotWord = (TextView) rowView.findViewById(R.id.hot_words_3);
		setWordStyle(hotWord, ((AppHotWordExt) hotWords.get(i + 2)).word);
		hotWord.setText(((AppHotWordExt) hotWords.get(i + 2)).word);
		hotWord.setOnClickListener(wordClickListener);

		// Word rows are 53 dp high with a 4 dp gap above; app rows use 98 dp.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dp2px(53.0F));
		lp.setMargins(0, DensityUtils.dp2px(4.0F), 0, 0);
		hotWordsContainer.addView(rowView, lp);
	}

	private void setWordStyle(TextView textView, String string) {
		// Shorter words get larger text and their own colour: one or two characters 20 sp, three
		// 18, four 16, anything longer 14, so "abc" gets 18 and hot_word_3.
		switch (string.length()) {
		case 1:
		case 2:
			textView.setTextSize(20);
			textView.setTextColor(context.getResources().getColor(R.color.hot_word_2));
			break;
		case 3:
			textView.setTextSize(18);
			textView.setTextColor(context.getResources().getColor(R.color.hot_word_3));
			break;
		case 4:
			textView.setTextSize(16);
			textView.setTextColor(context.getResources().getColor(R.color.hot_word_4));
			break;
		default:
			textView.setTextSize(14);
			textView.setTextColor(context.getResources().getColor(R.color.hot_word_5));
			break;
		}
	}

	private void addHotAppsRow(int type, int i) {
		View rowView = inflate(context, R.layout.search_hot_apps_layout, null);
		// The same listener serves all three cells; each cell's tag holds its own model, and its
		// icon and label come from that model.
		SimpleAppModel model = AppStateHelper.getAppModel(((AppHotWordExt) hotWords.get(i)).appInfo);
		View app = rowView.findViewById(R.id.app1);
		app.setTag(model);
		app.setOnClickListener(appClickListener);
		((AppIconView) rowView.findViewById(R.id.app_icon_1)).setAppInfo(model, null, 0l);
		((TextView) rowView.findViewById(R.id.hot_words_1)).setText(model.name);
		model = AppStateHelper.getAppModel(((AppHotWordExt) hotWords.get(i + 1)).appInfo);
		app = rowView.findViewById(R.id.app2);
		app.setTag(model);
		app.setOnClickListener(appClickListener);
		((AppIconView) rowView.findViewById(R.id.app_icon_2)).setAppInfo(model, null, 0l);
		((TextView) rowView.findViewById(R.id.hot_words_2)).setText(model.name);
		model = AppStateHelper.getAppModel(((AppHotWordExt) hotWords.get(i + 2)).appInfo);
		app = rowView.findViewById(R.id.app3);
		app.setTag(model);
		app.setOnClickListener(appClickListener);
		((AppIconView) rowView.findViewById(R.id.app_icon_3)).setAppInfo(model, null, 0l);
		((TextView) rowView.findViewById(R.id.hot_words_3)).setText(model.name);

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dp2px(98.0F));
		lp.setMargins(0, DensityUtils.dp2px(4.0F), 0, 0);
		hotWordsContainer.addView(rowView, lp);
	}

}
