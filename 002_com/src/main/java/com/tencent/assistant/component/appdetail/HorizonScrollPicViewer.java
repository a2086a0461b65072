/*
 * Wraps a HorizonImageListView inflated from a layout and fills it from an app's data. setAppInfo
 * copies the video and snapshot lists, then fillImageList builds one url list, video covers first
 * and snapshots after, and hands it to the list with the gap dimension and a default drawable id.
 * initViews picks the picture height and sets it both on the list's layout params and as its item
 * height. A touch down on a row that can scroll is reported to the picture viewer listener.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.assistant.component.appdetail.AppdetailViewPager.IHorizonScrollPicViewer;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.protocol.jce.ApkInfo;
import com.tencent.assistant.protocol.jce.SnapshotsPic;
import com.tencent.assistant.protocol.jce.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的图片控件
 */
public class HorizonScrollPicViewer extends LinearLayout {

    HorizonImageListView imageListView;
    Context context;
    private LayoutInflater inflater;
    private int picHeight;
    private IPicViewerListener picViewerListener;
    IShowPictureListener showPictureListener;
    /**
     * True on Wi-Fi or 3G; then each snapshot's large url is used instead of its small one.
     */
    boolean wifiConnected;
    private float touchX;

    public HorizonScrollPicViewer(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public HorizonScrollPicViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    List snapshots = new ArrayList();
    List videos = new ArrayList();

    /**
     * Java runs field initializers before the constructor body, so this is set by the time
     * initViews passes it to the list.
     */
    private IHorizonImageListViewListener imageListListener = new ImageListListener(this);


    public void setAppInfo(ApkInfo info) {
        // Once snapshots are held, later calls do nothing. An info carrying only videos leaves
        // snapshots empty, so a later call can still replace the lists.
        if (info == null || snapshots.size() > 0) {
            return;
        }

        // These locals shadow the fields of the same names; the fields are filled from them below.
        List snapshots = info.snapshotsUrl;
        List videos = info.videoList;
        if (snapshots == null && videos == null) {
            return;
        }
        if (videos != null) {
            this.videos.clear();
            this.videos.addAll(videos);
        }

        if (snapshots != null) {
            this.snapshots.clear();
            this.snapshots.addAll(snapshots);
        }

        fillImageList();
        requestLayout();
    }

    /**
     * Example: two videos and three snapshots give five urls, with list positions 0 and 1 holding
     * the video covers and 2 to 4 the snapshots.
     */
    private void fillImageList() {
        ArrayList picturesUrl = new ArrayList();

        for (Video v : (List<Video>) videos) {
            picturesUrl.add(v.picUrl);
        }

        for (SnapshotsPic sp : (List<SnapshotsPic>) snapshots) {
            if (wifiConnected) {
                picturesUrl.add(sp.largeUrl);
            } else {
                picturesUrl.add(sp.smallUrl);

            }
        }
        imageListView.setPictures(picturesUrl, (int) getResources().getDimension(R.dimen.app_detail_pic_gap), R.drawable.pic_default_big);
    }

    private void initViews() {
        if (NetworkUtils.isWifi() || NetworkUtils.is3G()) {
            wifiConnected = true;
            picHeight = (int) context.getResources().getDimension(R.dimen.app_detail_pic_height_wifi3g);
        } else {
            wifiConnected = false;
            picHeight = (int) context.getResources().getDimension(R.dimen.app_detail_pic_height_wifi3g);
        }
        View view = inflater.inflate(R.layout.horizon_image_scroll_listview, this);
        imageListView = (HorizonImageListView) view.findViewById(R.id.imageListView);
        // The cast holds only if the inflated layout places the list inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageListView.getLayoutParams();
        params.height = picHeight;
        imageListView.setItemHeight(picHeight);
        imageListView.setListener(imageListListener);
    }

    public void refresh() {
        if (null != imageListView) {
            imageListView.refreshPictures();
        }
    }

    public void clear() {
        if (null != imageListView) {
            imageListView.clearPictures();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // The listener hears of the press only when hasOverflow reports the row can scroll;
            // the press X is recorded either way, and the super result is returned unchanged.
            case MotionEvent.ACTION_DOWN:
                if (picViewerListener != null) {
                    if (imageListView.hasOverflow()) {
                        picViewerListener.onTouchDown();
                    }
                }
                touchX = ev.getX();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Also handed to the image list, which stores it; this relies on initViews having run, which
     * both constructors do.
     */
    public void setPicViewerListener(IPicViewerListener picViewerListener) {
        this.picViewerListener = picViewerListener;
        imageListView.setPicViewerListener(picViewerListener);
    }

    public void setShowPictureListener(IShowPictureListener showPictureListener) {
        this.showPictureListener = showPictureListener;
    }

    private IHorizonScrollPicViewer viewPagerListener = new ViewPagerPicListener(this);

    public IHorizonScrollPicViewer getViewPagerListener() {
        return viewPagerListener;
    }

    /** Told when a touch starts on the pictures while they can scroll, so the page lets them have it. */
    public interface IPicViewerListener {
        void onTouchDown();
    }

    /** Shows the tapped picture full screen: its position among the pictures and all their urls. */
    public interface IShowPictureListener {
        void showPicture(int position, ArrayList<String> urls);
    }
}
