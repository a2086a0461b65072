/*
 * Shows a row of up to four category tiles from ColorCardItem data. Each tile has a name in a
 * per-slot color, a background image from the thumbnail cache, and a click target on its shadow
 * image. setCategoryItems keeps only items of type 5 or 8. It removes the whole layout when
 * nothing is left and re-inflates it on the next non-empty call. Images missing from the cache
 * arrive later through onThumbnailLoaded, which passes them to a handler bound to this view.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.protocol.jce.ActionUrl;
import com.tencent.assistant.protocol.jce.ColorCardItem;
import com.tencent.assistant.thumbnailCache.ThumbnailCache;
import com.tencent.assistant.thumbnailCache.ThumbnailCallback;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class HotCategoryView extends LinearLayout implements ThumbnailCallback {
    
    Context context;
    /**
     * Items kept by the last setCategoryItems call, in input order; index i is drawn into slot i
     * of the view lists.
     */
    List filteredItems = new ArrayList();
    /**
     * The four slot text views in first-to-fourth order; the same index selects the shadow image
     * in itemShadowViews and the text color in itemTextColors.
     */
    List itemTextViews = new ArrayList();
    private List itemShadowViews = new ArrayList();
    private int[] itemTextColors;
    /**
     * Receives finished thumbnail requests from onThumbnailLoaded, so the view work is left to
     * this handler instead of being done inside the cache callback.
     */
    private Handler handler = new ThumbnailLoadHandler(this);

    public HotCategoryView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HotCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    /**
     * Both slot lists are cleared before refilling, so calling this again after removeAllViews
     * rebuilds four entries rather than appending four more.
     */
    private void initView() {
        inflate(context, R.layout.hot_category_layout, this);
        itemTextColors = getResources().getIntArray(R.array.app_category_color_card_txt_array);
        itemTextViews.clear();
        itemShadowViews.clear();
        
        int padding = DensityUtils.dip2px(context, 7.0F);
        // Four tiles share the screen width with five gaps of 7dp; e.g. a 1080px screen at 21px
        // per gap gives (1080 - 105) / 4 = 243px wide and 100 * 243 / 162 = 150px high.
        int width = ((DensityUtils.getScreenWidth() - padding * 5)) / 4;
        // 菜单图片宽高比是162:100
        int height = 100 * width / 162;
        this.setBackgroundColor(context.getResources().getColor(R.color.apk_list_bg));
        
        // Each of the four slot containers gets the same computed height; widths are left to the
        // layout.
        RelativeLayout itemLayout1 = (RelativeLayout)findViewById(R.id.item_layout_first);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)itemLayout1.getLayoutParams();
        layoutParams.height = height;
        itemLayout1.setLayoutParams(layoutParams);
        
        RelativeLayout itemLayout2 = (RelativeLayout)findViewById(R.id.item_layout_second);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)itemLayout2.getLayoutParams();
        layoutParams2.height = height;
        itemLayout2.setLayoutParams(layoutParams2);
        
        RelativeLayout itemLayout3 = (RelativeLayout)findViewById(R.id.item_layout_third);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)itemLayout3.getLayoutParams();
        layoutParams3.height = height;
        itemLayout3.setLayoutParams(layoutParams3);
        
        RelativeLayout itemLayout4 = (RelativeLayout)findViewById(R.id.item_layout_fourth);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams)itemLayout4.getLayoutParams();
        layoutParams4.height = height;
        itemLayout4.setLayoutParams(layoutParams4);
        
        TextView itemTextView1 = (TextView)findViewById(R.id.item_first);
        itemTextViews.add(itemTextView1);
        ImageView itemImageView = (ImageView)findViewById(R.id.item_shadow_img_first);
        itemShadowViews.add(itemImageView);
        
        TextView itemTextView2 = (TextView)findViewById(R.id.item_second);
        itemTextViews.add(itemTextView2);
        itemImageView = (ImageView)findViewById(R.id.item_shadow_img_second);
        itemShadowViews.add(itemImageView);
        
        TextView itemTextView3 = (TextView)findViewById(R.id.item_third);
        itemTextViews.add(itemTextView3);
        itemImageView = (ImageView)findViewById(R.id.item_shadow_img_third);
        itemShadowViews.add(itemImageView);
        
        TextView itemTextView4 = (TextView)findViewById(R.id.item_fourth);
        itemTextViews.add(itemTextView4);
        itemImageView = (ImageView)findViewById(R.id.item_shadow_img_fourth);
        itemShadowViews.add(itemImageView);
    }

    public void setCategoryItems(List items) {
        // Null or empty input removes the inflated children and padding so the block takes no
        // space; a later non-empty call re-inflates it below.
        if(items == null || items.size() <= 0) {
            this.removeAllViews();
            this.setPadding(0, 0, 0, 0);
            return;
        }
        filteredItems.clear();
        for(int i = 0; i < items.size(); i++) {
            ColorCardItem colorCardItem = (ColorCardItem)items.get(i);
            // Only types 5 and 8 pass; other items are dropped without leaving gaps in slot order.
            if(colorCardItem.getType() == 5 || colorCardItem.getType() == 8) {
                filteredItems.add(colorCardItem);
            }
        }
        
        if(filteredItems.size() <= 0) {
            this.removeAllViews();
            this.setPadding(0, 0, 0, 0);
            return;
        } 
        // No children means an earlier empty call removed the layout, so it is rebuilt before
        // binding.
        if(this.getChildCount() == 0) {
            initView();
        }
        bindItems();
    }
    
    private void bindItems() {
        // At most four items are shown, one per slot; extra filtered items are ignored.
        int displayItemCount = filteredItems.size();
        if(displayItemCount > itemTextViews.size()) {
            displayItemCount = itemTextViews.size();
        }
        for(int i = 0; i < displayItemCount; i++) {
            ColorCardItem colorCardItem = (ColorCardItem)filteredItems.get(i);
            TextView textView = (TextView)itemTextViews.get(i);
            ImageView imageView = (ImageView)itemShadowViews.get(i);
            textView.setText(colorCardItem.getName());
            textView.setTextColor(itemTextColors[i]);            
            
            // A missing icon URL object is passed to the cache lookup as a null URL.
            loadBackground(textView, colorCardItem.getIconUrl() == null ? null : colorCardItem.getIconUrl().url);
            
            String tmaStSlotTagStr = colorCardItem.getActionUrl().url;
            ActionUrl actionUrl = colorCardItem.getActionUrl();
            // The slot tag is "09_" plus the formatted one-based slot index, and the click
            // listener sits on the shadow image that covers the tile, not on the text view.
            imageView.setTag(R.id.tma_st_slot_tag, "09_" + NumberFormatUtils.formatIndex(i + 1));
            imageView.setOnClickListener(new CategoryClickListener(this, actionUrl, tmaStSlotTagStr));
        }
        // Slots past the item count are blanked and made unclickable, because an earlier bind with
        // more items may have filled them.
        for(int i = displayItemCount; i < itemTextViews.size(); i++) {
            TextView textView = (TextView)itemTextViews.get(i);
            textView.setText("");
            textView.setBackgroundDrawable(null);
            ((ImageView)itemShadowViews.get(i)).setOnClickListener(null);
        }
    }
    
    private void loadBackground(TextView textView, String url) {
        // Returns a bitmap at once when the cache has it; otherwise this view is the callback and
        // the image comes later through onThumbnailLoaded. A recycled bitmap is skipped because
        // drawing it would fail.
        Bitmap bitmap = ThumbnailCache.getInstance().getThumbnail(url, 1, this);
        if(bitmap != null && bitmap.isRecycled() == false) {
            // The name text is cleared once the image is set, so the image replaces the label.
            textView.setText("");
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            textView.setBackgroundDrawable(bitmapDrawable);           
        }
    }

    @Override
    public void onThumbnailReleased(ThumbnailRequest request) {
       
    }

    @Override
    public void onThumbnailLoaded(ThumbnailRequest request) {
        // Passes the finished request to the handler as message 1 rather than updating views
        // inside the callback.
        handler.obtainMessage(1, request).sendToTarget();
    }

	
}
