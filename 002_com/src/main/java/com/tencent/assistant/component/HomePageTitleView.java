/*
 * Home top bar inflated into itself from a layout holding a logo, a search entry text, a search
 * button and a download progress button. The two search views get separate listener instances of
 * the same class, each view tagged with its own slot id. The logo listener is given this view,
 * next to the package-visible click counter, click time, enabled flag and the rotateLogo, showTip
 * and enableLogoClick helpers. The download button registers its listeners at construction, and
 * pauseDownloadButton and resumeDownloadButton unregister and re-register them.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.login.data.AccountInfo;

/**
 * 首页标题栏，包括搜索输入框和搜索按钮
 */
public class HomePageTitleView extends RelativeLayout {
    public interface LogoClickEventListener {
        /**
         * The empty default lets an implementer skip the callback.
         */
        default void onLogoClick() {
        }
    }

    Context context;

    TextView searchEnterView;
    private View searchBtnView;
    private DownloadProgressButton downloadButton;

    private View logoView;
    
    LogoClickEventListener logoClickEventListener;

    /**
     * Click bookkeeping kept package-visible; setLoginState sets logoClickEnabled back to true.
     */
    long lastLogoClickTime = 0;
    int logoClickCount = 0;
    boolean logoClickEnabled = true;

    private View.OnClickListener searchEnterClickListener = 
        new HomePageTitleSearchClickListener(this);
    
    private View.OnClickListener searchBtnClickListener = 
        new HomePageTitleSearchClickListener(this);
        
    private View.OnClickListener logoTipsClickListener = new HomePageTitleLogoTipsListener(this);
     
    public HomePageTitleView(Context context) {
        super(context);
        initView(context);
    }
    
    public HomePageTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public HomePageTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    private void initView(Context context) {
        this.context = context;

        // Inflating with this view as root attaches the layout first, so the findViewById calls
        // below find its views.
        inflate(this.context, R.layout.home_page_title_view, this);

        setBackgroundResource(R.drawable.topbar);

        logoView = findViewById(R.id.logo);
        logoView.setOnClickListener(logoTipsClickListener);

        searchEnterView = (TextView) findViewById(R.id.search_enter);
        // The slot tags "01_001" and "01_002" set the entry text and the button apart, although
        // they use listeners of the same class.
        searchEnterView.setTag(R.id.tma_st_slot_tag, "01_001");
        searchEnterView.setOnClickListener(searchEnterClickListener);
        // The entry starts with the app name; setSearchHint replaces it only with a non-empty
        // hint, so null or "" keep the current text.
        searchEnterView.setText(R.string.app_name);

        searchBtnView = findViewById(R.id.search_btn);
        searchBtnView.setTag(R.id.tma_st_slot_tag, "01_002");
        searchBtnView.setOnClickListener(searchBtnClickListener);

        downloadButton = (DownloadProgressButton) findViewById(R.id.down_layout);
        // Calling resumeDownloadButton without an earlier pauseDownloadButton calls
        // registerListeners a second time.
        downloadButton.registerListeners();
    }

    public void resumeDownloadButton() {
        downloadButton.registerListeners();
    }

    public void pauseDownloadButton() {
        downloadButton.unregisterListeners();
    }

    public void setSearchHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            searchEnterView.setText(hint);
        }
    }

    public String getSearchText() {
        return searchEnterView.getText().toString();
    }

    public void setLogoClickListener(LogoClickEventListener listener) {
        logoClickEventListener = listener;
    }

    public void setLogoClickEventListener(LogoClickEventListener listener) {
        setLogoClickListener(listener);
    }
    
    final void enableLogoClick() {
        logoClickEnabled = true;
    } 
    
    final void rotateLogo() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.logo_rotate);
        logoView.startAnimation(animation);
    }
    
    private String getRandomTip(boolean flag) {
        String[] tips = null;
        // true picks index 0 to 3 from logo_tips1 and false picks 0 to 5 from logo_tips2, because
        // Math.random() is below 1. Arrays with fewer than four or six entries would throw
        // ArrayIndexOutOfBoundsException.
        if (flag) {
            tips = getResources().getStringArray(R.array.logo_tips1);
            return tips[(int)(Math.random() * 4)];
        } else {
            tips = getResources().getStringArray(R.array.logo_tips2);
            return tips[(int)(Math.random() * 6)];
        }
    }
    
    final void showTip(String tip) {
        Toast tips = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
        // Anchored at top-left, 10 pixels in, just below this bar: for a bar 120 pixels tall the
        // toast sits at y 135.
        tips.setGravity(Gravity.TOP | Gravity.LEFT, 10, getHeight() + 15);
        tips.show();
    }

    /** The signed-in user's account, or null while nobody is signed in. */
    public void setAccountInfo(AccountInfo info) {
        // A null account maps to signed out.
        setLoginState(info != null);
    }

    /** Whether somebody is signed in (the logo's tips speak to them). */
    public void setLoginState(boolean loggedIn) {
        // Every call re-enables logo clicks and stores the flag as this view's tag as a Boolean,
        // which replaces any tag set before.
        logoClickEnabled = true;
        setTag(loggedIn);
    }
}
