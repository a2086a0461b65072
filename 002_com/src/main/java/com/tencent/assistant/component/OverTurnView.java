/*
 * Base for a two-child view switcher whose children a subclass supplies. The constructor calls
 * createChildView and then initAnimations, which registers the subclass as the factory and loads
 * the slide animations. flipNext shows the other child using the primary in/out pair.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public abstract class OverTurnView extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    private Context context = null;
    
    private Animation inAnimation;
    private Animation outAnimation;
    private Animation secondInAnimation;
    private Animation secondOutAnimation;
    
    public OverTurnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // createChildView runs during construction, before initAnimations and before any subclass
        // field initializers.
        createChildView(context);
        initAnimations();
    }
    
    public abstract void createChildView(Context context);
    
    protected void initAnimations() {
        // setFactory makes ViewSwitcher call the subclass's makeView to build its two children, so
        // makeView must work at this point.
        setFactory(this);
        
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.update_down_in);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.update_down_out);
        
        secondInAnimation = AnimationUtils.loadAnimation(context, R.anim.update_down_in);
        secondOutAnimation = AnimationUtils.loadAnimation(context, R.anim.update_down_out);
        
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }
    
    /**
     * Restores the primary animations if something replaced them, so every flip slides the same
     * way.
     */
    public void flipNext() {
    
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }

        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }

        showNext();
    }
}
