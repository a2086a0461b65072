/*
 * A smart card that lists displayCount apps taken from CardSubType.apps, starting at offset and
 * wrapping around. Each row shows the app's icon, name and size, a state button, up to two user
 * icons and an HTML description. Taps on a row or its button reach handleAppAction through
 * invokeAppAction, and that method picks a download action from the app's current state. initView
 * resets offset to 0 before the first render, renderContent reads offset through buildDisplayList,
 * and shownApps holds the items from the most recent render. A footer wired to
 * PersonalizedMoreListener appears only when the list holds at least twice displayCount apps.
 */
package com.tencent.assistant.component.smartcard;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.model.smartcard.CardSubType;
import com.tencent.assistant.model.smartcard.PersonalizedAppItem;
import com.tencent.assistant.model.smartcard.UserIconData;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartcardPersonalizedItem extends SmartcardBaseItem {
    private LinearLayout appListLayout;

    private View    titleLayout;
    private TextView titleView;
    private TextView descView;
    private ImageView dividerView;
    private ImageView closeButton;

    // Entry point used by the listener classes of this package
    static void invokeAppAction(SmartcardPersonalizedItem item, SimpleAppModel app, int position) {
        item.handleAppAction(app, position);
    }
    
    

    public SmartcardPersonalizedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartcardPersonalizedItem(Context context, CardData cardData, SmartcardListener listener) {
        super(context, cardData, listener);
    }

    public SmartcardPersonalizedItem(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!needsExposure) {
            needsExposure = true;
            reportExposure();
        }
    }

    @Override
    protected void initView() {
        contentView = inflater.inflate(R.layout.smartcard_personalized, this);
        titleLayout = this.findViewById(R.id.title_layout);
        titleView = (TextView) this.findViewById(R.id.title);
        descView = (TextView) this.findViewById(R.id.desc);
        closeButton = (ImageView) this.findViewById(R.id.close);
        dividerView = (ImageView) this.findViewById(R.id.divider);
        
        appListLayout = (LinearLayout) this.findViewById(R.id.app_list);

        // The first render always starts the window at the first app.
        offset = 0;

        renderContent();

    }

    @Override
    protected void refresh() {
        renderContent();
    }

    // Takes displayCount apps in a row, starting at offset and wrapping around the list
    private ArrayList<PersonalizedAppItem> buildDisplayList() {
        ArrayList<PersonalizedAppItem> retData = new ArrayList<PersonalizedAppItem>();
        // The copy has the same size as the model's list at this point, so indices computed from
        // the original's size stay in range for it.
        ArrayList<PersonalizedAppItem> cardData = new ArrayList<PersonalizedAppItem>(((CardSubType) cardModel).apps);
        
        int offSet = this.offset;
        // Only the local copy of the offset advances; this.offset is left unchanged by building
        // the list.
        for (int i = 0; i < ((CardSubType) cardModel).displayCount; i++) {
            // Indices wrap around with modulo. For example, with 5 apps, offset 4 and displayCount
            // 3, the indices are 4, 0, 1. An empty list would divide by zero here, which
            // renderContent's guard prevents.
            int index = offSet % ((CardSubType) cardModel).apps.size();
            retData.add(cardData.get(index));

            offSet = index + 1;

        }
        return retData;
    }

    /**
     * This holds the items behind the rows from the last render, and the same list object is
     * reused across renders.
     */
    private ArrayList<PersonalizedAppItem> shownApps;
    /**
     * Package-private start index into the model's apps for the displayed window.
     */
    int offset;

    private void renderContent() {
    	appListLayout.removeAllViews();
    	CardSubType mcardData = (CardSubType) cardModel;
        // The card collapses when there is nothing to show, and also when there are fewer apps
        // than displayCount, which would otherwise make the wrapped window repeat an app.
        if( mcardData == null
        		|| mcardData.displayCount <= 0
        		|| mcardData.apps == null 
        		|| mcardData.apps.size() ==0 
        		|| mcardData.apps.size() < mcardData.displayCount ){
        	setContentVisibility(View.GONE);
        	setBackgroundResource(android.R.color.transparent);
        	setPadding(0, 0, 0, 0);
        }
        else{
        	setBackgroundResource(R.drawable.bg_card_selector_padding);
            setContentVisibility(View.VISIBLE);
            if(mcardData.showClose){
            	closeButton.setVisibility(View.VISIBLE);
            } else{
            	closeButton.setVisibility(View.GONE);
            }
            // The close listener is set on every render, whether or not the button is visible.
            this.closeButton.setOnClickListener(closeClickListener);
            titleView.setText(mcardData.title);
            // The divider's top margin is 14dp without a description and 9dp with one, as in the
            // other list cards.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dividerView.getLayoutParams();
            if(TextUtils.isEmpty(mcardData.desc))
            {
                params.setMargins(0, DensityUtils.dip2px(14.0F), 0, 0);
            	descView.setVisibility(View.GONE);
            }else{
                params.setMargins(0, DensityUtils.dip2px(9.0F), 0, 0);
            	descView.setText(mcardData.desc);
            	descView.setVisibility(View.VISIBLE);
            }
            
            ArrayList<PersonalizedAppItem> apps = buildDisplayList();
            if (shownApps == null) {
                shownApps = new ArrayList<PersonalizedAppItem>();
            } else {
                shownApps.clear();
            }
            // shownApps receives every item in the window, including items whose rows are skipped
            // below, so it can hold more entries than there are rows.
            shownApps.addAll(apps);
            for (int i = 0; i < apps.size(); i++) {
                // Index i counts skipped items too, so a row keeps its position in the window.
                View appView = createAppView(apps.get(i), i);
                // createAppView returns null for a missing item or app, and no row is added for
                // it.
                if (appView != null) {
                	appListLayout.addView(appView);
                }
            }

            // The footer needs at least two full windows of apps. For example, with displayCount 3
            // it needs 6 or more apps, and 5 apps show no footer.
            if ( mcardData.apps.size() >= mcardData.displayCount * 2 ) {
                View footerView = createFooterView(mcardData.footerText);
                footerView.setTag(R.id.tma_st_smartcard_tag, getCardIdString());
                footerView.setOnClickListener(new PersonalizedMoreListener(this, mcardData));

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(40.0F));
                appListLayout.addView(footerView, param);
            }
        }
    }

    
    private View createAppView(final PersonalizedAppItem item, final int position) {
    	View appView = null;
    	// Without an item or an app the method returns null, and the caller checks for that.
    	if(item != null && item.app != null ){
    		final SimpleAppModel app = item.app;
    		appView = inflater.inflate(R.layout.smartcard_personalized_item, null);
        TXImageView iconView = (TXImageView) appView.findViewById(R.id.icon);
        	
        	// The icon is loaded from app.iconUrl as the image source.
        	iconView.setImageUrl(app.iconUrl, R.drawable.pic_defaule, TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
 
        TextView nameView = (TextView) appView.findViewById(R.id.name);
        	nameView.setText(app.name);

        AppStateButton btn = (AppStateButton) appView.findViewById(R.id.btn);
        	btn.setAppModel(app);

        	String downParams = app.getDisplayVersion();
       		// The icon is tagged with the app's display version string, which is separate from the
       		// taskId tag that handleAppAction searches for.
       		iconView.setTag(downParams);
       		btn.setTag(R.id.tma_st_smartcard_tag, getCardIdString());
       		// The button and the whole row get separate listener objects carrying the same app and
       		// position.
       		btn.setOnClickListener(new AppButtonClickListener(this, app, position));

        	appView.setTag(R.id.tma_st_smartcard_tag, getCardIdString());
        	appView.setOnClickListener(new AppItemClickListener(this, app, position));

        TextView sizeView = (TextView) appView.findViewById(R.id.app_size);
        	sizeView.setText(FileSizeUtils.formatSize(app.apkSize));

        TXImageView nickIcon1 = (TXImageView) appView.findViewById(R.id.nicke_cion_1);
        	TXImageView nickIcon2 = (TXImageView) appView.findViewById(R.id.nicke_cion_2);

        	List<UserIconData> icons = item.icons;
        	// When icons is null, neither user icon's visibility is changed, so both keep whatever
        	// the layout set.
        	if(icons != null ){
        		if (icons.size() > 0) {
        			UserIconData iconData = icons.get(0);
        			nickIcon1.setVisibility(View.VISIBLE);
        			nickIcon1.setImageUrl(iconData.iconUrl, R.drawable.tab_my_face, TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
        		} else {
        			nickIcon1.setVisibility(View.GONE);
        		}
        		if (icons.size() > 1) {
        			UserIconData iconData = icons.get(1);
        			nickIcon2.setVisibility(View.VISIBLE);
        			nickIcon2.setImageUrl(iconData.iconUrl, R.drawable.tab_my_face, TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
        		} else
        			nickIcon2.setVisibility(View.GONE);
        	}
	        TextView desc =  (TextView) appView.findViewById(R.id.desc);
	        // The description is parsed as HTML, so markup in item.desc is shown as styled text
	        // rather than raw tags.
	        desc.setText(Html.fromHtml(item.desc));
    	}
        return appView;
    }

    private void setContentVisibility(int visibility) {
		contentView.setVisibility(visibility);
        titleLayout.setVisibility(visibility);
        appListLayout.setVisibility(visibility);
    }
    private View createFooterView(String text) {
        View footer = inflater.inflate(R.layout.smartcard_list_footer, null);
        TextView textView = (TextView) footer.findViewById(R.id.text);
        textView.setText(text);

        ImageView icon = (ImageView) footer.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.next);
        icon.setVisibility(View.VISIBLE);

        return footer;
    }

    /**
     * Finds or creates a download task for the app, stamps it with this card's stat info, and then
     * acts on the app's current state.
     */
    private void handleAppAction(SimpleAppModel app, int position) {
    	if (app == null)
        {
            return;
        }
        DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(app);
        
        
        // The stat info records the app's local version code and this card's scene, with the other
        // fields zero or empty.
        StatInfo statInfo = new StatInfo(app.localVersionCode, getStatScene(), 0L, "", 0L);
        statInfo.extraData = buildExtraData(0);
        
        // An outdated task is removed from the manager before a new one is created, so the old
        // task does not stay registered next to the new one.
        if (task != null && task.isOutdated(app))
        {
            DownloadManager2.getInstance().removeTask(task.taskId);
            task = null;
        }
        if (task == null)
        {
            task = DownloadTask2.create(app, statInfo); 
        }
        // Reused tasks are updated too, so every task carries this card's scene whichever branch
        // produced it.
        task.updateStatInfo(getStatScene(), statInfo);
        AppConst.AppState as = AppStateHelper.getAppState(app);
        // DOWNLOAD and UPDATE start a download with an animation. DOWNLOADING and QUEUING pause.
        // PAUSED, ILLEGAL and FAIL start the download again. DOWNLOADED installs and INSTALLED
        // opens the app. The unsupported, installing and uninstalling states only show a toast.
        switch (as) {
        case DOWNLOAD:
        case UPDATE: {
            // The search covers only this card's own view tree, looking for a view tagged with the
            // task's id.
            ImageView img = (ImageView) findViewWithTag(task.taskId);
            DownloadActions.startDownload(task);
            ViewUtils.startDownloadAnimation(img);
            break;
        }
        case DOWNLOADING:
        case QUEUING:
        {
        	DownloadActions.pauseDownload(task.taskId);
            break;
        }
        case PAUSED:
        {
        	DownloadActions.startDownload(task);
            break;
        }
        case DOWNLOADED: {
        	DownloadActions.installApk(task);
            break;
        }
        case INSTALLED: {
        	DownloadActions.openApp(task);
            break;
        }
        case ILLEGAL:
        case FAIL:{
        	DownloadActions.startDownload(task);
            break;
        }
        case SDKUNSUPORT:{
        	Toast.makeText(context, R.string.unsupported, Toast.LENGTH_SHORT).show();
            break;
        }
        case INSTALLING:{
        	Toast.makeText(context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
            break;
        }
        case UNINSTALLING:{
        	Toast.makeText(context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
            break;
        }
        default:
            break;
        }
    }

	/**
	 * Uses the same scheme as the gift card: the zero-based position is shifted by one before
	 * formatting.
	 */
	final String getStatCode(int position) {
        return "03_" + NumberFormatUtils.formatIndex(position + 1);
    }
}
