/*
 * A header of tag buttons: an "all" tag with id 0 followed by the given tag groups, placed in one
 * row of 3 or 4 buttons or two rows of 3 or 4, above an 8dp transparent spacer. setTags clears the
 * old buttons and views and rebuilds them. refreshLayout chooses how many tags to show, creates
 * that many buttons, lays them out and selects one. selectTag moves the selected state and text
 * colour between buttons using selectedIndex. The constructor runs the same path with no tags,
 * which leaves the container hidden.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.protocol.jce.TagGroup;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class AppTagHeader extends LinearLayout   {

	private Context context;
	private LinearLayout tagContainer;
	private LinearLayout firstRow;
	private LinearLayout secondRow;
	private ImageView divider;
	
	private int visibleCount = 0;
	/**
	 * Holds the "all" group first and then the given groups, so n given tags make n + 1 entries.
	 */
	List tagGroups = new ArrayList();
	
	List tagButtons = new ArrayList();
		
	int selectedIndex = 0;
	/**
	 * Becomes true on the first non-empty setTags and is never reset.
	 */
	private boolean hasTags=false;
	
	View.OnClickListener tagClickListener;
	

	public AppTagHeader(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);

		tagContainer = new LinearLayout(getContext());
		int padding = DensityUtils.dip2px(context, 3.5f);
		tagContainer.setPadding(padding, DensityUtils.dip2px(context, 2f), padding, 0);
		addView(tagContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		divider = new ImageView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(getContext(), 8f));
		divider.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		addView(divider, params);

		refreshLayout(0);
	}

	/**
	 * An empty list is ignored and the previous tags stay shown. selectedIndex is reset before
	 * refreshLayout because selectTag reads the button at that index first, and the old index may
	 * not exist in the new list.
	 */
	public void setTags(List tags) {
		if (!tags.isEmpty()) {
			hasTags = true;
			tagGroups.clear();
			TagGroup tagGroup = new TagGroup(0L, context.getResources().getString(R.string.all), null);
			tagGroups.add(tagGroup);

			tagGroups.addAll(tags);
			// refreshLayout never removes old buttons or views, so they are cleared here before
			// the new ones are made.
			tagButtons.clear();
			tagContainer.removeAllViews();
			selectedIndex = 0;
			refreshLayout(0);
		}
	}
	
	private void refreshLayout(int selectedIndex) {
		computeVisibleCount();
		createTagButtons();
		layoutTagButtons();
		selectTag(selectedIndex);
	}

	/**
	 * All buttons share one TagClickListener bound to this header. Each button carries its
	 * TagGroup as the view tag and a slot tag "03_" plus its 1-based index. Null groups get no
	 * button. Long names are cut to one line with an ending ellipsis.
	 */
	private void createTagButtons() {
		TagClickListener tagClickListener = new TagClickListener(this);
		for (int i = 0; i < visibleCount; i++) {
			if (tagGroups.get(i) != null) {
				Button tagButton = new Button(context);
				tagButton.setText(((TagGroup)tagGroups.get(i)).getTagName());
				tagButton.setTag(tagGroups.get(i));
				tagButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tag_button));
				tagButton.setTextColor(context.getResources().getColor(R.drawable.tag_button_txt_color_selector));
				tagButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tagButton.setGravity(Gravity.CENTER);
				tagButton.setMaxEms(4);
				tagButton.setSingleLine();
				tagButton.setEllipsize(TextUtils.TruncateAt.END);
				tagButton.setOnClickListener(tagClickListener);
				tagButton.setTag(R.id.tma_st_slot_tag, "03_" + NumberFormatUtils.formatIndex(i + 1));
				this.tagButtons.add(tagButton);

			}
		}
	}
	
	/**
	 * Counts include the "all" tag. Examples: 2 groups give 0 (hidden), 3 give 3, 5 give 4, 7 give
	 * 6, and 10 give 8. Groups past the count get no button. With an empty list the previous count
	 * is kept.
	 */
	private void computeVisibleCount() {
		int tagLen = tagGroups.size();
		if (tagLen != 0) {
			if (tagLen < 3) {
				visibleCount = 0;
			} else if (tagLen == 3) {
				visibleCount = 3;
			} else if (tagLen >= 4 && tagLen < 6) {
				visibleCount = 4;
			} else if (tagLen >= 6 && tagLen < 8) {
				visibleCount = 6;
			} else if (tagLen >= 8) {
				visibleCount = 8;
			}
		}
	}
	

	/**
	 * Weight 1 makes the buttons in a row share its width equally. Each button is 33dp high with
	 * 3.5dp side margins. Six or eight buttons are split into two horizontal rows of three or four
	 * inside a vertical container.
	 */
	private void layoutTagButtons() {
		LinearLayout.LayoutParams firstRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						DensityUtils.dip2px(context, 33.0f), 1);
		firstRowParams.rightMargin = firstRowParams.leftMargin = DensityUtils.dip2px(context, 3.5f);

		switch (visibleCount) {
		case 0:
		{
			tagContainer.setVisibility(View.GONE);
			break;
		}
		case 3:
		case 4:
		{
			tagContainer.setOrientation(LinearLayout.HORIZONTAL);
			firstRowParams.topMargin = DensityUtils.dip2px(context, 7.0f);
			for (int i = 0; i < visibleCount; i ++) {
				tagContainer.addView((View) tagButtons.get(i), firstRowParams);
			}

			tagContainer.setVisibility(View.VISIBLE);

			break;
		}
		case 6:
		{
			tagContainer.setOrientation(LinearLayout.VERTICAL);

			firstRow = new LinearLayout(context);
			secondRow = new LinearLayout(context);

			firstRow.setOrientation(LinearLayout.HORIZONTAL);
			secondRow.setOrientation(LinearLayout.HORIZONTAL);
	
			for (int i = 0; i < 3; i ++) {
				firstRow.addView((View) tagButtons.get(i), firstRowParams);
			}
			// The 7dp top margin is set before adding the second row's buttons.
			firstRowParams.topMargin = DensityUtils.dip2px(context, 7.0f);
			for (int i = 3; i < 6; i ++) {
				secondRow.addView((View) tagButtons.get(i), firstRowParams);
			}

			tagContainer.addView(firstRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tagContainer.addView(secondRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tagContainer.setVisibility(View.VISIBLE);
			break;
		}
		case 8:
		{

			tagContainer.setOrientation(LinearLayout.VERTICAL);
			firstRow = new LinearLayout(context);
			secondRow = new LinearLayout(context);
			firstRow.setOrientation(LinearLayout.HORIZONTAL);
			secondRow.setOrientation(LinearLayout.HORIZONTAL);

			for (int i = 0; i < 4; i ++) {
				firstRow.addView((View) tagButtons.get(i), firstRowParams);
			}
			firstRowParams.topMargin = DensityUtils.dip2px(context, 7.0f);
			for (int i = 4; i < 8; i ++) {
				secondRow.addView((View) tagButtons.get(i), firstRowParams);
			}

			tagContainer.addView(firstRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tagContainer.addView(secondRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tagContainer.setVisibility(View.VISIBLE);
			break;
		}
		default: break;			
		}
	}
	
    /**
     * Does nothing while no buttons exist. If the position equals the current index, that button
     * is only marked selected. Otherwise the old button is unselected and recoloured first, then
     * the new one is selected.
     */
    public void selectTag(int currPosition) {
        if (!this.tagButtons.isEmpty() && tagButtons.get(selectedIndex) != null) {
            if (selectedIndex == currPosition) {
                if(!((Button) tagButtons.get(selectedIndex)).isSelected()) {
                    ((Button) tagButtons.get(selectedIndex)).setSelected(true);
                    ((Button) tagButtons.get(selectedIndex)).setTextColor(context.getResources().getColor(R.color.tag_btn_selected_txt));
                }

            } else {
                ((Button) tagButtons.get(selectedIndex)).setSelected(false);                
                ((Button) tagButtons.get(selectedIndex)).setTextColor(context.getResources().getColor(R.color.tag_btn_unselected_txt));

                selectedIndex = currPosition;
                ((Button) tagButtons.get(selectedIndex)).setSelected(true);
                ((Button) tagButtons.get(selectedIndex)).setTextColor(context.getResources().getColor(R.color.tag_btn_selected_txt));
            }
        }
    }

    public boolean hasTags() {
    	return hasTags;
    }
    
    public void setOnTagClickListener(View.OnClickListener listener) {
    	this.tagClickListener = listener;
    }
}
