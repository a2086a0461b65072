/*
 * Shows the Wi-Fi transfer network page, inflated from a layout, in one of three states. Scanning
 * shows the title, the network list and the create-network button. Connecting shows a named user,
 * and waiting for approval also shows a split line and the watch word. Each show method hides what
 * the others reveal, so calling one replaces the previous state. List taps and the create button
 * are handled by listener objects built around this view, and setListener stores the outer
 * listener.
 */
package com.tencent.assistant.component.wifitransfer;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.utils.DensityUtils;

/**
 * 类简介：Wifi传输Ssid列表View
 */
public class WifiTransferSSIDListView extends RelativeLayout{
	
  private LinearLayout titleLayout;
  private TextView titleText;
  private Button createApButton;
  private LinearLayout selectItemLayout;
  private TextView selectUserName;
  private TextView selectState;
  private ImageView splitLine;
  private TextView watchWordText;
  private ListView ssidList;
  
  /**
   * Null until setListener is called.
   */
  IWifiTransferSSIDListViewListener listener;
  
  public WifiTransferSSIDListView(Context context)
  {
	  super(context);
	  
	  // initViews must run first, because showScanning uses the views it looks up.
	  initViews(context);
	  showScanning();
  }
  
  public WifiTransferSSIDListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	
	initViews(context);
	showScanning();
  }
  
  /**
   * Inflates the layout into this view and then looks up the child views by id. The list gets a
   * transparent selector and a transparent 10 dp divider.
   */
  protected void initViews(Context context) {
	  LayoutInflater.from(context).inflate(R.layout.wifitransfer_ssidlist_view,this);
	  titleLayout = (LinearLayout)findViewById(R.id.wifitransfer_ssidlist_title_layout);
	  titleText = (TextView)findViewById(R.id.wifitransfer_ssidlist_title_layout_text);
	  ssidList = (ListView)findViewById(R.id.wifitransfer_ssidlist_listView);
	  
	  // 透明分隔线
	  ssidList.setDivider(new ColorDrawable(Color.TRANSPARENT));
	  int dividerHeight = DensityUtils.dip2px(getContext(), 10);
	  ssidList.setDividerHeight(dividerHeight);
	  ssidList.setSelector(new ColorDrawable(Color.TRANSPARENT));
	  createApButton = (Button)findViewById(R.id.wifitransfer_ssidlist_create_ap_btn);
	  selectItemLayout = (LinearLayout)findViewById(R.id.wifitransfer_ssidlist_selectitem);
	  selectUserName = (TextView)findViewById(R.id.wifitransfer_ssidlist_selectitem_username);
	  selectState = (TextView)findViewById(R.id.wifitransfer_ssidlist_selectitem_state);
	  splitLine = (ImageView)findViewById(R.id.wifitransfer_ssidlist_selectitem_split_line);
	  watchWordText = (TextView)findViewById(R.id.wifitransfer_ssidlist_selectitem_watchWord_textView);
	  
	  // 注册点击列表事件
	  ssidList.setOnItemClickListener(new SsidItemClickListener(this));
	  //注册点击创建热点事件
	  createApButton.setOnClickListener(new CreateApClickListener(this));
  }
	
  /**
   * A null adapter is ignored and the current one is kept.
   */
  public void setAdapter(ListAdapter adapter){
	  if (adapter != null){
		  ssidList.setAdapter(adapter);
	  }
  }
  
  /**
   * Restores the browsing state: the title shows the scanning text, the list and create button are
   * visible, and the selected-user row, split line and watch word are hidden.
   */
  public void showScanning()
  {
	  titleLayout.setVisibility(View.VISIBLE);
	  titleText.setText(getContext().getString(R.string.wifi_scaning));
	  
	  ssidList.setVisibility(View.VISIBLE);
	  createApButton.setVisibility(View.VISIBLE);
	  
	  selectItemLayout.setVisibility(View.GONE);
	  selectUserName.setVisibility(View.GONE);
	  splitLine.setVisibility(View.GONE);
	  watchWordText.setVisibility(View.GONE);
  }

  
  /**
   * hidden createApButton
   */
  public void showConnecting(String userName)
  {
	  // Hides the title, list and create button and shows the selected-user row with the user name
	  // and a connecting status. Unlike showWaitingApproval, it keeps the split line and watch
	  // word hidden.
	  titleLayout.setVisibility(View.GONE);
	  ssidList.setVisibility(View.GONE);
	  createApButton.setVisibility(View.GONE);
	  
	  selectItemLayout.setVisibility(View.VISIBLE);
	  selectUserName.setVisibility(View.VISIBLE);
	  selectUserName.setText(userName);
	  selectState.setText("正在连接");
	  splitLine.setVisibility(View.GONE);
	  watchWordText.setVisibility(View.GONE);
  }

  /**
   * Same as showConnecting, but with a waiting status and with the split line and watch word
   * shown, the word after its label.
   */
  public void showWaitingApproval(String userName, String secretWord)
  {
	  titleLayout.setVisibility(View.GONE);
	  ssidList.setVisibility(View.GONE);
	  createApButton.setVisibility(View.GONE);
	  
	  selectItemLayout.setVisibility(View.VISIBLE);
	  selectUserName.setVisibility(View.VISIBLE);
	  selectUserName.setText(userName);
	  selectState.setText("等待通过");
	  splitLine.setVisibility(View.VISIBLE);
	  watchWordText.setVisibility(View.VISIBLE);
	  watchWordText.setText("暗号:" + secretWord);
  }

  public void setListener(IWifiTransferSSIDListViewListener listener)
  {
	  this.listener = listener;
  }
  

  /** Told when a network of the list is picked, or the button that opens a network of this phone is pressed. */
  public interface IWifiTransferSSIDListViewListener {
	  void onSsidItemClick(ScanResult result);

	  void onCreateApClick();
  }
}
