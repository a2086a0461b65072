/*
 * Fills a ranked list of SimpleAppModel entries and chooses, per row, between an app-item layout
 * and a larger card layout through getItemViewType. getView inflates or reuses a row and keeps a
 * RankViewHolder as its tag; that holder holds either an AppItemViewHolder or a CardViewHolder.
 * bindAppItem or bindCard then fills the row and attaches click listeners built with this adapter.
 * handleDownloadClick finds or creates the app's DownloadTask2 and acts on it according to the
 * app's current state. Events come in through registerListeners and go away with
 * unregisterListeners, and the refreshes they trigger are posted to MainHandler's handler.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.AppConst.AppState;
import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.RatingView;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.manager.ActivityStateManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.PackageUtils;
import com.tencent.assistant.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranked app list. Each row is a normal app item or, when display is not limited, a larger card. Rows
 * refresh on events 1008, 1015 and 1040 from the app event dispatcher.
 */
public class RankClassicListAdapter extends BaseAdapter implements UIEventListener
{
	/**
	 * The two row types are 0 and 1, so VIEW_TYPE_COUNT is 2, which matches the values
	 * getItemViewType can return.
	 */
	private static int VIEW_TYPE_NORMAL = 0;
	private static int VIEW_TYPE_CARD = VIEW_TYPE_NORMAL + 1;
	private static int VIEW_TYPE_COUNT = VIEW_TYPE_CARD + 1;
	
	private ListType listType;
	private boolean showDownloadIcon = false;
	private List appList;
	Context context;
	private LayoutInflater inflater;
	/**
	 * Stat scene and content id used in every StatInfo built here until setStatParams replaces
	 * them.
	 */
	int sceneId = 2000;
	long contentId = -100;
	long refreshTime = 0;
	/**
	 * bindAppItem, bindCard and handleDownloadClick read the stat context, path and extra from
	 * this field, so it must be non-null before any row is bound.
	 */
	AppListContext appListContext = null;
	private AstApp appContext;
	private View parentView;

	
	public RankClassicListAdapter(Context context,View parent,AppListContext appListContext)
	{
		this.listType = ListType.LISTTYPENORMAL;
		this.appList = new ArrayList();
		this.appContext = AstApp.getInstance();
		this.context = context;
		// The adapter then holds the context's own list object, not a copy, so updateList also
		// changes the list inside appListContext.
		if(appListContext != null && appListContext.getAppList() != null)
		{
		    this.appList = appListContext.getAppList();
		    notifyDataSetChanged();
		}
		this.inflater = LayoutInflater.from(context);
		this.parentView = parent;
        this.appListContext = appListContext;
	}
	
	/**
	 * clearOld true replaces the contents and false appends. A null list changes nothing and sends
	 * no notification.
	 */
	public void updateList(boolean clearOld,List list)
	{
	    if(list == null) return ;
        
	    if(clearOld)
	    {
	        this.appList.clear();
	    }
	    
	    this.appList.addAll(list);
	    notifyDataSetChanged();
	}
	public void setStatParams(int sceneId,long contentId)
    {
    	this.sceneId = sceneId;
    	this.contentId = contentId;
    }
	
	public void setListType(ListType type)
	{
		listType = type;
	}
	@Override
	public int getCount()
	{
		return (appList == null ? 0 : appList.size());
	}
	@Override
	public SimpleAppModel getItem(int index)
	{
		return (appList == null ? null : (SimpleAppModel) appList.get(index));
	}
	public void unregisterListeners()
	{
		appContext.getEventDispatcher().removeUIEventListener(1008, this);
		appContext.getEventDispatcher().removeUIEventListener(1015, this);
		appContext.getEventDispatcher().removeUIEventListener(1040, this);
	}

	/**
	 * Pairs with unregisterListeners, which removes the same three event ids.
	 */
	public void registerListeners()
	{
		appContext.getEventDispatcher().addUIEventListener(1008, this);
		appContext.getEventDispatcher().addUIEventListener(1015, this);
		appContext.getEventDispatcher().addUIEventListener(1040, this);
	}
	
	
	
	@Override
	public View getView(int index, View convertView, ViewGroup userCenterList)
	{
		RankViewHolder rankViewHolder = null;
		SimpleAppModel model = null;
		// model stays null for an index past the end, and the bind methods then return without
		// filling the row.
		if (appList != null && index < appList.size())
		{
			model = (SimpleAppModel) appList.get(index);
		}
		if(VIEW_TYPE_NORMAL == this.getItemViewType(index))
		{
		    AppItemViewHolder holder = null;
		    // A recycled row built for the card layout has no appHolder, so a fresh app row is
		    // inflated in its place. The card branch makes the same check against app rows.
		    if(convertView == null || ((RankViewHolder) convertView.getTag()).appHolder == null)
		    {
		        rankViewHolder = new RankViewHolder(this);
		        holder = new AppItemViewHolder(this);
                convertView = inflater.inflate(R.layout.app_item_no_desc, null);
                holder.appItemView = convertView.findViewById(R.id.app_item);
                holder.sortLayout = convertView.findViewById(R.id.text_sort_layout);
                holder.sortText = (TextView) convertView.findViewById(R.id.text_sort);
                holder.iconView = (AppIconView) convertView.findViewById(R.id.app_icon_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.app_name_txt);
                holder.stateButton = (AppStateButton) convertView.findViewById(R.id.state_app_btn);
                holder.ratingView = (RatingView) convertView.findViewById(R.id.app_ratingview);
                holder.downloadTimesText = (TextView) convertView.findViewById(R.id.download_times_txt);
                holder.updateSizeInfo = convertView.findViewById(R.id.app_updatesizeinfo);
                holder.sumSizeText = (TextView) convertView.findViewById(R.id.app_size_sumsize);
                holder.scoreTrueSizeText = (TextView) convertView.findViewById(R.id.app_score_truesize);
                holder.sizeText = (TextView) convertView.findViewById(R.id.app_size_text);
                holder.sortNumImage = (ImageView) convertView.findViewById(R.id.sort_num_image);
                holder.lastLine = (ImageView) convertView.findViewById(R.id.last_line);
                
                rankViewHolder.appHolder = holder;
                convertView.setTag(rankViewHolder);
		    }
		    else
		        holder = ((RankViewHolder) convertView.getTag()).appHolder;
		    // The name's right margin is 101dp for certified or restricted apps and 72dp
		    // otherwise. It is set on every bind because recycled rows keep the last value.
		    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
            if (model != null && (model.isCertified() || model.isRestricted())) {
                lp.rightMargin = DensityUtils.dip2px(101.0F);
            } else {
                lp.rightMargin = DensityUtils.dip2px(72.0F);
            }
            holder.nameText.setLayoutParams(lp);
            holder.appItemView.setOnClickListener(new AppItemClickListener(this,model ,index));
            
            RelativeLayout.LayoutParams iconParam = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
            if(ListType.LISTTYPEGAMESORT == this.listType )
            {
            	iconParam.leftMargin = 0;
            	holder.sortLayout.setVisibility(View.VISIBLE);
		        try
		        {
		        	// The first three ranks use the sort01 to sort03 backgrounds and no text.
		        	// Later ranks clear the background and show the one-based number, so index 3
		        	// shows "4".
		        	if(index <= 2) {
             		   if(0 == index){
             			  holder.sortText.setBackgroundResource(R.drawable.sort01);
             		   }else if(1 == index){
             			  holder.sortText.setBackgroundResource(R.drawable.sort02);
             		   }else{
             			  holder.sortText.setBackgroundResource(R.drawable.sort03);
             		   }
             		   holder.sortText.setText(null);
             	   }else{
             		   holder.sortText.setBackgroundResource(0);
             		   holder.sortText.setTextColor(context.getResources().getColor(R.color.rank_sort_txt));
             		   holder.sortText.setText(String.valueOf(index+1));
             	   }
		        }
		        catch(Throwable e)
		        {
		            // Throwable is caught so that Errors raised while setting the rank marker are
		            // handled too, by asking ActivityStateManager to release memory.
		            ActivityStateManager.getInstance().releaseMemory();
		        }
            }
            else
            {
            	// Outside game-sort lists the rank column is hidden and the icon gets a 9dp left
            	// margin instead of 0.
            	iconParam.leftMargin = DensityUtils.dip2px(context, 9.0F);
            	holder.sortLayout.setVisibility(View.GONE);
            }
            holder.iconView.setLayoutParams(iconParam);

            // Backgrounds follow position: top for the first row, bottom for the last, middle for
            // the rest. With a single row, index 0 is also the last and the first branch wins, so
            // that row gets the top background and a visible lastLine.
            if(index == 0)
            {
            	holder.appItemView.setBackgroundResource(R.drawable.bg_card_download_selector);               	
            	holder.lastLine.setVisibility(View.VISIBLE);
            }
            else if(index == getCount() - 1)
            {
           	    holder.appItemView.setBackgroundResource(R.drawable.bg_card_download_down_selector);
           	    holder.lastLine.setVisibility(View.GONE);
            }
            else
            {
            	holder.appItemView.setBackgroundResource(R.drawable.bg_card_download_middel_selector);
            	holder.lastLine.setVisibility(View.VISIBLE);
            }
            this.bindAppItem(holder, model, index);
		}
		else if(VIEW_TYPE_CARD == this.getItemViewType(index))
		{
		    CardViewHolder holder = null;
            if(convertView == null || ((RankViewHolder) convertView.getTag()).cardHolder == null)
            {
                rankViewHolder = new RankViewHolder(this);
                holder = new CardViewHolder(this);
                convertView = inflater.inflate(R.layout.competitive_card, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.title);
                holder.picView = (TXImageView) convertView.findViewById(R.id.pic);
                holder.videoIcon = (ImageView) convertView.findViewById(R.id.vedio);
                holder.iconView = (AppIconView) convertView.findViewById(R.id.icon);
                holder.downloadButton = (AppStateButton) convertView.findViewById(R.id.download_soft_btn);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.sumSizeText = (TextView) convertView.findViewById(R.id.app_size_sumsize);
                holder.sizeRedLine = (ImageView) convertView.findViewById(R.id.app_size_redline);
                holder.scoreTrueSizeText = (TextView) convertView.findViewById(R.id.app_score_truesize);
                holder.sizeText = (TextView) convertView.findViewById(R.id.app_size_text);
                holder.sortNumImage = (ImageView) convertView.findViewById(R.id.sort_num_image);                
                holder.descriptionText = (TextView) convertView.findViewById(R.id.description);
                rankViewHolder.cardHolder = holder;
                convertView.setTag(rankViewHolder);
            }
            else
                holder =  ((RankViewHolder) convertView.getTag()).cardHolder;
            convertView.setOnClickListener(new AppItemClickListener(this, model, index));
            this.bindCard(holder, model, index);
		}
		return convertView;
	}
    /**
     * When display is limited, every row is normal. Otherwise only QUALITY cards get the card
     * type, and any other cardType falls back to normal. position must be within appList, since it
     * is read without a size check.
     */
    @Override
    public int getItemViewType(int position)
    {
        if(this.isDisplayLimited())
        {
            return VIEW_TYPE_NORMAL;
        }
        else
        {
            SimpleAppModel appItem = (SimpleAppModel) this.appList.get(position);
            if(SimpleAppModel.CARD_TYPE.NORMAL == appItem.cardType)
            {
                return VIEW_TYPE_NORMAL;
            }
            else if(SimpleAppModel.CARD_TYPE.QUALITY == appItem.cardType)
            {
                return VIEW_TYPE_CARD;
            }
            else
            {
                return VIEW_TYPE_NORMAL;
            }
        }
    }
	
    @Override
    public int getViewTypeCount()
    {
        return VIEW_TYPE_COUNT;
    }

	private String buildStatPosition(int index){
		// Index 0 gives "03_" followed by formatIndex(1). The slot is one-based.
		return "03_" + NumberFormatUtils.formatIndex(index + 1);
	}
    private void bindAppItem(final AppItemViewHolder holder ,final SimpleAppModel model ,final int index)
    {
    	if( model == null || holder == null) return ;
        holder.nameText.setText(model.name);
        if(showDownloadIcon)//显示downloadTips图标
        {
            // Bits 2 and 3 of flagBits form a two-bit field, and the icon shows only when it
            // equals 1. For example, flagBits 4 gives (4 >> 2) & 3 = 1, while 12 gives 3.
            if(1 == ((int) (model.flagBits >>2) & 3)) //原创
            {
                Drawable d = context.getResources().getDrawable(R.drawable.appdownload_icon_original);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; with empty bounds it would draw nothing.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                holder.nameText.setCompoundDrawablePadding(DensityUtils.dip2px(6.0f));
                holder.nameText.setCompoundDrawables(null, null, d, null);
                
            }
            else
                holder.nameText.setCompoundDrawables(null, null, null, null); 
        }
        // The StatInfo carries this row's slot from buildStatPosition together with the list's
        // stat context, path and extra.
        holder.iconView.setSimpleAppModel(model,new StatInfo(model.localVersionCode,sceneId,appListContext.getStatContext(),appListContext.getStatPath(),appListContext.getStatExtra(),buildStatPosition(index)),contentId);
        holder.stateButton.setSimpleAppModel(model);
        holder.downloadTimesText.setText(NumberFormatUtils.formatCount(model.downloadCount, 0));
        holder.ratingView.setRating(model.score);
        // Apps needing an update show two sizes, apkSize and installedSignature, in the update
        // block and hide the single size text. Other apps show only apkSize.
        if(model.needsUpdate())
        {
            holder.updateSizeInfo.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.GONE);
            holder.sumSizeText.setText(FileSizeUtils.formatSize(model.apkSize));
            holder.scoreTrueSizeText.setText(FileSizeUtils.formatSize(model.installedSignature));
        }
        else
        {
            holder.updateSizeInfo.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(FileSizeUtils.formatSize(model.apkSize));
        }
        // A blocked app's button is made unclickable. Otherwise a new listener bound to this model
        // and index replaces the one from the recycled row.
        if(this.isButtonDisabled(model))
        {
            holder.stateButton.setClickable(false);
        }
        else
        {
            holder.stateButton.setClickable(true);
            holder.stateButton.setOnClickListener(new CompetitiveDownloadClickListener(this,model,index));
        }
        holder.sortNumImage.setVisibility(View.GONE);
    }
    
    private void bindCard(CardViewHolder holder,final SimpleAppModel model ,final int index)
    {
    	if( model == null || holder == null) return ;
        // longDescription serves as the picture's image URL. When it is empty, the default picture
        // is shown.
        if (!TextUtils.isEmpty(model.longDescription)) {
            holder.picView.setImageUrl(model.longDescription, R.drawable.pic_defaule, TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
        } else {
            holder.picView.setImageResource(R.drawable.pic_defaule);
        }
        // Without a video, the picture is not clickable and mirrors the row's pressed state, so a
        // tap on it goes to the row. With a video, the picture takes its own clicks through
        // CompetitivePicClickListener and the video icon is shown.
        if(model.videoUrl == null || model.videoUrl.length() == 0)
        {
        	holder.videoIcon.setVisibility(View.GONE);
        	holder.picView.setDuplicateParentStateEnabled(true);
        	holder.picView.setClickable(false);
        }
        else 
        {
        	holder.videoIcon.setVisibility(View.VISIBLE);
        	holder.picView.setDuplicateParentStateEnabled(false);
        	holder.picView.setClickable(true);
        	holder.picView.setOnClickListener(new CompetitivePicClickListener(this,model));
        }
        holder.iconView.setSimpleAppModel(model,new StatInfo(model.localVersionCode,sceneId,appListContext.getStatContext(),appListContext.getStatPath(),appListContext.getStatExtra(),buildStatPosition(index)),contentId);
        holder.downloadButton.setSimpleAppModel(model);
        holder.nameText.setText(model.name);
        if(model.needsUpdate())
        {
        	holder.sizeRedLine.setVisibility(View.VISIBLE);
        	holder.sumSizeText.setVisibility(View.VISIBLE);
        	holder.scoreTrueSizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.GONE);
            holder.sumSizeText.setText(FileSizeUtils.formatSize(model.apkSize));
            holder.scoreTrueSizeText.setText(FileSizeUtils.formatSize(model.installedSignature));
        }
        else
        {
        	holder.sizeRedLine.setVisibility(View.GONE);
        	holder.sumSizeText.setVisibility(View.GONE);
        	holder.scoreTrueSizeText.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(FileSizeUtils.formatSize(model.apkSize));
        }
        if(TextUtils.isEmpty(model.summary))
        {
            holder.descriptionText.setVisibility(View.GONE);
        }
        else
        {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(model.summary);
        }
        if(this.isButtonDisabled(model))
        {
            holder.downloadButton.setClickable(false);
        }
        else
        {
            holder.downloadButton.setClickable(true);
            holder.downloadButton.setOnClickListener(new CompetitiveDownloadClickListener(this,model,index));
        }
        holder.sortNumImage.setVisibility(View.GONE);
       
    }

    /**
     * A null app does nothing. Otherwise the app's task is reused, or removed and recreated when
     * outdated, and its stat info is updated before the state decides the action.
     */
    void handleDownloadClick(SimpleAppModel app,int index) 
	{   
        if(app == null) return;
        DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(app);
	    // The stat path gets the content id appended after a pipe, so path "a" with contentId 5
	    // gives "a|5". The scene comes from DensityUtils.getStatScene.
	    StatInfo statInfo = new StatInfo(app.localVersionCode,DensityUtils.getStatScene(context,sceneId,true),appListContext.getStatContext(),appListContext.getStatPath()+"|"+contentId,appListContext.getStatExtra());
        statInfo.slotId = buildStatPosition(index);
        statInfo.extraBytes = app.extraBytes;
        statInfo.contentId = contentId;
        // drop a task that no longer fits the app and start over
        if(task != null && task.isOutdated(app))
        {
            DownloadManager2.getInstance().removeTask(task.downloadTicket);
            task = null;
        }
        // Both a missing task and one just removed as outdated reach this line, so the switch
        // below always has a task.
        if(task == null)
            task = DownloadTask2.create(app, statInfo);

        task.updateStatInfo(sceneId, statInfo);
        AppState appState = AppStateHelper.getAppState(app);
        // Not-yet-downloaded or updatable apps start downloading, with an animation on the view
        // tagged with the ticket. Running or queued tasks pause. Paused, illegal or failed tasks
        // start again. Downloaded apps install and installed apps open. Installing, uninstalling
        // or unsupported apps only show a toast.
        switch(appState)
        {
            case DOWNLOAD:
            case UPDATE:
            	ImageView
	            	iv = (ImageView) parentView.findViewWithTag(task.downloadTicket);
                DownloadActions.startDownload(task);
                ViewUtils.startDownloadAnimation(iv);
                break;
            case DOWNLOADING:
            case QUEUING:
                DownloadActions.pauseDownload(task.downloadTicket);
                break;
            case PAUSED:
                DownloadActions.startDownload(task);
                break;
            case DOWNLOADED:
                DownloadActions.installApk(task);
                break;
            case INSTALLED:
	            DownloadActions.openApp(task);
	            break;
            case ILLEGAL:
            case FAIL:
            	DownloadActions.startDownload(task);
                break;
            case INSTALLING:
                Toast.makeText(context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show(); 
                break;
            case UNINSTALLING:
                Toast.makeText(context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show(); 
                break;
            case SDKUNSUPORT:
                Toast.makeText(context, R.string.unsupported, Toast.LENGTH_SHORT).show(); 
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUIEvent(Message msg)
    {
        switch (msg.what)
        {
            // Refreshes the state of every app in the list, then posts a list refresh.
            case 1015:
            {
                AppStateHelper.refreshAppStates(this.appList);
                this.refreshList();
                break;
            }
            // Refreshes only when the task's ticket matches an app in this list. A null task or
            // empty ticket ends here.
            case 1008:
            {
            	DownloadTask2 task = null;
                if(msg.obj instanceof DownloadTask2)
                {
                    task = (DownloadTask2) msg.obj;
                }

                if (task == null || TextUtils.isEmpty(task.downloadTicket))
                    return;
                
                for (Object app : appList)
                {
                    if (((SimpleAppModel) app).getDownloadTicket().equals(task.downloadTicket))
                    {
                        this.refreshList();
                        break;
                    }
                }
                break;
            }
            // Refreshes without looking at the message contents.
            case 1040:
            {
            	refreshList();
            	break;
            }
            default:
                break;
        }
    }

    /**
     * The refresh is posted as a RefreshRunnable to MainHandler's handler rather than done inside
     * the event callback.
     */
    private void refreshList()
    {
        MainHandler.getHandler().post(new RefreshRunnable(this));
    }
    @Override
    public long getItemId(int index)
    {
        return index;
    }
    
    /**
     * Display is limited unless the network is Wi-Fi or fast mobile and the card switch is on. For
     * example, slow mobile data limits display even with the switch on.
     */
    private boolean isDisplayLimited() {
        
        return (!NetworkUtils.isWifi() && !NetworkUtils.isFastMobile()) || !AppConfig.getInstance().isCardSwitchOn();
    }
    
    private boolean isButtonDisabled(SimpleAppModel model)
    {
        return isPatchBlocked(model) || isFullPackBlocked(model);
    }
    
    /**
     * An app is blocked when four things hold: no task exists for its ticket or the task has
     * another versionCode, a patch update exists, the low two bits of sdkLevel are nonzero, and
     * that version is not installed. For example, sdkLevel 2 passes the bit test and 4 does not. A
     * null app is never blocked.
     */
    private boolean isPatchBlocked(SimpleAppModel app) {
        
        boolean
            result = false;
        DownloadTask2
            task = null;
        if(app != null)
        {
            task = DownloadManager2.getInstance().getTaskById(app.getDownloadTicket());
            if((task == null || task.versionCode != app.versionCode)
            	&&  app.hasPatchUpdate() && (app.sdkLevel & 3) > 0
            	&& !PackageUtils.isInstalled(app.packageName, app.versionCode, app.extraFlags))
            	result = true;
        }
        return result;
    }

    /**
     * Same test as isPatchBlocked, but for a full update instead of a patch.
     */
    private boolean isFullPackBlocked(SimpleAppModel app) {
        
        boolean
            result = false;
        DownloadTask2
            task = null;
        
        if(app != null)
        {
            task = DownloadManager2.getInstance().getTaskById(app.getDownloadTicket());
            if((task == null || task.versionCode != app.versionCode)
            	&& app.hasFullUpdate() && (app.sdkLevel & 3) > 0
            	&& !PackageUtils.isInstalled(app.packageName, app.versionCode, app.extraFlags))
                result = true;
        }
        return result;
    }
}
