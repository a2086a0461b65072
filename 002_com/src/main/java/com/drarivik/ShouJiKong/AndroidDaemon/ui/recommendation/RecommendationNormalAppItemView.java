/*
 * Renders one row of a recommendation list: an app icon with optional badges, the name with an
 * optional rank index, a download-count line, size text and an action button whose text and
 * colours follow the app's download state. bindApp must run before the other calls, because it
 * stores the ListAppBean that the click tags, the extra-list description and the progress updates
 * all read. At the end of each bind, the row registers itself with the app's DownloadInfo, if one
 * exists. onProgress then posts a Message to the MessageCallback field, which rewrites the
 * percentage and, at 100, switches the button to its finished state. A RecommendationRowLayout can
 * be attached beneath the description with addExtraView and refilled with bindExtraList.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CountFormatter;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordListBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageViewNew;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendationRowLayout;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.ProgressListener;
import com.drarivik.common.kinfoc.MapPath;

import java.util.ArrayList;

public class RecommendationNormalAppItemView extends RelativeLayout implements ProgressListener
{
    private AppIconImageViewNew appIcon;
    private TextView subText;
    private TextView nameText;
    private TextView rankText;
    private TextView sizeText;
    private FrameLayout patchContainer;

    private ImageView kindBadge;
    private ImageView signBadge;
    private ImageView upgradeBadge;

    private View dividerTop;
    private View dividerBottom;

    private TextView descText;
    private RecommendationRowLayout extraList;
    private RelativeLayout extraContainer;

    public Button actionButton;
    ListAppBean appBean;
    private int position;

    /**
     * The class body never reads this flag or pageSize.
     */
    public Boolean selected=false;
    private DownloadInfo downloadInfo = null;

    private final int pageSize=8;

    private boolean showIndex;
    public final int getPosition(){return position;} 
    public final void setPosition(int newposition){position = newposition;} 
    public final void disableIndex(){showIndex = false;}

    public RecommendationNormalAppItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        extraList = null;
        // A position of -1 means no "N." prefix is added to the name in bindApp until setPosition
        // supplies a real index.
        position = -1;
        showIndex = true;

        // The context is kept for later lookups of resources and strings, and for the
        // BasicActivity check that picks the image-loader view id.
        this.context = context;
        initViews();
    }

    public RecommendationNormalAppItemView(Context context)
    {
        super(context);

        extraList = null;
        position = -1;
        showIndex = true;

        this.context = context;
        initViews();
    }

    /**
     * The tags capture appBean and position as they are when this is called, so it belongs after
     * bindApp and setPosition. A shared listener can then read both back from the clicked button.
     * A null listener or button leaves the button untouched.
     */
    public final void setDownloadClickListener(View.OnClickListener l)
    {
        if (actionButton == null || l == null)
            return;
        actionButton.setOnClickListener(l);
        actionButton.setTag(R.id.downloadbutton, appBean);
        actionButton.setTag(R.id.tag_View, new Integer(position));
        actionButton.setTag(-1, "MyAppendView");
    }

    public final void setItemClickListener(View.OnClickListener l)
    {
        if (l == null)
            return;
        setOnClickListener(l);
        // The row is tagged with the bean under the same key as the button, so one listener can
        // serve both.
        setTag(R.id.downloadbutton, appBean);
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_baserow_item, this);

        appIcon = (AppIconImageViewNew)findViewById(R.id.iconNew);
        kindBadge = (ImageView)findViewById(R.id.signature);
        signBadge = (ImageView)findViewById(R.id.signature_bg);
        upgradeBadge = (ImageView)findViewById(R.id.upgradebutton);
        nameText = (TextView)findViewById(R.id.title);
        rankText = (TextView)findViewById(R.id.subtitle);
        subText = (TextView)findViewById(R.id.id_sub_title);
        sizeText = (TextView)findViewById(R.id.sizetext);
        patchContainer = (FrameLayout)findViewById(R.id.sizeparent_title);
        dividerTop = findViewById(R.id.divider_top);
        dividerBottom = findViewById(R.id.divider_bottom);

        actionButton = (Button)findViewById(R.id.downloadbutton);

        descText = (TextView)findViewById(R.id.baserow_desc);
        // Giving the description its own listener makes it clickable, so taps on it are handled
        // here and do not reach the row's click listener.
        descText.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public final void onClick(View v)
            {}
        });
        extraContainer = (RelativeLayout)findViewById(R.id.baserow_extra_contailer);
    }

    /**
     * Each bind overwrites every view whose state depends on the bean, because a recycled row may
     * still show a previous app. The exceptions are noted below, where a value can keep its old
     * state.
     */
    public final void bindApp(ListAppBean app, Boolean loadflag)
    {
        appBean = app;
        AppIconImageViewNew appIcon = this.appIcon;
        String url = ImageUtil2.buildThumbnailUrl(this.appBean.getLogoUrl(), this.appBean.getLogoThUrls());

        ListAppBean listbean = this.appBean;
        // Icons are fetched when the image-display preference is on or the network type is neither
        // 1 nor 2. Otherwise the default picture is shown, and the app-mark block below still
        // decides the badge.
        if (AppMarketPrefs.isImgDisplay() || (ConnectionChangedReceiver.networkType != 1 && ConnectionChangedReceiver.networkType != 2))
        {
            int viewId = -1;
            if (context instanceof BasicActivity)
            {
                viewId = ((BasicActivity)context).getViewId();
            }
            int id = listbean.getId();
            // State 0 is an ordinary app row. Its id is recorded on the icon before loading, so
            // setBitmapIfIdMatches has an id to compare against. A cached bitmap is applied at
            // once, while a null result leaves the applogo placeholder.
            if (listbean.getState() == 0)
            {
                int imageId = id;
                appIcon.setImageId(imageId);
                AppIconLoadCallback cb = new AppIconLoadCallback(this, appIcon, listbean, viewId);

                CachedBitmap cb2;

                cb2 = ImageLoader2.getInstance().loadImage(viewId, url, id, 8, cb, loadflag);

                if (cb2 != null)
                {
                    appIcon.setBitmapIfIdMatches(imageId, cb2, viewId);
                }
                else
                {
                    appIcon.setBitmapResource(R.drawable.applogo);
                }
            }
            else if (listbean instanceof PushRecordListBean)
            {
                PushRecordListBean pushRecord = (PushRecordListBean)listbean;
                int action = pushRecord.getMinVersion();
                if (action > 1)
                {
                    id = pushRecord.getId();
                    int imageId = pushRecord.getVisible();
                    if (imageId == -1) imageId = id;
                    appIcon.setImageId(imageId);
                    if(url!=null){
                    	 AppIconLoadCallback cb = new AppIconLoadCallback(this, appIcon, listbean, viewId);
                         CachedBitmap cb2 = ImageLoader2.getInstance().loadImage(viewId, url, imageId, 8, cb, loadflag);
                         if (cb2 != null)
                         {
                             appIcon.setBitmapIfIdMatches(imageId, cb2, viewId);
                         }
                         else
                         {
                             appIcon.setBitmapResource(R.drawable.applogo);
                         }
                    }else{
                    	 appIcon.setBitmapResource(R.drawable.applogo);
                    }
                   

                    Logger.debug("RecommendationNormalAppItemView", "loading image:" + url + " action:" + pushRecord.getMinVersion() + " id:" + pushRecord.getId());
                }
                else if (action == 1)
                {
                    id = pushRecord.getId();
                    appIcon.setImageId(id);
                    appIcon.setBitmapResource(R.drawable.playbutton);
                }
            }
        }
        else
        {
            appIcon.setBadgeIndex(-1);
            appIcon.setBitmapResource(R.drawable.defaultpic);
        }
        
        // App mark badge on the icon
		if (this.appBean != null) {
			// A blank mark clears the badge, and marks 1 to 10 map to the same badge index. For
			// example, "3" gives index 3, while "11" gives -1. A non-numeric mark makes
			// Integer.parseInt throw NumberFormatException out of bindApp.
			if (StringUtil2.isBlank(this.appBean.getmAppMark())) {
				appIcon.setBadgeIndex(-1);
			} else {
				int appMarkIndex = Integer.parseInt(this.appBean.getmAppMark());
				if (1 == appMarkIndex) {
					appIcon.setBadgeIndex(1);
				} else if (2 == appMarkIndex) {
					appIcon.setBadgeIndex(2);
				} else if (3 == appMarkIndex) {
					appIcon.setBadgeIndex(3);
				} else if (4 == appMarkIndex) {
					appIcon.setBadgeIndex(4);
				} else if (5 == appMarkIndex) {
					appIcon.setBadgeIndex(5);
				} else if (6 == appMarkIndex) {
					appIcon.setBadgeIndex(6);
				} else if (7 == appMarkIndex) {
					appIcon.setBadgeIndex(7);
				} else if (8 == appMarkIndex) {
					appIcon.setBadgeIndex(8);
				} else if (9 == appMarkIndex) {
					appIcon.setBadgeIndex(9);
				} else if (10 == appMarkIndex) {
					appIcon.setBadgeIndex(10);
				} else {
					appIcon.setBadgeIndex(-1);
				}
			}
		}

		// App kind badge beside the icon
		if (this.appBean != null) {

			if (StringUtil2.isBlank(this.appBean.getmAppKindId())) {
				kindBadge.setVisibility(View.GONE);
			} else {
				int appKind = Integer.parseInt(this.appBean.getmAppKindId());

				// Kind 0 hides the badge, 1 shows the music picture and 2 shows the hand picture.
				// Any other number leaves the badge's visibility as the previous bind set it.
				switch (appKind) {
				case 0:
					kindBadge.setVisibility(View.GONE);
					break;

				case 1:
					kindBadge.setVisibility(View.VISIBLE);
					kindBadge.setBackgroundResource(R.drawable.recommendation_music);
					break;

				case 2:
					kindBadge.setVisibility(View.VISIBLE);
					kindBadge.setBackgroundResource(R.drawable.recommendation_hand);
					break;
				default:
					break;
				}
			}
		}

		// The sub text is made visible on every bind because the push-record branch below hides
		// it.
		subText.setVisibility(View.VISIBLE);
		// Button state by download type
		if (appBean.getDownLoadType() == 0
				|| appBean.getDownLoadType() == -1
				|| appBean.getDownLoadType() == 1
				|| appBean.getDownLoadType() == -3) {
			// 下载中
			actionButton.setTextColor(context.getResources().getColorStateList(R.color.btn_transparent_verygreen));
			actionButton.setText(appBean.getTempprogressdata() + "%");
			actionButton.setBackgroundDrawable(null);
		} else if (appBean.getDownLoadType() == 3) {
			actionButton.setBackgroundResource(R.drawable.button_waiting);
			actionButton.setText(R.string.appitem_waitinginstall);
			actionButton.setTextColor(context.getResources().getColorStateList(R.drawable.btn_text_green));
		} else if (appBean.getDownLoadType() == 2) {
			// Signature types 1 and 2 use the red button background throughout this class.
			if (appBean.getSignatureType() == 1
					|| appBean.getSignatureType() == 2) {
				actionButton
						.setBackgroundResource(R.drawable.button_remcommendfsapp_red);
			} else {
				actionButton.setBackgroundResource(R.drawable.button_green);
			}
			actionButton.setText(R.string.appitem_waitingforinstall);
			actionButton.setTextColor(Color.WHITE);
		} else if (appBean.getDownLoadType() == -2) {
			actionButton.setTextColor(Color.WHITE);

			if (appBean.isUpgradeListbean()) {
				// 设置按钮背景
				if (appBean.getSignatureType() == 1
						|| appBean.getSignatureType() == 2) {
					actionButton
							.setBackgroundResource(R.drawable.button_remcommendfsapp_red);
				} else if (appBean.getSignatureType() == 4) {
					actionButton.setBackgroundResource(R.drawable.button_green);
					patchContainer.setVisibility(View.VISIBLE);
					sizeText.setText(appBean.getSize() + "M");
					subText.setText(Html.fromHtml("<font color=#60ad1c>"
							+ appBean.getPatchSize2() + "M"));
				} else {
					actionButton.setBackgroundResource(R.drawable.button_green);
				}

				actionButton.setText(R.string.appitem_upgrade);
			} else {
				actionButton.setText(R.string.appitem_download);
				actionButton.setBackgroundResource(R.drawable.button_green);
			}
		} else if (appBean.getDownLoadType() == 8) {
			actionButton.setBackgroundResource(R.drawable.button_green);
			actionButton.setText(R.string.appitem_appcenterviewapp);
			actionButton.setBackgroundDrawable(null);
			appBean.setDownLoadType(8);
			actionButton.setTextColor(context.getResources().getColorStateList(R.color.btn_transparent_verygreen));
		} else if (appBean.getDownLoadType() == 7) {
			actionButton.setText(R.string.appitem_waitingforinstall);
			actionButton.setBackgroundResource(R.drawable.button_green);
			actionButton.setTextColor(Color.WHITE);
			// After being drawn, type 7 is stored as 2, so later binds take the type-2 branch.
			appBean.setDownLoadType(2);
		}

		rankText.setText(CountFormatter.formatCount(context,
				appBean.getDownloadRankInt(), 1));
		String appName = this.appBean.getName();

		// The name is shortened only while the kind badge is visible. For example,
		// "WeatherForecast" becomes "WeatherF...".
		if (this.kindBadge.getVisibility() == View.VISIBLE
				&& !StringUtil2.isBlank(appName) && appName.length() > 8) {
			appName = appName.substring(0, 8) + "...";
		}

		// A position of 0 shows as "1.Name". Rows with no position, or whose index was turned off
		// with disableIndex, show the bare name.
		if (-1 != position && showIndex) {
			this.nameText.setText((position + 1) + "." + appName);
		} else {
			this.nameText.setText(appName);
		}

		// The full size replaces the patch display for every non-patch app. For type 4, the patch
		// texts set above are kept.
		if (appBean.getSignatureType() != 4) {
			// 隐藏补丁大小
			patchContainer.setVisibility(View.GONE);
			subText.setText(appBean.getSize() + "M");
		}

		if (appBean instanceof PushRecordListBean) {
			PushRecordListBean listbean1 = (PushRecordListBean) appBean;
			String title = listbean1.getNotice();
			int action = listbean1.getMinVersion();
			// A state-1 push record shows its notice as the name and its title in place of the
			// download count, and hides the size views. Type 9 with no package name, or with
			// action 10303 or 10304, shows waiting-install.
			if (appBean.getState() == 1) {
				String pkgname = appBean.getPkname();
				this.nameText.setText(title);
				if (appBean.getDownLoadType() == 9) {
					if ((pkgname == null || pkgname.length() == 0)
							|| 10303 == action || 10304 == action) {
						actionButton
								.setBackgroundResource(R.drawable.button_green);
						actionButton
								.setTextColor(Color.WHITE);
						actionButton.setText(R.string.appitem_waitinginstall);
						appBean.setDownLoadType(9);
					}
				}

				// A value of 1 for getNumber shows a corner on the icon. With action 1 and a
				// positive insert type, a title with that number is shown instead.
				if (action == 1 && listbean1.getNumber() == 1
						&& listbean1.getInsertType() > 0) {
					appIcon.setTitle(true, listbean1.getInsertType() + "");
				} else if (listbean1.getNumber() == 1) {
					appIcon.setCornerVisible(true);
				} else {
					appIcon.setCornerVisible(false);
					appIcon.setTitle(false, null);
				}
				subText.setVisibility(View.GONE);
				this.sizeText.setVisibility(View.GONE);
				this.patchContainer.setVisibility(View.GONE);
				this.rankText.setText(listbean1.getTitle());
			}
		}

		// The row for this application's own package gets a disabled grey button, with a red or
		// plain background chosen by signature type.
		if (StringUtil2.isEqual(this.appBean.getPkname(),
				"com.drarivik.ShouJiKong.AndroidDaemon")) {
			actionButton.setEnabled(false);
			actionButton
					.setTextColor(context.getResources().getColor(R.color.btnText_gray));
			if (appBean.getSignatureType() == 1
					|| appBean.getSignatureType() == 2) {
				actionButton
						.setBackgroundResource(R.drawable.batterywarn_button_forwardmybatterybtn_red);
			} else {
				actionButton
						.setBackgroundResource(R.drawable.batterywarn_button_forwardmybatterybtn);
			}
		} else {
			actionButton.setEnabled(true);
		}

		signBadge.setVisibility(View.GONE);
		upgradeBadge.setVisibility(View.GONE);
		// Only an app that already has a DownloadInfo gets this row as its download task. That
		// task is what routes progress into onProgress.
		downloadInfo = null;
		downloadInfo = AppDownloadManager.getInstance().getDownloadInfo(appBean.getId());
		if (downloadInfo != null)
			downloadInfo.setDownloadTask(this);
	}

    public final Button getActionButton()
    {
        return actionButton;
    }

    Context context;
    public final AppIconImageViewNew getIconView()
    {
        return appIcon;
    }

    /**
     * The view is placed below the description inside the extra container. It must be a
     * RecommendationRowLayout, because the cast comes after it has already been added. The
     * description is refreshed at once.
     */
    public final void addExtraView(View extra)
    {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.BELOW, R.id.baserow_desc);
        extraContainer.addView(extra, p);

        extraList = (RecommendationRowLayout)extra;
        updateDescription();
    }

    public final boolean hasExtraView()
    {
        return extraList != null;
    }

    /**
     * This needs addExtraView to have run first, since it calls straight into extraList.
     */
    public final void bindExtraList(ArrayList<ListAppBean> datalist, String pkgName, View.OnClickListener clickshowlistener, final MapPath mapPath)
    {
        extraList.rebindItems(datalist, pkgName, clickshowlistener, mapPath);
        updateDescription();
    }

    /**
     * The description and the extra list are shown or hidden together. If no extra list has been
     * added, only the description changes.
     */
    public final void setExtraVisible(boolean visible)
    {
        if (visible)
        {
            descText.setVisibility(View.VISIBLE);
            if (extraList != null)
                extraList.setVisibility(View.VISIBLE);
        }
        else
        {
            descText.setVisibility(View.GONE);
            if (extraList != null)
                extraList.setVisibility(View.GONE);
        }
    }

    /**
     * This reads appBean, so it needs bindApp to have run. The first child's description is used
     * when present. An empty one falls back to the recommended-text string formatted with the app
     * name. With no children, the text is left unchanged.
     */
    private void updateDescription()
    {
        if (appBean.children != null && appBean.children.size() > 0)
        {
            if (TextUtils.isEmpty(appBean.children.get(0).getDescription()))
            {
                descText.setText(context.getString(R.string.onetap_top_text_recommended, appBean.getName()));
            }
            else
            {
                descText.setText(appBean.children.get(0).getDescription());
            }
        }
    }

    public final void setDividersVisible(int visibility)
    {
        if (visibility == View.VISIBLE)
        {
            dividerTop.setVisibility(GONE);
            dividerBottom.setVisibility(GONE);
        }
        else
        {
            dividerTop.setVisibility(VISIBLE);
            dividerBottom.setVisibility(VISIBLE);
        }
    }

	/**
	 * Updates for other app ids are ignored. The third argument is stored on the bean and also
	 * sent as msg.what, with the id as msg.obj. Views are not touched here: the message goes
	 * through ActivityNavigator to the handler below.
	 */
	@Override
	public void onProgress(int id, int progress, int size) {
		if (id == appBean.getId()) {
			appBean.setTempprogressdata(size);
			Message msg = new Message();
			msg.what = size;
			msg.obj = id;
			ActivityNavigator.getInstance().sendMessage(msg, handler);
		}

	}

	private MessageCallback handler = new MessageCallback() {

		@Override
		public final void onMessage(Message message) {
			if (message == null || message.obj == null) {
				return ;
			}
			// The id is checked again on delivery because the row may have been rebound to another
			// app after the message was posted.
			int id = (Integer) message.obj;
			if (id != appBean.getId()) {
				return;
			}
			actionButton.setTextColor(context.getResources().getColorStateList(
					R.color.btn_transparent_verygreen));
			// When the sizes are floating-point, a size of 10, a patch size of 4 and progress of
			// 50 give a base of 60 plus 50 × 0.4, so the button reads 80%.
			if (appBean.getSignatureType() == 4) {
				// Patch upgrade: the unchanged part counts as already downloaded
				int percent = (int) ((int) ((appBean.getSize() - appBean.getPatchSize2()) / appBean.getSize() * 100.0)
						+ appBean.getTempprogressdata() * (appBean.getPatchSize2() / appBean.getSize()));

				actionButton.setText(percent + "%");
			} else {
				actionButton.setText(appBean.getTempprogressdata() + "%");
			}
			// The value 100 in what marks completion. If CConstant.isRunning is set, the button
			// becomes the view-app state (type 8); otherwise it shows waiting-for-install on
			// green.
			if (message.what == 100) {
				if (CConstant.isRunning ) {
					actionButton.setText(R.string.appitem_appcenterviewapp);
					actionButton.setBackgroundDrawable(null);
					appBean.setDownLoadType(8);
					actionButton.setTextColor(context.getResources()
							.getColorStateList(R.color.btn_transparent_verygreen));
				}
				else
				{
					actionButton.setBackgroundResource(R.drawable.button_green);
					actionButton.setTextColor(Color.WHITE);
					actionButton.setText(context.getResources().getString(R.string.appitem_waitingforinstall));
				}

			}
		}
	};
}
