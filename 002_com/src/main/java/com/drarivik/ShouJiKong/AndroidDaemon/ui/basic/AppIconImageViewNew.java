/*
 * A custom View that draws an app icon scaled into a centred square, then optionally a status
 * badge, a short text badge or a plain corner marker. The icon comes from bitmap, from
 * defaultBitmap, or from a shared placeholder, in that order. Badge bitmaps, layout rectangles and
 * the text Paint are static, so every instance shares them; the rectangles are measured once, from
 * the clip bounds of the first instance drawn. setBitmapIfIdMatches keeps bitmaps from
 * asynchronous loads out of a view that now expects a different image id. The badge setters only
 * change fields, so the next redraw shows the change.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;

public class AppIconImageViewNew extends View {
    
    private final String    tag                   = AppIconImageViewNew.class.getSimpleName();
    
    /**
     * Decoded once at class load from DaemonApplication.instance, so that instance must exist
     * before this class is first used. Index 6 is the background for the text badge and the corner
     * marker, and index 7 is the placeholder icon. The other indices are status badges chosen by
     * badgeIndex.
     */
    private static Bitmap[] sBadgeBitmaps         = null;
    
    static {
        sBadgeBitmaps = new Bitmap[12];
        // 升级角标
        sBadgeBitmaps[0] = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(),
                R.drawable.app_badges_update);
        // 护卫角标
        sBadgeBitmaps[1] = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(),
                R.drawable.app_badges_protect);
        // 云控角标
        sBadgeBitmaps[2] = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(),
                R.drawable.app_badges_license);
        // 允许自启动角标
        sBadgeBitmaps[3] = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(),
                R.drawable.app_badges_allow_startup);
        // 禁止自启动角标
        sBadgeBitmaps[4] = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(),
                R.drawable.app_badges_forbid_startup);
        // 启动中
        sBadgeBitmaps[5] = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(),
                R.drawable.app_badges_startuping);
        // 数字title角标
        sBadgeBitmaps[6] = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(),
                R.drawable.logo_num_bg);
        // 空Label
        sBadgeBitmaps[7] = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(),
                R.drawable.empty_detail_head);
        // 启动成功
        sBadgeBitmaps[8] = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(),
                R.drawable.app_badges_success);
        //正在卸载
        sBadgeBitmaps[9] = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(),
                R.drawable.app_badges_uninstall);
        //卸载失败
        sBadgeBitmaps[10] = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(),
                R.drawable.app_badges_uninstall_failed);
        //卸载成功
        sBadgeBitmaps[11] = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(),
                R.drawable.app_badges_uninstall_success);
    }   
    
    private int       imageId           = 0;
    /**
     * Values 1 to 10 select a status badge in onDraw; the initial -1 and any other value draw
     * none.
     */
    private int       badgeIndex        = -1;
    
    private Bitmap    bitmap            = null;
    private Bitmap    defaultBitmap     = null;
    private boolean   showTitle         = false;
    //是否绘制角标
    private boolean   showCorner        = false;
    private String    title             = null;
    /**
     * These are shared by all instances and computed from the first view drawn, so every view is
     * assumed to have that view's size.
     */
    private static Rect     contentRect       = null;
    private static Rect     badgeRect         = null;
    private static Rect     cornerRect        = null;
    private static Paint    textPaint         = null;
    private static int      textSize          = 0;
    
    public final int getImageId() {
        return imageId;
    }

    public AppIconImageViewNew(Context context) {
        super(context);
    }

    public AppIconImageViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppIconImageViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public final void setImageId(int id) {
        imageId = id;
    }

    /**
     * Unlike AppIconImageView, this stores the raw Bitmap through setBitmap, which also recycles
     * any resource-decoded default.
     */
    public final synchronized void setBitmapIfIdMatches(int id, CachedBitmap cachedBitmap, int viewId) {
        
        if(cachedBitmap == null){
            return;
        }
        
        if (imageId == id) {
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                Logger.debug(tag, "set image success:" + id + "id:" + imageId);    
                setBitmap(cachedBitmap.getBitmap());
            } else {
                Logger.debug(tag, "set image fail:" + id + "id:" + imageId);
            }
        }        
        else{
            Logger.debug(tag, "set image fail:" + id + "id:" + imageId);
        }
    }
    
    /**
     * 设置装饰角标，同时清除文字角标和角标模式
     */
    public final void setBadgeIndex(int index){
        // A status badge replaces any text badge or corner marker, so callers who want both must
        // call setTitle or setCornerVisible afterwards.
        badgeIndex = index;
        showTitle = false;
        showCorner = false;
    }
    
    /**
     * 设置文字角标，文字为空时取消文字角标
     */
    public final void setTitle(boolean enabled, String text){
        // A false flag, a null text or an empty text all turn the text badge off and clear the
        // stored text.
        if(enabled && !TextUtils.isEmpty(text)){
            showTitle = true;
            title = text;
        }
        else{
            showTitle = false;
            title =null;
        }
    }



    /**
     * 设置是否绘制角标
     */
    public final void setCornerVisible(boolean flag ){
        // Drawn only when no text badge is shown, because onDraw checks showTitle first.
        showCorner = flag;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        
        try {
            super.onDraw(canvas);
            
            // textSize is read inside this block, before textPaint is created below, so the Paint
            // picks up the real size instead of 0.
            if(contentRect == null){
                Rect originRect = canvas.getClipBounds();
                originRect.left = 0;
                originRect.top = 0;
                
                int iconSize = DaemonApplication.instance.getResources().getDimensionPixelOffset(R.dimen.my_rank_icon_size);
                int cornerSize = DaemonApplication.instance.getResources().getDimensionPixelOffset(R.dimen.badge_size);
                textSize = DaemonApplication.instance.getResources().getDimensionPixelOffset(R.dimen.text_size_small) ;
                // The icon is centred by insetting every side by half the spare width. Example: a
                // 120-pixel clip with a 96-pixel icon gives a gap of 12 and a content rectangle
                // from 12 to 108.
                int gap = (originRect.width() - iconSize )/2;
                originRect.inset(gap, gap);
                contentRect = originRect;
                
                int offset = DaemonApplication.instance.getResources().getDimensionPixelOffset(R.dimen.badge_offset);
                // A square of badge_size whose right edge sits offset pixels beyond the icon's
                // right edge and whose top sits offset pixels above the icon. Example: right=108,
                // top=12, offset=6, size=30 gives (84, 6, 114, 36).
                badgeRect = new Rect(contentRect.right + offset - cornerSize, contentRect.top - offset
                        , contentRect.right + offset, contentRect.top - offset + cornerSize);
                
                int offset1 = DaemonApplication.instance.getResources().getDimensionPixelOffset(R.dimen.corner_badge_offset);
                int cornerSize1 = DaemonApplication.instance.getResources().getDimensionPixelOffset(R.dimen.corner_badge_size);
                // Built the same way as badgeRect, but from the corner marker's own offset and
                // size resources.
                cornerRect = new Rect(contentRect.right + offset1 - cornerSize1, contentRect.top - offset1
                            , contentRect.right + offset1, contentRect.top - offset1 + cornerSize1);
            }
            
            if(textPaint == null){
                textPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(textSize);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            
            if(contentRect == null || textPaint == null){
                return;
            }
            
            // Adds anti-aliasing and bitmap filtering to every later draw on this canvas, which
            // smooths the icon as it is scaled into contentRect.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            
            //绘制图标
            Bitmap bmp = null;
            if(bitmap != null){
                bmp = bitmap;
            }
            else if(defaultBitmap != null){
                bmp = defaultBitmap;
            }            
            if(bmp != null && !bmp.isRecycled()){
                // A null source rectangle draws the whole bitmap, scaled to contentRect.
                canvas.drawBitmap(bmp, null, contentRect, textPaint);
            }
            else if(!sBadgeBitmaps[7].isRecycled()){
                canvas.drawBitmap(sBadgeBitmaps[7], null, contentRect, textPaint);
            }
            
            //绘制装饰角标
            if( badgeIndex > 0 || showTitle || showCorner ){
	            switch(badgeIndex){
	                case 1:
	                    //升级角标
	                    if(sBadgeBitmaps[0] != null && !sBadgeBitmaps[0].isRecycled()){
	                        // Status badges are drawn at their natural size at the view's top-left
	                        // corner, not inside badgeRect.
	                        canvas.drawBitmap(sBadgeBitmaps[0], 0f, 0f, textPaint);
	                    }
	                    break;
	                case 2:
	                    //护卫角标
	                    if(sBadgeBitmaps[1] != null && !sBadgeBitmaps[1].isRecycled()){
	                        canvas.drawBitmap(sBadgeBitmaps[1], 0f, 0f, textPaint);
	                    }
	                    break;
	                case 3:
	                    //云控角标
	                    if(sBadgeBitmaps[2] != null && !sBadgeBitmaps[2].isRecycled()){
	                        canvas.drawBitmap(sBadgeBitmaps[2], 0f, 0f, textPaint);
	                    }
	                    break;
	                case 4:
	                    //允许自启动
	                    if(sBadgeBitmaps[3] != null && !sBadgeBitmaps[3].isRecycled()){
	                        canvas.drawBitmap(sBadgeBitmaps[3], 0f, 0f, textPaint);
	                    }
	                    break;
	                case 5:
	                    //禁止自启动
	                    if(sBadgeBitmaps[4] != null && !sBadgeBitmaps[4].isRecycled()){
	                        canvas.drawBitmap(sBadgeBitmaps[4], 0f, 0f, textPaint);
	                    }
	                    break;
	                case 6:
	                    //启动中
	                    if(sBadgeBitmaps[5] != null && !sBadgeBitmaps[5].isRecycled()){
	                        canvas.drawBitmap(sBadgeBitmaps[5], 0f, 0f, textPaint);
	                    }
	                    break;
	                // From here the badgeIndex values skip slots 6 and 7 of the array: 7 maps to
	                // slot 8, and 8 to 10 map to slots 9 to 11.
	                case 7:
	                    //启动成功
	                    if(sBadgeBitmaps[8] != null && !sBadgeBitmaps[8].isRecycled()){
	                        canvas.drawBitmap(sBadgeBitmaps[8], 0f, 0f, textPaint);
	                    }
	                    break;
	                case 8:
	                    //正在卸载
	                    if(sBadgeBitmaps[9] != null && !sBadgeBitmaps[9].isRecycled()){
	                        canvas.drawBitmap(sBadgeBitmaps[9], 0f, 0f, textPaint);
	                    }
	                    break;
	                case 9:
	                    //卸载失败
	                    if(sBadgeBitmaps[10] != null && !sBadgeBitmaps[10].isRecycled()){
	                        canvas.drawBitmap(sBadgeBitmaps[10], 0f, 0f, textPaint);
	                    }
	                    break;
	                    
	                case 10:                    
	                    if(sBadgeBitmaps[11] != null && !sBadgeBitmaps[11].isRecycled()){
	                        canvas.drawBitmap(sBadgeBitmaps[11], 0f, 0f, textPaint);
	                    }
	                    break;	                    
	                default:
	                        break;
	            } 
	            //绘制文字角标
	            if(showTitle){
	                if(sBadgeBitmaps[6] != null && !sBadgeBitmaps[6].isRecycled()){
	                    canvas.drawBitmap(sBadgeBitmaps[6], null, badgeRect, textPaint);
	                }
	                if(!TextUtils.isEmpty(title)){
	                    // Text longer than two characters is replaced by "..." in the field
	                    // itself, so the full text is gone until setTitle is called again.
	                    if(title.length() > 2){
	                        title = "...";
	                    }
	                    
	                    int height =  0;
	                    Rect rect = new Rect();
	                    textPaint.getTextBounds(title, 0, title.length(), rect);
	                    height = rect.bottom - rect.top;
	                    
	                    // The text Paint is centre-aligned, so x is the badge's centre. Adding
	                    // half the glyph height lowers the baseline so the text sits vertically
	                    // centred; a 20-pixel text height puts the baseline 10 pixels below the
	                    // centre.
	                    canvas.drawText(title, badgeRect.centerX(), badgeRect.centerY() + height/2, textPaint);
	                } 
	            }
	            else if(showCorner){
	            	   if(sBadgeBitmaps[6] != null && !sBadgeBitmaps[6].isRecycled()){
			                    canvas.drawBitmap(sBadgeBitmaps[6], null, cornerRect, textPaint);
			            }
	            }
            }    
        } catch (Exception ex) {
            // Any failure during drawing is logged and the rest of the frame is skipped.
            Logger.error(tag, ex.getLocalizedMessage());
        }
    }
    
    /**
     * The decoded default belongs to this view and is recycled here; the new bitmap is only
     * referenced, and this view never recycles it.
     */
    public final void setBitmap(Bitmap bmp){
        
        if(defaultBitmap != null && !defaultBitmap.isRecycled()){
            defaultBitmap.recycle();
        }
        defaultBitmap = null;
        bitmap = bmp;
        invalidate();
    }
    
    /**
     * Returns whichever bitmap onDraw would prefer, or null when only the shared placeholder would
     * be drawn.
     */
    public final Bitmap getBitmap(){
        if(bitmap != null){
            return bitmap;
        }
        if(defaultBitmap != null){
            return defaultBitmap;
        }
        
        return null;
    }
    
    public final void setBitmapResource(int resId){
        
        // Asking for the placeholder resource decodes nothing; clearing defaultBitmap makes onDraw
        // fall back to the shared copy in sBadgeBitmaps[7].
        if(R.drawable.empty_detail_head != resId){
            if(defaultBitmap != null && !defaultBitmap.isRecycled()){
                defaultBitmap.recycle();
                defaultBitmap = null;
            }            
            if(DaemonApplication.instance != null){
                defaultBitmap = BitmapFactory.decodeResource(DaemonApplication.instance.getResources(), resId);
            }
        }
        else{
            defaultBitmap = null;
        }
        // Clearing bitmap makes the resource image, or the placeholder, the one shown until
        // setBitmap is called again.
        bitmap = null;
        
        invalidate();
    }
}
