/*
 * Keeps a back stack of BaseView pages inside a ViewFlipper and switches between them with a
 * slide, a scale or no animation. activeView finds or builds a page and hands it to insertView,
 * which picks the transition by whether the old and new pages are full-screen; overlay pages are
 * nested inside the current full-screen page over a shared backdrop ImageView. Slides and
 * scale-outs defer activation: insertView stores the target in mScaleAnimParam, and onAnimationEnd
 * and then a delayed task finish it through showActiveView, which pops back-stack entries and caps
 * non-resident pages. While mAnimationType is not -1, isAnimationPlaying blocks new navigation and
 * input. setContext and setViewFlipper need to run before startUI, which builds the animations and
 * shows the first page.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.CallbackVersionAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.ICallbackVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.Size;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.MapPath;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.CleanMasterView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.Uninstall.NewUninstallView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade.NewUpgradeView;

import java.util.Vector;

public class UiInterface implements Animation.AnimationListener , ICleanMasterInvoke{
	/**
	 * Duration in milliseconds of the scale-in that opens an overlay page, growing it from half to
	 * full size.
	 */
	public static final int	ANIMATION_PLAY_TIME = 300;
	/**
	 * Duration in milliseconds of the scale-out that shrinks an overlay page from full to half
	 * size.
	 */
	public static final int ANIMATION_END_TIME = 200;
	
	// 逻辑层回调进UI的接口的版本号.
	private ICallbackVersion		mICallbackVersion	=	null;
	/**
	 * Host bridge built by setViewIter; page numbering, image cancelling and main-view navigation
	 * do nothing while it is null.
	 */
	private IViewAppCallback        mIViewCallback      =   null;
	
	private Context					mContext			=	null;
	private ViewFlipper				viewFlipper 		= 	null;
	/**
	 * Index 0 holds the newest page; activeView and backToProView address pages by this position,
	 * and removePreView moves popped resident pages to the tail.
	 */
	private Vector<BaseView> viewLst 		= new Vector<BaseView>(); // 所有活动的view链表管理
	/**
	 * Page that showActiveView last finished activating; during a deferred slide it still points
	 * at the outgoing page until onAnimationEnd retires it.
	 */
	private BaseView curActiveView 						= null;			// 当前活动的view引用
	/**
	 * Starts true; startUI sets it false and release sets it true again.
	 */
	private boolean isUiStop 							= true;
	/**
	 * Shared by insertView, onAnimationEnd and removePreView: holds the page, back flag and pop
	 * count of a deferred activation.
	 */
	private TScaleAnimationParam mScaleAnimParam        = new TScaleAnimationParam();
	private int mAnimationType                         = -1; //动画的状态 0-启动动画状态，1-缩小动画状态, 2-滑动动画状态, -1-未进入动画状态或者动画播放结束.
	/**
	 * Full-size backdrop created in startUI; it is put on the current full-screen page before an
	 * overlay is shown and taken off when a full-screen page takes over.
	 */
	private ImageView translucentBgView                 = null;
	/**
	 * Filled by setMapPath; startUI hands its contents to the first page through a new MapPath.
	 */
	private MapPath   mMapPath                          = new MapPath();
	
	private final static String TAG = "UiInterface";

	  /**
	   * Overlay pages get id TRANS_VIEW_ID + 1 (10001), so removeAllViews can find and strip them
	   * from their host page.
	   */
	  private static final int TRANS_VIEW_ID = 10000; //view过场动画的参数.
	private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;

    /**
     * Both are created in startUI, so isAnimationPlaying treats them as absent until then.
     */
    private ScaleAnimation mScaleAnimationStart;    
    private ScaleAnimation mScaleAnimationEnd;
    
    /**
     * EVANONE swaps pages at once, EVAScale nests an overlay page in the current page and scales
     * it, and EVASmooth slides between two full-screen pages.
     */
    private enum TViewAnimation {
	    EVANONE, EVAScale, EVASmooth
	}
    
    /**
     * Pending activation written by insertView before a slide and read back by the delayed task in
     * onAnimationEnd.
     */
    private class TScaleAnimationParam {
        public boolean isActivate;                        // 是否激活当前已经移动到中心位置的view
        public boolean isBack;                
        public BaseView  view;  
        public int delCount;
    }
    
	/**
	 * With findView 0, id is a static view id; with findView 1, id is a position in viewLst.
	 * Returns null without change while an animation plays. A found page is reused if it is
	 * resident or hasResult is true, and its old position becomes the pop count for insertView.
	 * Otherwise findView 1 gives null and findView 0 builds a new page for the static id.
	 */
	public BaseView activeView(int id, int animationDirect, boolean hasResult, Object inputBundle, MapPath entry_path, int findView) {
		int position = -1;
		BaseView findBaseView = null;
		
		int staticViewId = -1;
		if (0 == findView) {
	        staticViewId = id;
	        if (UiInterface.this.isAnimationPlaying()) {
	            return null;
	        }
			int Len = viewLst.size();
			for(int i=0; i<Len; i++){
				BaseView bv = viewLst.elementAt(i);
				// Takes the first match from index 0, which is the newest page with this static
				// id.
				if((bv != null)&&(id == bv.getStaticcViewId())){
					findBaseView = bv;
					position     = i;
					break;
				}
			}
		} else {
			if (UiInterface.this.isAnimationPlaying()) {
	            return null;
	        }
			int Len = viewLst.size();
			for (int i=0; i<Len; i++) {
				BaseView bv = viewLst.elementAt(i);
				// Matches on position only, so id must lie in 0..size-1 to find anything.
				if ((bv != null)&&(id == i)) {
					findBaseView = bv;
					position     = i;
					break;
				}
			}
			if (null != findBaseView) {
				// Keeps the static id for the creation switch below.
				staticViewId = findBaseView.getStaticcViewId();
			}
		}
		
		if(null != findBaseView) {
			if(true == findBaseView.isHasBeen()){
				// The page is removed first so insertView can put it back at index 0, and its
				// position is passed as delCount. Example: [cur, a, target] with position 2
				// becomes [target, cur, a], and removePreView then pops cur and a.
				viewLst.remove(position);
				insertView(findBaseView,animationDirect,hasResult,position,inputBundle);
				return findBaseView;
			} else {
				// A non-resident page is reused only on a back step; otherwise the code falls
				// through and builds a second page with the same static id.
				if(hasResult)
				{
					viewLst.remove(position);
					insertView(findBaseView,animationDirect,hasResult,position,inputBundle);
					return findBaseView;
				}
			}
		}
		
		// Position lookups never create pages.
		if(1 == findView)
		{
			return null;
		}
		
		BaseView baseView = null;
		Size mLayout = new Size(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		Size mTitleLayout = new Size(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		
		// Numbering comes from the host callback and stays 0 when no callback is set.
		int viewNoSequence = 0;//没有返回派出id
		if(mIViewCallback!=null){
			viewNoSequence = mIViewCallback.getSequenceView(staticViewId);
		}
		
		// An id with no case here leaves baseView null, so insertView does nothing and null is
		// returned.
		switch(staticViewId) {
		case ViewId.ViewID_NewUpgrade:
			baseView = new NewUpgradeView(mContext,mLayout,this,viewNoSequence,entry_path);
			break;
		case ViewId.ViewID_NewUnintall:
			baseView = new NewUninstallView(mContext,mLayout,this,viewNoSequence,entry_path);
			break;
			default:break;
		case ViewId.ViewID_Clearmaster:
			baseView = new CleanMasterView(mContext, mLayout, this, viewNoSequence, entry_path);
			break;
		}

		// New pages go in with delCount 0, so nothing is popped.
		insertView(baseView,animationDirect,hasResult,0,inputBundle);
		return baseView;
	}
	
	/**
	 * 添加透明背景视图
	 */
	private void addTranslucentBg(){
	    // Removing before adding keeps a single backdrop on the shown page and appends it after
	    // that page's other children; this does nothing before startUI creates the view.
	    if(translucentBgView != null){
	        ViewFlipper curVF = getScreen();
	        if(null != curVF){
	            BaseView curBaseView = (BaseView) curVF.getCurrentView();
                if (null != curBaseView){
                    curBaseView.removeView(translucentBgView);
                    curBaseView.addView(translucentBgView);
                }
	        }
	    }
	}
	
	 /**
     * 移除透明背景视图
     */
    private void removeTranslucentBg(){
        // Acts on the page the flipper now shows; removeView does nothing if the backdrop is not a
        // child of that page.
        if (translucentBgView != null){
            ViewFlipper curVF = getScreen();
            if (null != curVF) {
                BaseView curBaseView = (BaseView)curVF.getCurrentView();
                if (null != curBaseView) {
                    curBaseView.removeView(translucentBgView);
                }
            }
        }
    }
	
	/**
	 * 将新的view插入到显示链表当中并且将其激活
	 * 如果当前没有活动视图,则将其直接显示,反之则将其插入显示链表
	 * @param mCurView 要插入的新view
	 * @param mAnimationDirection  动画移动方向
	 */
	private void insertView(BaseView mCurView, int mAnimationDirection, boolean hasResult, int delCount, Object mInputObj)
	{
		// Null comes from activeView when the static id has no page class.
		if (null == mCurView) {
			return;
		}
		
		boolean isFullScreen = mCurView.getIsFullScreen();
		int animationType = -1;
		// The page is laid out with its input before its id is set and before any flipper
		// insertion.
		mCurView.layout(mInputObj);
		// Full-screen pages take their static id; overlays take the shared overlay id that
		// removeAllViews strips.
		if (mCurView.getIsFullScreen()) {
		    mCurView.setId(mCurView.getStaticcViewId());
		} else {
		    mCurView.setId(TRANS_VIEW_ID + 1); // 这个id一般是用在过场动画view上.
		}
		if(curActiveView != null)
		{
		    boolean isPreViewIsFullScreen = curActiveView.getIsFullScreen();
		    // Full-screen to full-screen: slide unless the direction is -1.
		    if(isPreViewIsFullScreen && isFullScreen){
		        removeTranslucentBg();
                // A back step over more than one page skips the slide and swaps at once.
                if(hasResult && delCount > 1){    
		            mAnimationDirection = -1;//关闭直接弹窗口的界面
                }
		        
		        // With a slide, the old page stays active and activation waits for onAnimationEnd,
		        // so mScaleAnimParam has to be filled before startAnimation.
		        if(-1 != mAnimationDirection){
		            animationType = 2;
		            mScaleAnimParam.isActivate = true;
		            mScaleAnimParam.isBack = hasResult;
		            mScaleAnimParam.view = mCurView;
		            mScaleAnimParam.delCount = delCount;
		            startAnimation(TViewAnimation.EVASmooth, mAnimationDirection, mCurView);     
		        } else {
		            startAnimation(TViewAnimation.EVANONE, mAnimationDirection, mCurView);
		        }
		        
		        // Without a slide, the old page is retired now.
		        if(2 != animationType){
		            curActiveView.setActive(false); 
		            curActiveView.resetView();
		        }
            } else if(isPreViewIsFullScreen && !isFullScreen){  //前一个是全屏的，接下来是透明的
                if (hasResult) { //代表只移除了，没有添加新的界面
                    ViewFlipper curVF = getScreen();
                    if(null != curVF){
                        // On a back step the outgoing full-screen page leaves the flipper before
                        // the backdrop and overlay go onto whichever page the flipper now shows.
                        curVF.removeView(curActiveView);
                    }
                }
                
                addTranslucentBg();
                
                // Any direction other than -1 gives the scale-in (type 0), and the new page is
                // still activated at once below.
                if(-1 != mAnimationDirection){
                    animationType = 0;
                    startAnimation(TViewAnimation.EVAScale, animationType, mCurView);
                    
                }else{
                    startAnimation(TViewAnimation.EVANONE, mAnimationDirection, mCurView);
                }
                
                curActiveView.setActive(false);
                curActiveView.resetView();
            } else if (!isPreViewIsFullScreen && isFullScreen) {
                // The direction is set to -1 here, so this case swaps at once and retires the old
                // overlay immediately.
                mAnimationDirection = -1;
                if(-1 != mAnimationDirection) {
                    animationType = 1;
                    mScaleAnimParam.isActivate = true;
                    mScaleAnimParam.isBack = hasResult;
                    mScaleAnimParam.view = mCurView;
                    mScaleAnimParam.delCount = delCount;
                    startAnimation(TViewAnimation.EVAScale, animationType, curActiveView);
                }else{
                    removeTranslucentBg();
                    startAnimation(TViewAnimation.EVANONE, mAnimationDirection, mCurView);
                }
                
                if(1 != animationType){
                    curActiveView.setActive(false);
                    curActiveView.resetView();
                }
            } else {
                // Overlay to overlay: backdrop and scale-in as in the full-screen-to-overlay case,
                // with nothing detached.
                addTranslucentBg();
                
                if(-1 != mAnimationDirection) {
                    animationType = 0;
                    startAnimation(TViewAnimation.EVAScale, animationType, mCurView);
                } else{
                    startAnimation(TViewAnimation.EVANONE, mAnimationDirection, mCurView);
                }
                
                curActiveView.setActive(false);
                curActiveView.resetView();
            }
		} else {
			// First page: with no previous page it goes straight into the flipper, which
			// setViewFlipper must have supplied.
			getScreen().addView(mCurView);
		}
		
		// The new page is listed and marked active even when activation is deferred; getActiveView
		// still returns it because it scans from index 0.
		viewLst.add(0,mCurView);
		
       mCurView.setActive(true);

       // Types 1 and 2 finish in onAnimationEnd; every other case finishes here.
       if(1 != animationType && 2 != animationType){
           showActiveView(mCurView, hasResult, delCount);
       }		
	}
	
	/**
	 * Order matters: removePreView compares entries with the old curActiveView, so it has to run
	 * before curActiveView is replaced.
	 */
	private void showActiveView(BaseView mCurView, boolean hasResult, int delCount){
	    mScaleAnimParam.isBack = hasResult;
        removePreView(delCount); 
        curActiveView = mCurView;
        mCurView.init();//激活前一个页面
	}
	
	// 获取到主屏幕的引用
	private ViewFlipper getScreen()
	{
		return viewFlipper;
	}
	
	// 找到当前处于活动状态的视图
	public BaseView getActiveView(){
		// 目前可以肯定的是所有的实例在所有时刻有且仅有一个处于活动状态
		
		if(viewLst != null && viewLst.size() > 0){
			// Returns the first active page from index 0, the newest one, or null when the list is
			// empty.
			int len = viewLst.size();
			for(int i=0; i<len; i++)
			{
				BaseView b = viewLst.elementAt(i);
				if(b != null && b.isActive())
					return b;
			}
		}
		
		return null;
	}
	
	// 退掉前 N 个view, 并限制非常驻内存view的数量
	private void removePreView(int delCount)
	{
		// Example: with 13 pages and no back step, non-resident pages at positions 11 to 13 are
		// destroyed; resident pages count toward the 10 but are kept.
		int leftNoResidentMemCount = 10;  //除了常驻view之外的内存view剩余个数
		int beginPos = 0;//初始位置
		for(int i=0 ; i< viewLst.size(); )
		{
			BaseView v = viewLst.elementAt(i);
			// On a back step the walk reaches the old current page and pops delCount entries from
			// there; later entries shift into index i, so i is not advanced.
			if(mScaleAnimParam.isBack && v == curActiveView){ //删除前一个界面
			    if(v == curActiveView){
			        curActiveView = null;
			    }
			    for(int j=0; j<delCount; j++)
			    {
    				v = viewLst.elementAt(i);
    				viewLst.remove(i); //remove 当前curActiveView对象，然后v指针指向下一个view
    				ViewFlipper vf = getScreen();
    				if( v.getIsFullScreen() && vf != null)
    					vf.removeView(v);
    				// Non-resident pages are destroyed; resident ones go to the tail of the list
    				// and back into the flipper, where a later lookup can reuse them.
    				if(!v.isHasBeen()) //不是常驻内存
    					v.destroy();
    				else
    				{
    					// 将当前的view推到链表的最后一个
    					viewLst.add(v);
                        if(v.getIsFullScreen() && vf != null)
                            vf.addView(v);
    				}
			    }
			    // With nothing popped, step past the old current page.
			    if(delCount == 0){
		    	    i++;
		        }
			    
			    // Cleared so no later entry matches; showActiveView sets it again right after.
			    curActiveView = null;
			} else {
    		    // Counts every entry visited, including the new page at index 0.
    		    if((++beginPos) > leftNoResidentMemCount)
    		    {
        			if(!v.isHasBeen()) //不是常驻内存
        			{
        					viewLst.remove(i); //remove 当前view对象，然后v指针指向下一个view
        					ViewFlipper vf = getScreen();
        					if( v.getIsFullScreen() && vf != null)
        						vf.removeView(v);
        					v.destroy();
        					// The removed index now holds the next entry, so the loop continues
        					// without advancing.
        					continue;
        			}
    		    }
    		    
    		    i++;
			}
		}
	}

	// 回退到特定的一个视图
	public BaseView backToProView(int ProActivePos)
	{
        // Needs a current page and a position of 1 or more that has an entry; 1 is the page just
        // under the current one.
        if(null != curActiveView && ProActivePos >= 1 && viewLst.size() >= ProActivePos+1) {
            BaseView basePage = viewLst.elementAt(ProActivePos);
            if (null != basePage) {
                // Reuses the page by position with no animation; hasResult forces reuse and pops
                // the ProActivePos pages above it.
                return activeView(ProActivePos, -1 /*无动画*/, true, null, null, 1);
            } else                
                return null;
        } else
        {
            return null;
        }
	}
	
	public BaseView backToPreView()
	{
		// One step back, popping only the current page.
		return backToProView(1);
	}

	public Context getContext() {
		return mContext;
	}
	
	/**
	* @brief 启动UI.
	* @param [in][int] startViewId保存上次被杀时的ui页面
	* @param [in][Object] inputBundle 保存上次被杀时的数据源，如果不被杀，那么inputBundle为null;
	*/
	@Override
	public void startUI(int startViewId, Object inputBundle) {
		ComptApplication.getInstance().setSourceFromCleanMaster(); // 启动进入应用时注入到启动的号（例如：主界面还是清理大师）
		
		// makeInAnimation with false enters from the right and makeOutAnimation with false leaves
		// to the left; true reverses both.
		slideLeftIn = AnimationUtils.makeInAnimation(mContext, false);
        slideLeftIn.setInterpolator(new DecelerateInterpolator());
        // Only slideLeftIn and slideRightOut get this listener, one per slide pair, so
        // onAnimationEnd runs once per slide.
        slideLeftIn.setAnimationListener(this);
        slideLeftOut = AnimationUtils.makeOutAnimation(mContext, false);
        slideLeftOut.setInterpolator(new DecelerateInterpolator());
        slideRightIn = AnimationUtils.makeInAnimation(this.getContext(), true);
        slideRightIn.setInterpolator(new DecelerateInterpolator());
        slideRightOut = AnimationUtils.makeOutAnimation(this.getContext(), true);
        slideRightOut.setInterpolator(new DecelerateInterpolator());
        slideRightOut.setAnimationListener(this);
        
        
        // Scales around the page centre; mScaleAnimationEnd below is the same transform reversed.
        mScaleAnimationStart = new ScaleAnimation( 0.5f,  1.0f, 0.5f, 1.0f,
                  Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimationStart.setDuration(ANIMATION_PLAY_TIME);
        mScaleAnimationStart.setInterpolator(new DecelerateInterpolator());
        mScaleAnimationStart.setAnimationListener(this);
        
        mScaleAnimationEnd = new ScaleAnimation( 1.0f,  0.5f, 1.0f, 0.5f,
                  Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimationEnd.setDuration(ANIMATION_END_TIME);
        mScaleAnimationEnd.setInterpolator(new AccelerateInterpolator());
        mScaleAnimationEnd.setAnimationListener(this);
	       
        // Shared backdrop for overlays that fills its parent.
        translucentBgView = new ImageView(this.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        translucentBgView.setLayoutParams(lp);
        // setOnClickListener and setOnLongClickListener make a view clickable even with null, so
        // touches on the backdrop stop there instead of reaching the page below.
        translucentBgView.setOnClickListener(null);
        translucentBgView.setOnTouchListener(null);
        translucentBgView.setOnLongClickListener(null);
        translucentBgView.setOnKeyListener(null);
        translucentBgView.setOnFocusChangeListener(null);
        
		// The first page gets a new MapPath filled from mMapPath through setPath.
		MapPath mapPath = new MapPath();
		mapPath.setPath(mMapPath);
		// Direction -1 with no previous page: the first page is added to the flipper and activated
		// at once.
		activeView(startViewId, -1, false /*返回不显示动画*/, inputBundle, mapPath, 0);
	
		isUiStop = false;
	}
	
	/**
	* @fn void stopUi()
	* @brief 停止UI退出时做的相关处理.
	*/
	@Override
	public void stopUi() {
		// Resets the shown page, then logout drops non-resident pages and release forgets the
		// rest.
		BaseView av = getActiveView();
		if(av != null) {
			av.resetView();
		}
		logout();
		release();
	}
	
	private void release()
	{
		// Only the list is cleared; resident pages stay in the flipper.
		viewLst.clear();
		curActiveView = null;
		isUiStop 	 = true;
	}

	@Override
	public void onResume()
	{
		// Clearing the animation state keeps input and navigation from staying blocked across a
		// pause or resume.
		mAnimationType = -1;
		BaseView bv = getActiveView();
		if(bv != null)
		{
				bv.onResume();
		}
	}
	
	@Override
	public void onPause()
	{
		mAnimationType = -1;
		BaseView bv = getActiveView();
		if(bv != null)
		{
				bv.onPause();
		}
	}
	
	private void logout()
	{
		int Len = viewLst.size();
		// Walks from the tail so removals do not shift entries still to be visited; every page
		// gets logout, but only non-resident ones are removed and destroyed.
		for(int i=Len-1; i>=0; i--)
		{
			BaseView v = viewLst.elementAt(i);
			if(v==null)
				continue;
			v.logout();
			if(!v.isHasBeen()) //不是常驻内存
			{
					viewLst.remove(i); //remove 当前view对象
					ViewFlipper vf = getScreen();
					if( v.getIsFullScreen() && vf != null)
						vf.removeView(v);
					v.destroy();
			}
		}
	}
	
	private void startAnimation(TViewAnimation animType, int mAnimationDirection, 
	        BaseView newView){
        // EVANONE swaps at once with the flipper's animations cleared.
        if(TViewAnimation.EVANONE == animType) {
            if(null != newView){
                ViewFlipper vf = getScreen();
                if (null != vf) {
                    // Full-screen: strip overlays from the new page, then show it as the flipper's
                    // child, adding it if it is absent.
                    if(newView.getIsFullScreen()){
                        BaseView curView = (BaseView)vf.getCurrentView();  
                        if(null != curView){
                            removeAllViews(newView);
                            if(curView == newView){
                                vf.invalidate();
                            } else {
                                removeAllViews(curView);
                                int childIndex = vf.indexOfChild(newView);
                                if(childIndex < 0){
                                    vf.addView(newView);
                                    childIndex = vf.indexOfChild(newView);
                                }                                
                                vf.setInAnimation(null);
                                vf.setOutAnimation(null);
                                vf.setDisplayedChild(childIndex);
                                vf.invalidate();
                            }
                        }
                    } else {
                        // Overlay: strip older overlays from the shown page and nest the new one
                        // inside it.
                        BaseView curView = (BaseView)vf.getCurrentView();
                        if(null != curView) {
                            removeAllViews(curView);
                            curView.addView(newView);
                            vf.invalidate();
                        }
                    }
                }
            }
        } else if(TViewAnimation.EVASmooth == animType){     
            if(null != newView){ 
                ViewFlipper vf = getScreen();
                if(null != vf){
                    View curView = vf.getCurrentView();
                    if(null != curView) {
                        int curViewIndex = vf.indexOfChild(curView);
                        if(-1 == curViewIndex) {
                            curViewIndex = 0;
                        }
                        int newViewIndex = vf.indexOfChild(newView);
                        if(0 == mAnimationDirection) { //前进的时候才需要将前一个界面接上
                            if(-1 != newViewIndex){
                                // If the page is not already just before the shown one, it is
                                // moved there; displaying curViewIndex + 1 keeps the shown page on
                                // screen after the insert shifts it.
                                if(curViewIndex - newViewIndex != 1){ //经过上一个ui过度，id变化的时候新的id在当前的id之后
                                    vf.removeViewAt(newViewIndex);
                                    curViewIndex = vf.indexOfChild(curView);
                                    vf.addView(newView, curViewIndex);
                                    
                                    vf.setInAnimation(null);
                                    vf.setOutAnimation(null);
                                    vf.setDisplayedChild(curViewIndex+1);
                                }
                            } else {
                                // Inserting at the shown page's index shifts that page up by one,
                                // so curViewIndex + 1 keeps it on screen.
                                vf.addView(newView, curViewIndex);
                                
                                vf.setInAnimation(null);
                                vf.setOutAnimation(null);
                                vf.setDisplayedChild(curViewIndex+1);
                            }
                        } else {
                            if(-1 != newViewIndex){
                                // If the page is not already just after the shown one, it is moved
                                // there.
                                if(newViewIndex-curViewIndex !=  1){
                                    vf.removeViewAt(newViewIndex);
                                    curViewIndex = vf.indexOfChild(curView);
                                    vf.addView(newView, curViewIndex+1);
                                    
                                    vf.setInAnimation(null);
                                    vf.setOutAnimation(null);
                                    vf.setDisplayedChild(curViewIndex);
                                }
                            } else {
                                vf.addView(newView, curViewIndex+1);
                            }                              
                        }
                        
                        // Set before the slide starts, so isAnimationPlaying blocks input until
                        // the delayed reset in onAnimationEnd.
                        mAnimationType = 2;
                        if(0 == mAnimationDirection) { //前进的时候才需要将前一个界面接上
                            vf.setInAnimation(slideRightIn);
                            vf.setOutAnimation(slideRightOut);
                            vf.showPrevious();
                        } else {
                            vf.setInAnimation(slideLeftIn);
                            vf.setOutAnimation(slideLeftOut);
                             vf.showNext();
                        }
                    }
                }
            } 
        } else if(TViewAnimation.EVAScale == animType) {  
            // Only overlays scale; a full-screen page passed here does nothing.
            if(null != newView && !newView.getIsFullScreen()) {
                ViewFlipper vf = getScreen();
                if(null != vf){
                    BaseView curView = (BaseView)vf.getCurrentView();
                    if(null != curView){
                        removeAllViews(curView);
                        curView.addView(newView);
                        vf.invalidate();
                        
                        // Direction 0 scales in (type 0); any other value scales out (type 1).
                        if(0 == mAnimationDirection) {
                            mAnimationType = 0;
                            newView.startAnimation(mScaleAnimationStart);
                        } else {
                            mAnimationType = 1;
                            newView.startAnimation(mScaleAnimationEnd);
                        }
                    }
                }
            }
        }
	}
	
	private void removeAllViews(BaseView mBaseView){
	    // Loops because several overlays may share the id, and each pass rescans from child 0.
	    View delView = findChildViewById(mBaseView, TRANS_VIEW_ID + 1);
	    while (null != delView) {
	        mBaseView.removeView(delView);
	        delView = findChildViewById(mBaseView, TRANS_VIEW_ID + 1);
	    }
	}
	
	/**
	 * Scans direct children only and returns the first match, or null.
	 */
	private View findChildViewById(BaseView mBaseView, int viewId){
        int childCount = mBaseView.getChildCount();
        for(int i=0; i<childCount ; i++) {
            View mNewView = mBaseView.getChildAt(i);
            if((mNewView != null) && (viewId == mNewView.getId())){
                return mNewView;
            }
        }
        
        return null;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // For a slide or scale-out, retire the old page now that it is off screen and show the
        // pending page without animation; EVANONE ignores the direction argument.
        if(1 == mAnimationType || 2 == mAnimationType){
            curActiveView.setActive(false); 
            curActiveView.resetView();
            
            removeTranslucentBg();
            startAnimation(TViewAnimation.EVANONE, 1, mScaleAnimParam.view);
        }
        
        // The reset waits 100 ms, so input and navigation stay blocked slightly past the
        // animation; after a scale-in (type 0) this only clears the flag.
        if(-1 != mAnimationType){
            ComptApplication.getInstance().postRunnableDelayedToHandler(new Runnable() {
                
                @Override
                public void run() {
                    // The field is read when the task runs, so if onPause or onResume set it to -1
                    // in the meantime, the deferred showActiveView does not run.
                    if(1 == mAnimationType || 2 == mAnimationType){
                        showActiveView(mScaleAnimParam.view, mScaleAnimParam.isBack, mScaleAnimParam.delCount);
                    }
                    
                    mAnimationType = -1;
                }
            },100L);   
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
        
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    	
    }

    public boolean isAnimationPlaying() {
        // True for types 0, 1 and 2, but only once startUI has built the animations.
        return (mScaleAnimationStart != null && mAnimationType == 0) ||
                (slideRightOut != null && 2 == mAnimationType) ||
                (slideLeftIn != null && 2 == mAnimationType) ||
                (mScaleAnimationEnd != null && 1 == mAnimationType);
    }

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public int supportedMinCallbackVersion() {
		return 0;
	}

	@Override
	public boolean init() {
		// Returns false without doing any setup.
		return false;
	}

	@Override
	public void unInit() {
	}

   @Override
   public void setCallbackVersion(Object iter) {
        // Wraps the host object; getCallbackVersion reads the version from it.
        mICallbackVersion = new CallbackVersionAdapter(iter);
    }
   
	@Override
	public void setLogIter(Object logIter) {
		
	}

	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	public void setUiHandleCallback(Object iter) {
		ComptApplication.getInstance().setUiHandleCallback(iter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		BaseView av = getActiveView();
		if(av != null)
		{
			av.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While an animation plays, key and touch events are consumed, so no page receives them.
		if(UiInterface.this.isAnimationPlaying()){
            return true;
        }
		BaseView av = getActiveView();
		if(av != null)
		{
			return av.onKeyDownView(keyCode, event);
		}
        return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(UiInterface.this.isAnimationPlaying()){
            return true;
        }
		BaseView av = getActiveView();
		if(av != null)
		{
			return av.onKeyUpView(keyCode, event);
		}
        return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(UiInterface.this.isAnimationPlaying()){
            return true;
        }
		BaseView av = getActiveView();
		if(av != null)
		{
			return av.onTouchEventView(event);
		}
        return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BaseView av = getActiveView();
		if(av != null)
		{
			av.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void setViewFlipper(ViewFlipper viewFlipper) {
		this.viewFlipper = viewFlipper;
	}
	
	public int getCallbackVersion()
	{
		// Defaults to 1 when no adapter is set or version() throws.
		int callbackVer = 1;
		if(mICallbackVersion != null)
		{
			try {
				callbackVer = mICallbackVersion.version();
			} catch (Exception e) {}
		}
		return callbackVer;
	}
	
	public void cancelImage(int viewId){
		if(mIViewCallback!=null){
			mIViewCallback.cancelImage(viewId);
		}
	}
	
    public void notifyObserverWillDeleted(int viewId) {
        if (mIViewCallback != null) {
            mIViewCallback.notifyObserverWillDeleted(viewId);
        }
    }

	@Override
	public void setDbDataIter(Object dbDataIter) {
		
	}

	@Override
	public void setNetWorkStateIter(Object iter) {
		
	}

	@Override
	public void setViewIter(Object iter) {
		// Page numbering and the main-view calls below only work once this has been set.
		mIViewCallback = new ViewAppCallbackAdapter(iter);
	}
	
    @Override
    public void setMapPath(String mapString) {
        // Parsed here; startUI later passes the result to the first page.
        mMapPath.toMapPath(mapString);
    }

	public boolean isDetailShow() {
		// False when no host callback is set.
		return (mIViewCallback != null) ? mIViewCallback.isDetailShow() : false;
	}

	public void activeMainView(int viewId, int mAnimationDirection, Object mInputObj, MapPath mMapPath, Activity curActivity) {
		// These forward to the host callback and do nothing without it.
		if(mIViewCallback != null)
			mIViewCallback.activeMainView(viewId, mAnimationDirection, mInputObj, mMapPath,curActivity);
	}
	
	public void activeMainViewForResult(int viewId, int mAnimationDirection, Object mInputObj, MapPath mMapPath, int requestId, Activity curActivity) {
		if(mIViewCallback != null)
			mIViewCallback.activeMainViewForResult(viewId, mAnimationDirection, mInputObj, mMapPath, requestId, curActivity);
	}
	
	public void backToMainPreView(int animation, Activity curActivity) {
		if(mIViewCallback != null)
			mIViewCallback.backToMainPreView(animation, curActivity);
	}
}
