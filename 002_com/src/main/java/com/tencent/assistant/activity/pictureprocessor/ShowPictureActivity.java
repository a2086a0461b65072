/*
 * Full-screen picture viewer: it reads picture URLs, thumbnails, a start position and an image
 * position from the launch intent, then pages through them in a MyViewPager backed by
 * PictureAdapter. A dot indicator tracks the page. A background cover fades in on open and fades
 * out on close. finish first tries the adapter's exit animation, and onAnimationEnd completes the
 * close. Key presses are swallowed while an animation runs.
 */
package com.tencent.assistant.activity.pictureprocessor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.PictureAdapter;
import com.tencent.assistant.component.MyViewPager;
import com.tencent.assistant.component.PicView;
import com.tencent.assistant.component.StrinptTipsView;

import java.util.ArrayList;
import java.util.List;

public class ShowPictureActivity extends Activity implements Animation.AnimationListener {
 
    private MyViewPager viewPager;
    private View cover;
    private String currentUrl;
    private List<String> thumbnails = new ArrayList<String>();
    private int startPos = 0;
    /**
     * Holds the single imagePos array from the intent, which may be null, and is handed to the
     * adapter.
     */
    private ArrayList<int[]> imagePositions = new ArrayList<int[]>();
    
    ArrayList<String> picUrls;
    private boolean animating = false;
    StrinptTipsView pointView;
    PictureAdapter adapter;
    int selectedIndex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_pic_view);
        
        // Must be created before readIntent, which passes image positions and the start position
        // to the adapter.
        adapter = new PictureAdapter(this);
        
        Intent intent = getIntent();
        readIntent(intent);
        initViewPager();
        showCover();

    }

    private void readIntent(Intent intent) {
        ArrayList<String> picList = intent.getStringArrayListExtra("picUrls");
        if (picList != null) {
            if (picList.size() > 0) {                                               
                picUrls = picList;
                startPos = intent.getIntExtra("startPos", 0);
                // An out-of-range start position falls back to the first URL.
                if (startPos < picUrls.size()) {
                    currentUrl = picUrls.get(startPos);
                } else {
                    currentUrl = picUrls.get(0);
                }
                
                ArrayList<String> thumbList = intent.getStringArrayListExtra("thumbnails");
                if(null != thumbList){
                	thumbnails.addAll(thumbList);
                }
                
                int[] imagePos = intent.getIntArrayExtra("imagePos");
                imagePositions.add(imagePos);
                adapter.setImagePositions(imagePositions);                
                
                // findStartIndex replaces startPos with the first index whose URL equals
                // currentUrl. For [a, b, c] with startPos 5, currentUrl is a and startPos becomes
                // 0. For [a, b, a] with startPos 2, it also becomes 0.
                startPos = intent.getIntExtra("startPos", 0);
                findStartIndex();
                adapter.setStartPosition(startPos);
            } else {
                picUrls = new ArrayList<String>();
                Toast.makeText(this, R.string.no_picture_to_show, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            picUrls = new ArrayList<String>();
            Toast.makeText(this, R.string.no_picture_to_show, Toast.LENGTH_SHORT).show();
            finish();
        } 
    }

    private void initViewPager() {
        // Returning here leaves cover null, which finish uses to close at once.
        if (picUrls == null || picUrls.size() == 0){
            return;
        }
        pointView = (StrinptTipsView) findViewById(R.id.point);
        cover = findViewById(R.id.cover);
        viewPager = (MyViewPager) findViewById(R.id.myViewPager);
        viewPager.setAdapter(adapter);
        adapter.setData(picUrls,thumbnails); 
        adapter.setClickListener(new PictureClickListener(this));
        viewPager.setOnPageChangeListener(new PicturePageChangeListener(this));      
        viewPager.setCurrentItem(startPos);
        
        if (picUrls != null) {
            pointView.updateDots(picUrls.size(), startPos);
        }
    }
   
    private void updateCurrentUrl(int index) {
        currentUrl = adapter.getUrl(index);
    }

    private void findStartIndex() {
        if (picUrls != null && currentUrl != null) {
            for (int i = 0; i < picUrls.size(); i++) {
                String url = picUrls.get(i);
                if (currentUrl.equals(url)) {
                    startPos = i;
                    break;
                }
            }
        }
        selectedIndex=startPos;
    }
    
    @Override
    public void finish() {
        // 没有图片时视图未初始化，直接关闭
        if (cover == null) {
            super.finish();
            return;
        }
        hideCover();     
        // When the adapter starts no exit animation, the activity closes now. Otherwise the close
        // waits for onAnimationEnd.
        if(!adapter.startExitAnimation(this, selectedIndex)){
            super.finish();
        }
    }

    private void showCover() {
        if (picUrls == null || picUrls.size() == 0){
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        cover.startAnimation(animation);
        cover.setVisibility(View.VISIBLE);
    }

    /**
     * The cover's visibility is not changed here; onAnimationEnd hides it.
     */
    private void hideCover() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(350);
        cover.startAnimation(animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        cover.setVisibility(View.GONE);
        animating = false;
        // Calls the base finish, not the override above, so the exit animation is not started a
        // second time.
        super.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }

	@Override
	public void onDestroy() {
		if (viewPager != null) {
			// Each PicView child gets onLoadStart before the base onDestroy runs.
			for (int i = viewPager.getChildCount() - 1; i >= 0; i--) {
				View v = viewPager.getChildAt(i);
				if (v instanceof PicView) {
					PicView picView = (PicView) v;
					picView.onLoadStart();
				}
			}
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows key presses, including back, so finish cannot start again while
        // an animation is running.
        if (animating) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    
	}
}
