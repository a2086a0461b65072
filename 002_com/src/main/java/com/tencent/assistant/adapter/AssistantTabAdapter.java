/*
 * Feeds a two-column grid of tool cards: buildItems fills items with fixed tools, then plugin
 * start entries, then share and settings cards, padding with a blank card so the count is even.
 * getView reuses row views through ItemViewHolder2, and bindItem picks icon, title, corner or edge
 * background and prompt state for each position. openEntry turns a card's tag into an activity
 * launch, a login request or a plugin start. items and pluginEntries are rebuilt together on every
 * notifyDataSetChanged, and each "plugin_entry_N" tag is an index into pluginEntries, so both
 * lists must stay in step. registerListeners subscribes to plugin and UI events, and
 * unregisterListeners undoes it.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.AppConst.IdentityType;
import com.tencent.assistant.activity.ApkMgrActivity;
import com.tencent.assistant.activity.BrowserActivity;
import com.tencent.assistant.activity.HelperFAQActivity;
import com.tencent.assistant.activity.InstalledAppManagerActivity;
import com.tencent.assistant.activity.MobileRubbishClearActivity;
import com.tencent.assistant.activity.PluginDetailActivity;
import com.tencent.assistant.activity.SettingActivity;
import com.tencent.assistant.activity.ShareBaseActivity;
import com.tencent.assistant.activity.UpdateListActivity;
import com.tencent.assistant.activity.WifiTransferActivity;
import com.tencent.assistant.collection.CollectionListActivity;
import com.tencent.assistant.config.UrlConstants;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.model.AppItem;
import com.tencent.assistant.model.PluginStartEntry;
import com.tencent.assistant.module.PluginEntryManager;
import com.tencent.assistant.module.callback.PluginListCallback;
import com.tencent.assistant.plugin.PluginInfo;
import com.tencent.assistant.plugin.PluginInfo.PluginEntry;
import com.tencent.assistant.plugin.mgr.PluginInfoManager;
import com.tencent.assistant.plugin.mgr.PluginLoaderManager;
import com.tencent.assistant.plugin.proxy.PluginProxyActivity;
import com.tencent.assistant.plugin.system.PluginBackToBaoReceiver;
import com.tencent.assistant.share.ConfigStore;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.DeviceUtil;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.StatUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 助手tab框
 */
public class AssistantTabAdapter extends BaseAdapter implements UIEventListener, PluginListCallback
{
	/**
	 * Cards in display order; cell position decides left or right column and which background is
	 * drawn.
	 */
	List items = new ArrayList();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Plugin start entries in the same order as the "plugin_entry_N" cards, so N is the index into
	 * this list.
	 */
	private List pluginEntries = new ArrayList();
	/**
	 * Forces the settings prompt on even when the stored server version is not newer.
	 */
	private boolean showUpdateTip = false;
	private boolean pcConnected = false;
	private int selectedIndex = -1;
	
	private Random random = new Random(System.currentTimeMillis());
	
	private AstApp app = AstApp.getInstance();
	
	public static enum ItemPositionType
	{
		TOP,
		MID,
		BOTTOM
	}
	
	public AssistantTabAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		buildItems();
	}
	
	/**
	 * Rebuilds the whole card list from scratch; it is called from the constructor and from every
	 * notifyDataSetChanged, so cards always reflect current plugin state. Example: with 3 plugin
	 * entries there are 6 + 3 + 2 = 11 cards, so one blank card is added to reach 12.
	 */
	private void buildItems()
	{
		items.clear();
		
		AssistantItem item;
		
		item = createItem("uninstall", R.drawable.helper_cardicon_app, R.string.soft_admin,
				ItemPositionType.MID);
		items.add(item);
		
		item = createItem("apk_mgr", R.drawable.helper_cardicon_apkmgr, R.string.apkmgr_title,
				ItemPositionType.BOTTOM);
		items.add(item);
		
		item = createItem("rubbish", R.drawable.helper_cardicon_qingli, R.string.rubbish_clear,
				ItemPositionType.MID);
		items.add(item);
		
		item = createItem("connect_pc", R.drawable.helper_cardicon_pcline, R.string.cmn_to_pc,
				ItemPositionType.BOTTOM);
		items.add(item);
		
		item = createItem("file_exchange", R.drawable.helper_cardicon_tran, R.string.mobile_communicate,
				ItemPositionType.MID);
		items.add(item);
		
		item = createItem("photo_backup", R.drawable.helper_cardicon_pic, R.string.pic_bak,
				ItemPositionType.TOP);
		items.add(item);
		
		// Plugin cards sit between the photo backup card and the share card, so their positions
		// shift every card after them.
		addPluginEntries();
		
		item = createItem("share_yyb", R.drawable.helper_yyb_share, R.string.group_share_yyb_to_friend,
				ItemPositionType.TOP);
		items.add(item);
		
		item = createItem("setting", R.drawable.helper_cardicon_set, R.string.setting,
				ItemPositionType.MID);
		items.add(item);

		// An odd count would leave the last row half filled and break the left/right background
		// pattern, so a disabled blank card fills the gap.
		if (items.size() % 2 != 0)
		{
			// Icon id -1 makes bindItem hide the icon for this filler card.
			item = createItem("empty", -1, R.string.p_empty_str,
					ItemPositionType.MID);
			items.add(item);
		}
	}
	
	/**
	 * Collects plugin start entries, appends one card per entry to items, and returns how many
	 * were added. Duplicates are suppressed with a key of package name, "$" and start activity, so
	 * an installed plugin entry that the entry manager already listed is skipped.
	 */
	private int addPluginEntries()
	{
		pluginEntries.clear();
		
		List installedPluginList = PluginInfoManager.getInstance().getPluginInfoList(-1);
		Log.d("PluginTab", "initPluginEntryList,installed plugin list:" + installedPluginList);
		
		Set keySet = new HashSet();
		
		// entries from the entry manager come first, installed plugins follow
		List entryList = PluginEntryManager.getInstance().getEntryList();
		if (entryList != null && entryList.size() > 0)
		{
			for (AppItem entryItem : (List<AppItem>) entryList)
			{
				// Entries without a start activity cannot be launched, so they get no card.
				if (!TextUtils.isEmpty(entryItem.startActivity))
				{
					PluginStartEntry entry = new PluginStartEntry(entryItem.appId, entryItem.name, entryItem.packageName,
							entryItem.versionCode, entryItem.startActivity, entryItem.iconUrl);
					
					pluginEntries.add(entry);
					keySet.add(entry.getPackageName() + "$" + entry.getStartActivity());
				}
			}
		}
		
		if (installedPluginList != null)
		{
			for (PluginInfo pluginInfo : (List<PluginInfo>) installedPluginList)
			{
				if (keySet.contains(pluginInfo.getPackageName()))
					continue;
				
				// skip plugins the entry manager does not allow
				if (!PluginEntryManager.getInstance().isPluginAllowed(pluginInfo.getPackageName()))
					continue;
				
				// Installed plugins with no entries produce no cards.
				List entriesOfPlugin = pluginInfo.getPluginEntryList();
				if (entriesOfPlugin == null || entriesOfPlugin.size() <= 0)
					continue;
				
				for (PluginEntry pluginEntry : (List<PluginEntry>) entriesOfPlugin)
				{
					String temp = pluginInfo.getPackageName() + "$" + pluginEntry.getStartActivity();
					if (keySet.contains(temp))
						continue;
					
					// Plugin id -1 marks an entry that came from an installed plugin rather than
					// the entry manager; openEntry shows a toast instead of a detail page for such
					// ids when the plugin cannot be started.
					PluginStartEntry entry = new PluginStartEntry(-1, pluginEntry.getName(),
							pluginInfo.getPackageName(), pluginInfo.getVersion(), pluginEntry.getStartActivity(),
							pluginEntry.getIcon());
					
					pluginEntries.add(entry);
					keySet.add(temp);
				}
			}
		}
		
		int i = 0;
		for (PluginStartEntry entry : (List<PluginStartEntry>)pluginEntries)
		{
			// Only the first plugin card is marked TOP; the tag suffix i matches the entry's index
			// in pluginEntries, which getPluginEntry relies on.
			AssistantItem item = createCustomItem("plugin_entry_" + i, entry.getIconUrl(), entry.getIconDrawable(), entry.getEntryName(),
					i == 0 ? ItemPositionType.TOP : ItemPositionType.MID);
			items.add(item);
			i++;
		}
		
		return pluginEntries.size();
	}
	
	@Override
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Positions at or past the end yield null, which getView turns into a null view.
		if (items != null && items.size() > position)
		{
			return items.get(position);
		}
		
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View retView = null;
		
		AssistantItem item = (AssistantItem) getItem(position);
		
		if (item == null)
		{
			retView = null;
		}
		else
		{
			ItemViewHolder2 holder = null;

			// A recycled view is reused only when its tag is an ItemViewHolder2; any other view is
			// replaced by a freshly inflated layout.
			if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ItemViewHolder2))
			{
				holder = new ItemViewHolder2(this);
				
				convertView = inflater.inflate(R.layout.lite_assistant_tab_item, null);
				holder.root = convertView.findViewById(R.id.root);
				holder.icon = (TXImageView) convertView.findViewById(R.id.group_icon);
				holder.title = (TextView) convertView.findViewById(R.id.group_title);
				holder.promptView = (ImageView) convertView.findViewById(R.id.group_promot);
				holder.number = (TextView) convertView.findViewById(R.id.group_number);
				holder.arrow = (ImageView) convertView.findViewById(R.id.group_arrow);
				holder.connectionTip = (TextView) convertView.findViewById(R.id.connection_tip);
				holder.itemLine = convertView.findViewById(R.id.item_line);
					
				convertView.setTag(holder);
			}
			else
			{
				holder = (ItemViewHolder2)convertView.getTag();
			}
			
			bindItem(holder, item, position);
			
			retView = convertView;
			// Each returned view carries a statistics slot tag and the card's tag under separate
			// keys, so the card tag can be read back from the view later.
			retView.setTag(R.id.tma_st_slot_tag, getSlotTag(position));
			retView.setTag(R.id.plugin_list_action_tag, item.tag);
		}
		
		return retView;
	}
	
	/**
	 * Fills a holder for one card: icon source, title, background by grid position, enabled state,
	 * and the prompt or connection title.
	 */
	private void bindItem(ItemViewHolder2 holder, AssistantItem item, int position)
	{
		if (holder == null || item == null)
			return;
		
		// Cards built by createCustomItem set no icon resource id and are expected to take this
		// branch, using a ready drawable when present and otherwise loading the URL with a default
		// plugin icon as placeholder.
		if (item.iconResId == 0)
		{
			holder.icon.setVisibility(View.VISIBLE);
			
			if (item.iconDrawable != null)
			{
				holder.icon.setImageDrawable(item.iconDrawable);
			}
			else
			{
				holder.icon.setImageUrl(item.iconUrl, R.drawable.icon_default_plugin, TXImageViewType.NETWORK_IMAGE_ICON);
			}
		}
		else if (item.iconResId == -1)
		{
			holder.icon.setVisibility(View.GONE);
		}
		else
		{
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageDrawable(context.getResources().getDrawable(item.iconResId));
		}
		
		// A zero title id means the card carries a literal title string, as plugin cards do.
		if (item.titleResId == 0)
		{
			holder.title.setText(item.title);
		}
		else
		{
			holder.title.setText(context.getString(item.titleResId));
		}
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.root.getLayoutParams();
			
		// Backgrounds follow a two-column layout: positions 0 and 1 are the top corners, the last
		// two are the bottom corners, and the rest alternate by parity. Example: with 10 cards,
		// position 8 gets bottom-left and 9 bottom-right, while 5 is odd and gets mid-right. Only
		// middle cells get their height forced to 60 dp.
		if (position == 0)
		{
			holder.root.setBackgroundResource(R.drawable.helper_cardbg_top_left_selector);
		}
		else if (position == 1)
		{
			holder.root.setBackgroundResource(R.drawable.helper_cardbg_top_right_selector);
		}
		else if (position == getCount() - 1)
		{
			holder.root.setBackgroundResource(R.drawable.helper_cardbg_bottom_right_selector);
		}
		else if (position == getCount() - 2)
		{
			holder.root.setBackgroundResource(R.drawable.helper_cardbg_bottom_left_selector);
		}
		else if (position % 2 != 0)
		{
			// 右边的
			holder.root.setBackgroundResource(R.drawable.helper_cardbg_mid_right_selector);
			if(lp != null){
				lp.height = DensityUtils.dip2px(this.context, 60.0f);
				holder.root.setLayoutParams(lp);
			}
		}
		else
		{
			// 左边的
			holder.root.setBackgroundResource(R.drawable.helper_cardbg_mid_left_selector);
			if(lp != null){
				lp.height = DensityUtils.dip2px(this.context, 60.0f);
				holder.root.setLayoutParams(lp);
			}
		}
		
		// The blank filler card is disabled so it does not react to touches; every other card is
		// re-enabled because views are recycled.
		if("empty".equals(item.tag)){
			holder.root.setEnabled(false);
			holder.root.setFocusable(true);
		}else{
			holder.root.setEnabled(true);
			holder.root.setFocusable(false);
		}
		
		// The settings card shows its prompt when the stored server version code beats the
		// installed one or the flag is set. Example: installed 100, stored 101 shows it; a missing
		// key reads as 0 and hides it unless the flag is on.
		if("setting".equals(item.tag)){
			int currApkCode = DeviceUtil.getVersionCode();
			int serverVerCode = AppConfig.getInstance().getInt("update_newest_versioncode", 0);
			if(serverVerCode > currApkCode || showUpdateTip){
				holder.promptView.setVisibility(View.VISIBLE);
			}else{
				holder.promptView.setVisibility(View.GONE);
			}
		}else {
			if (isConnectEntry(item)) {
				updateConnectionTip(holder, item);
			}
			else {
				holder.promptView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * True for the built-in PC connection card, or for a plugin card whose entry has the specific
	 * package and start activity compared below.
	 */
	private boolean isConnectEntry(AssistantItem item) {
		boolean ret = false;
		
		if ("connect_pc".equals(item.tag)) {
			ret = true;
		}
		else if (item.tag != null) {
			if (item.tag.startsWith("plugin_entry_")) {
				PluginStartEntry entry = getPluginEntry(item.tag);
				if (entry != null) {
					if ("p.com.tencent.android.qqdownloader".equals(entry.getPackageName()) && "p.com.tencent.connector.ConnectionActivity".equals(entry.getStartActivity())) {
						ret = true;
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Rewrites the card title from the receiver's connection state: state 0 shows the default
	 * connect title, states 1 to 3 append the connection label to the established text when a
	 * label exists, and any other state keeps the title bindItem already set.
	 */
	private void updateConnectionTip(ItemViewHolder2 holder, AssistantItem item) {
		if (holder == null || item == null) {
			return;
		}
		
		int action = PluginBackToBaoReceiver.getConnectState();
		switch (action) {
		case 0:
			holder.title.setText(R.string.cmn_to_pc);
			break;
		case 1:
			if (TextUtils.isEmpty(PluginBackToBaoReceiver.getConnectionLabel())) {
				holder.title.setText(R.string.cmn_to_pc);
			}
			else {
				holder.title.setText(context.getString(R.string.label_connection_established) + PluginBackToBaoReceiver.getConnectionLabel());
			}
			break;
		case 2:
		case 3:
			if (TextUtils.isEmpty(PluginBackToBaoReceiver.getConnectionLabel())) {
				holder.title.setText(R.string.cmn_to_pc);
			}
			else {
				holder.title.setText(context.getString(R.string.label_connection_established) + PluginBackToBaoReceiver.getConnectionLabel());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Subscribes to plugin list callbacks and to a fixed set of UI event codes, rebuilds the
	 * cards, then broadcasts a request for the current connection state that updateConnectionTip
	 * later reads.
	 */
	public void registerListeners()
	{
		PluginEntryManager.getInstance().register(this);
		this.app.getEventDispatcher().addUIEventListener(1014, this);
		this.app.getEventDispatcher().addUIEventListener(1008, this);
		this.app.getEventDispatcher().addUIEventListener(1015, this);
		this.app.getEventDispatcher().addUIEventListener(1017, this);
		this.app.getEventDispatcher().addUIEventListener(1018, this);
		this.app.getEventDispatcher().addUIEventListener(1019, this);
		this.app.getEventDispatcher().addUIEventListener(1020, this);
		this.app.getEventDispatcher().addUIEventListener(1021, this);
		
		this.app.getEventDispatcher().addUIEventListener(1119, this);
		this.app.getEventDispatcher().addUIEventListener(1121, this);
		this.app.getEventDispatcher().addUIEventListener(1114, this);
		
		notifyDataSetChanged();
		
		//query connection state
		Intent intent = new Intent();
		intent.setAction("com.tencent.android.qqdownloader.action.QUERY_CONNECT_STATE");
		AstApp.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * Removes the event listeners and the plugin callback; call it when the view hosting the
	 * adapter goes away so this adapter stops receiving events.
	 */
	public void unregisterListeners()
	{
		this.app.getEventDispatcher().removeUIEventListener(1087, this);
		this.app.getEventDispatcher().removeUIEventListener(1088, this);
		this.app.getEventDispatcher().removeUIEventListener(1014, this);
		this.app.getEventDispatcher().removeUIEventListener(1008, this);
		this.app.getEventDispatcher().removeUIEventListener(1015, this);
		this.app.getEventDispatcher().removeUIEventListener(1017, this);
		this.app.getEventDispatcher().removeUIEventListener(1018, this);
		this.app.getEventDispatcher().removeUIEventListener(1019, this);
		this.app.getEventDispatcher().removeUIEventListener(1020, this);
		this.app.getEventDispatcher().removeUIEventListener(1021, this);
		
		this.app.getEventDispatcher().removeUIEventListener(1119, this);
		this.app.getEventDispatcher().removeUIEventListener(1121, this);
		this.app.getEventDispatcher().removeUIEventListener(1114, this);
		PluginEntryManager.getInstance().unregister(this);
	}
	
	@Override
	public void handleUIEvent(Message msg) {
		// Refresh events are posted as a RefreshRunnable to the main handler instead of touching
		// the adapter on the thread that delivered the event.
		switch (msg.what) {
		case 1008:
		case 1014:
		case 1015:
		case 1017:
		case 1018:
		case 1019:
		case 1020:
		case 1021:
		case 1087:
		case 1088:
			MainHandler.getHandler().post(new RefreshRunnable(this));
			break;
		case 1114:
		case 1119:
		case 1121:
			MainHandler.getHandler().post(new RefreshRunnable(this));
			break;
		// Reads back the pageId and tag that openEntry places in the login bundle, so the page the
		// user chose before logging in is opened now.
		case 1091:
			Log.i("AssistantTab", ">receiver login success msg");
			//登陆成功后直接跳转到登陆前要打开的页面
			Bundle bundle = (Bundle)msg.obj;
			if(bundle != null && bundle.containsKey("pageId") && bundle.containsKey("tag")){
				int pageId = bundle.getInt("pageId");
				String tag = bundle.getString("tag");
				openEntry(pageId, tag);
			}
			break;
		default:
			break;	
		}
	}
	
	/**
	 * Maps a card tag to its action; preActivityTag is passed on as "preActivityTagName" so the
	 * opened page knows where it came from. Unknown tags, including the blank card, do nothing.
	 */
	public void openEntry(int preActivityTag, String tag)
	{
		if("update".equals(tag))
		{
			Intent intent = new Intent(context, UpdateListActivity.class);
			intent.putExtra("preActivityTagName", preActivityTag);
			context.startActivity(intent);
		}
		else if ("file_exchange".equals(tag)) {
			Intent intent = new Intent(context, WifiTransferActivity.class);
			intent.putExtra("preActivityTagName", preActivityTag);
			context.startActivity(intent);	
		}
		else if ("uninstall".equals(tag)) {
			Intent intent = new Intent(context, InstalledAppManagerActivity.class);
			intent.putExtra("preActivityTagName", preActivityTag);
			intent.putExtra("activityTitleName", context.getResources().getString(R.string.soft_admin));
			context.startActivity(intent);	
			
		}
		else if ("help".equals(tag)) {
			Intent intent = new Intent(context, HelperFAQActivity.class);
			intent.putExtra("preActivityTagName", preActivityTag);
			intent.putExtra("com.tencent.assistant.BROWSER_URL", "http://help.example/help/help.html");
			context.startActivity(intent);	
		}
		else if ("setting".equals(tag)) {
			Intent intent = new Intent(context, SettingActivity.class);
			intent.putExtra("preActivityTagName", preActivityTag);
			context.startActivity(intent);	
		}
		else if ("rubbish".equals(tag)) {
			Intent intent = new Intent(context, MobileRubbishClearActivity.class);
			intent.putExtra("preActivityTagName", preActivityTag);
			context.startActivity(intent);	
		}
		else if ("apk_mgr".equals(tag)) {
			Intent intent = new Intent(context, ApkMgrActivity.class);
			intent.putExtra("preActivityTagName", preActivityTag);
			context.startActivity(intent);	
		}
		else if ("collection".equals(tag)) {
			// Without a login, the target page is stored in the login bundle as pageId and tag
			// instead of being opened; handleUIEvent reopens it from those keys.
			if(!LoginManager.getInstance().isLogin()){
    			Bundle loginBd = new Bundle();
    			loginBd.putInt("login_type", 2);
    			loginBd.putInt("from", 2);
    			loginBd.putInt("pageId", preActivityTag);//当用户登陆成功后可以直接到达登陆前页面
    			loginBd.putString("tag", tag);//当用户登陆成功后可以直接到达登陆前页面
    			LoginManager.getInstance().login(IdentityType.MOBILEQ, loginBd);
    		}else {
    			Intent intent = new Intent(context, CollectionListActivity.class);
    			intent.putExtra("preActivityTagName", preActivityTag);
    			context.startActivity(intent);
    		}
		} else if ("appbar".equals(tag)) {
			if(!LoginManager.getInstance().isLogin()){
    			Bundle loginBd = new Bundle();
    			loginBd.putInt("login_type", 6);
    			loginBd.putInt("from", 6);
    			loginBd.putInt("preActivityTagName", preActivityTag);
    			loginBd.putInt("pageId", preActivityTag);//当用户登陆成功后可以直接到达登陆前页面
    			loginBd.putString("tag", tag);//当用户登陆成功后可以直接到达登陆前页面
    			LoginManager.getInstance().login(IdentityType.MOBILEQ, loginBd);
    		}else {
    			// The web address depends on whether the current login is a WeChat login.
    			String appBarUrl = LoginManager.getInstance().isWxLogin() ? UrlConstants.getAlternateAppBarUrl() : UrlConstants.getAppBarUrl();
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("com.tencent.assistant.BROWSER_URL", appBarUrl);
				intent.putExtra("com.tencent.assistant.activity.BROWSER_TYPE", "0");
				intent.putExtra("preActivityTagName", preActivityTag);
				context.startActivity(intent);
    		}
		} else if("share_yyb".equals(tag)){
				// Requires context to be a ShareBaseActivity; any other context fails the cast.
				ConfigStore.getInstance().share((ShareBaseActivity) context);
		}else if (tag != null && tag.startsWith("plugin_entry_"))
		{
			// The tag is resolved against the current pluginEntries, so a tag from a card built
			// before the last rebuild may point at a different entry or none.
			PluginStartEntry entry = getPluginEntry(tag);
			if (entry != null)
			{
				PluginInfo pluginInfo = PluginInfoManager.getInstance().getPlugin(entry.getPackageName());
				// The plugin counts as not runnable when it is not installed, or when its
				// installed version is older than the entry's and the loader state is negative.
				// Example: installed version 3, entry version 5, loader state -1 goes to the
				// detail page if the entry has a real plugin id.
				if (pluginInfo == null || (pluginInfo.getVersion() < entry.getVersionCode()
						&& PluginLoaderManager.getLoaderState(entry.getPackageName()) < 0))
				{
					if (entry.getPluginId() < 0)
					{
						Toast.makeText(context, R.string.plugin_entry_not_exist, Toast.LENGTH_SHORT).show();
					}
					else
					{
						try
						{
							Intent intent = new Intent(context, PluginDetailActivity.class);
							intent.putExtra("plugin_start_entry", entry);
							intent.putExtra("preActivityTagName", preActivityTag);
							context.startActivity(intent);
							
						}
						catch (Throwable toe)
						{
							toe.printStackTrace();
							
							if (this.random.nextInt(100) < 10)
							{
								throw new RuntimeException(toe);
							}
						}
					}
					return;
				}
				
				// The start activity must still be declared by the installed plugin; otherwise the
				// user sees the "entry not exist" toast.
				PluginEntry pluginEntry = pluginInfo.getPluginEntryByStartActivity(entry.getStartActivity());
				if (pluginEntry != null)
				{
					try
					{
						PluginProxyActivity.startPluginActivity(context, pluginEntry.getHostPlugInfo().getPackageName(),
								pluginEntry.getHostPlugInfo().getVersion(), pluginEntry.getStartActivity(),
								pluginEntry.getHostPlugInfo().getInProcess(), null, pluginEntry.getHostPlugInfo().getLaunchApplication());
					}
					catch (Throwable toe)
					{
						toe.printStackTrace();
					}
					
					// Statistics slot is plugin id, package name and start activity joined by "|",
					// ending with "|1"; it is reported even if the launch above threw.
					String slot = String.valueOf(entry.getPluginId());
					slot += "|" + pluginEntry.getHostPlugInfo().getPackageName();
					slot += "|" + pluginEntry.getStartActivity();
					slot += "|1";
					StatEvent evt = new StatEvent(2033, preActivityTag, "-1", 100, slot);
					StatUtils.report(6, evt);
				}
				else
				{
					Toast.makeText(context, R.string.plugin_entry_not_exist, Toast.LENGTH_SHORT).show();
				}
			}
		}else if("photo_backup".equals(tag)){
			try{
				// The activity class is looked up by name at run time; if it cannot be found or
				// started, the exception is printed and nothing opens.
				Class class_ = Class.forName("com.tencent.assistant.activity.PhotoBackupNewActivity");
				Intent intent = new Intent(context, class_);
				intent.putExtra("preActivityTagName", preActivityTag);
				intent.putExtra("activityTitleName", context.getResources().getString(R.string.cmn_to_pc));
				context.startActivity(intent);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}else if ("connect_pc".equals(tag)) {
			try{
				Class class_ = Class.forName("com.tencent.connector.ConnectionActivity");
				Intent intent = new Intent(context, class_);
				intent.putExtra("preActivityTagName", preActivityTag);
				intent.putExtra("activityTitleName", context.getResources().getString(R.string.cmn_to_pc));
				context.startActivity(intent);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parses the index after "plugin_entry_" with -1 as the fallback and returns the matching
	 * entry, or null when the tag is malformed or the index is outside pluginEntries.
	 */
	private PluginStartEntry getPluginEntry(String tag)
	{
		PluginStartEntry entry = null;
		
		if (tag != null && tag.startsWith("plugin_entry_"))
		{
			String index = tag.substring("plugin_entry_".length());
			int indexId = NumberFormatUtils.parseInt(index, -1);
			if (indexId >= 0 && indexId < pluginEntries.size())
			{
				entry = (PluginStartEntry) pluginEntries.get(indexId);
			}
		}
		
		return entry;
	}
	
	/**
	 * Rebuilds items before the base class tells the list to redraw, so every refresh path
	 * re-reads plugin state and recomputes padding.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		buildItems();
		super.notifyDataSetChanged();
	}
	
	@Override
	public void onLoadStart()
	{
	}
	
	/**
	 * A finished plugin list load rebuilds the cards to pick up new entries.
	 */
	@Override
	public void onLoadSuccess(List arg0)
	{
		notifyDataSetChanged();
	}
	
	@Override
	public void onLoadFail(int arg0)
	{	
		Toast.makeText(context, R.string.plugin_list_fail, Toast.LENGTH_SHORT).show();
	}
	
	public void setShowUpdateTip(boolean ShowUpdateTip){
		showUpdateTip = ShowUpdateTip;
		notifyDataSetChanged();
	}
	
	/**
	 * Any count above zero sets the flag; a zero or negative count clears it. The cards are
	 * rebuilt either way.
	 */
	public void setPcConnected(int connectedCount)
	{
		this.pcConnected = connectedCount > 0 ? true : false;
		notifyDataSetChanged();
	}
	
	/**
	 * Builds a card from resource ids; resId -1 hides the icon and any nonzero textId overrides
	 * the title string.
	 */
	private AssistantItem createItem(String tag, int resId, int textId, ItemPositionType positionType)
	{
		AssistantItem item = new AssistantItem(this);
		item.tag = tag;
		item.iconResId = resId;
		item.titleResId = textId;
		item.positionType = positionType;
		return item;
	}
	
	/**
	 * Builds a card whose icon and title come from runtime values; bindItem uses the drawable
	 * first and the URL otherwise.
	 */
	private AssistantItem createCustomItem(String tag, String imageUrl, Drawable drawable, String title, ItemPositionType positionType)
	{
		AssistantItem item = new AssistantItem(this);
		item.tag = tag;
		item.iconUrl = imageUrl;
		item.iconDrawable = drawable;
		item.title = title;
		item.positionType = positionType;
		return item;
	}
	
	/**
	 * Slot tags are one-based: position 0 gives "05_" followed by formatIndex(1).
	 */
	public String getSlotTag(int position)
	{
		return "05_" + NumberFormatUtils.formatIndex(position + 1);
	}
	
	/**
	 * selectedIndex is set to -1 at construction and no code in this class changes it.
	 */
	public int getSelectedIndex()
	{
		return this.selectedIndex;
	}
	
}
