/*
 * Shows a one-time guide overlay on top of the recommendation screen, with a hand image and an
 * arrow that slide in horizontally. show() checks which activity is on top and whether the guide
 * still applies, then posts message 0 through ActivityNavigator, and handlerCallback runs both
 * animations. hide() closes the guide, records it as shown in AppMarketPrefs and removes the view.
 * setGuideController must run after the view's children are inflated, because it looks them up and
 * installs the tap-to-hide listener.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MenuPopup;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.RecommendationFragmentActivity;

public class AppGuidePlugins extends RelativeLayout {
	ImageView handImage ;
    ImageView arrowImage ;
	TranslateAnimation handAnimation;
	TranslateAnimation arrowAnimation;
	MenuPopup guideController;
	int handEndX =  0;
	int arrowEndX =  0;
	int arrowWidth =0 ;
    int handTotalWidth = 0;
    int arrowOffsetY  = 0;
    Context context =  null;
    public AppGuidePlugins(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context =  context ;
    }

    public AppGuidePlugins(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =  context ;
    }

    public AppGuidePlugins(Context context) {
        super(context);
        this.context =  context ;
    }
	/**
	 * True from the moment show() posts the animation message until hide() runs, or until show()
	 * is called while another activity is on top. While it is true, further show() calls post
	 * nothing, so the animation is not queued twice.
	 */
	private boolean pending= false ;

	public final boolean getPending(){
		return pending;
	}
	/**
	 * Set only when show() finds that the top activity is not the recommendation screen; nothing
	 * in this class clears it.
	 */
	public boolean  hiddenByOtherPage =  false;
	/**
	 * Child views are found with findViewById, so calling this before layout inflation leaves both
	 * images null and the animations are skipped. A tap anywhere on the overlay calls hide().
	 */
	public final void setGuideController(MenuPopup popup){
        //安装这个精灵动画
	    arrowImage = (ImageView) findViewById(R.id.arrow);
        handImage = (ImageView) findViewById(R.id.menu_image);


		this.guideController  =  popup;
	  this.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
		  hide();		
		}});
	};
	public final void show(){
		Activity activity = ActivityNavigator.getInstance().getTopActivity();
		// Any other activity on top cancels a pending run rather than postponing it.
		if( !(activity instanceof RecommendationFragmentActivity) ) {
			pending =  false;
			hiddenByOtherPage = true;
			return ; 
		}
		// Posts only when AppMarketPrefs.isFirstAppGuide() returns false and no run is already
		// pending.
		if( !AppMarketPrefs.isFirstAppGuide()  && !pending   ){ 
			pending =  true;
			Message msg = new Message();
			msg.what = 0;
			ActivityNavigator.getInstance().sendMessageDelayed(msg, 10, handlerCallback);
		}
	}
	/**
	 * Closes the menu first if it is open, then persists the shown flag so later show() calls do
	 * nothing.
	 */
	public final void  hide(){
		if( guideController != null && guideController.isMenuShowing() )
			guideController.hideMenu();
		AppMarketPrefs.markFirstAppGuideShown();
		pending =  false;
		setVisibility(View.GONE);
	}
	/**
	 * Message 0 resets any running animations, closes the menu, then measures the screen and
	 * dimension resources to build new animations.
	 */
	public MessageCallback  handlerCallback = new MessageCallback() {
		
		@Override
		public void onMessage(Message msg) {
			switch(msg.what) {
			case 0 :
			{
				if( arrowImage != null ) arrowImage.clearAnimation();
				if( handImage != null ) handImage.clearAnimation();
               if( guideController != null && guideController.isMenuShowing() ){
            	   guideController.hideMenu();
               }
               //适配不同的大小的手机屏幕
                 int w = UiUtils.getScreenWidth();
                 int handposx = (int) context.getResources().getDimension(R.dimen.hand_img_x);  
                 handEndX = w  - handposx;
                 int handwt = (int) context.getResources().getDimension(R.dimen.hand_img_wt);
                 int handctxt = (int) context.getResources().getDimension(R.dimen.hand_img_content_x);
                 handTotalWidth = handwt +  handctxt;
                 arrowWidth =  (int) context.getResources().getDimension(R.dimen.arrow_img_wd);             
                 arrowEndX = w  - arrowWidth;
                 arrowOffsetY =(int) context.getResources().getDimension(R.dimen.arrow_img_y);
                handAnimation =  new TranslateAnimation(handposx,20, 0, 0);
                 //箭头的起始点从屏幕的右侧开始
                arrowAnimation =  new TranslateAnimation(w,arrowEndX, 0, 0);
                if( arrowImage != null ) arrowImage.setVisibility(View.VISIBLE);
                handAnimation.setDuration(1000);
                // With fill-after, each image stays at its end position once the 1000 ms run
                // finishes instead of jumping back.
                handAnimation.setFillAfter(true);
                arrowAnimation.setDuration(1000);
                arrowAnimation.setFillAfter(true);
               arrowAnimation.setAnimationListener(new Animation.AnimationListener() {
				
			    @Override
			    public void onAnimationStart(Animation animation) {
							
			   }
				
			   @Override
			   public void onAnimationRepeat(Animation animation) {
							
			  }
				
			  @Override
			  public void onAnimationEnd(Animation animation) {
				if( guideController != null ){
				   try{
					guideController.hideMenu();
					}
				catch(Exception ex){}
				}
			}
		});

        // The overlay is made visible before the animations start, so they are on screen from
        // their first frame.
        setVisibility(View.VISIBLE);

			if( handImage  != null ) {
				handImage.setVisibility(View.VISIBLE);
				handImage.setAnimation(handAnimation);
				handAnimation.startNow();
				
		}
		if( arrowImage  != null ){
			arrowImage.setAnimation(arrowAnimation);
			arrowAnimation.startNow();
		}
				}
			
			}
			
}};

}
