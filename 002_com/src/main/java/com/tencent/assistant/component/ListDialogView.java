/*
 * Dialog body with a title and a list whose rows come from the items array through a
 * ListDialogAdapter. The adapter holds this view and reads items directly, which is why that array
 * is package-visible. All constructors run the same initView.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class ListDialogView extends RelativeLayout {

	private Context context = null;
	private boolean enabled = true;
	private TextView titleView = null;
	private ListView listView = null;
	private ListDialogAdapter adapter = null;
	
	/**
	 * Entries shown by the adapter, one row each; null shows no rows.
	 */
	CharSequence[] items = null;
	private AdapterView.OnItemClickListener onItemClickListener = null;
	
	public ListDialogView(Context context){
		super(context);
		this.context = context;
		initView();
	}
	
	public ListDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public ListDialogView(Context context, AttributeSet attrs, int defStyle) {  
       super(context, attrs, defStyle);  
       this.context = context;
       initView();
    } 
	
	private void initView() {	
		inflate(context, R.layout.list_dialog_view, this);
		titleView = (TextView)findViewById(R.id.title);
		listView = (ListView)findViewById(R.id.list);
		adapter =  new ListDialogAdapter(this);
		// The list divider and selector highlight are removed, since each row draws its own
		// separator lines and taps show no highlight.
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setAdapter(adapter);
	}
}
