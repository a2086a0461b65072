package com.tencent.assistant.adapter.wifitransfer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.localres.LocalResItem;

import java.io.File;

/**
 * A received file's cell clicked: a complete file opens in the app that shows its type; a file
 * deleted meanwhile leaves the list.
 */
class ItemClickListener implements View.OnClickListener {
	private final WifiReceiveAdapter adapter;
	private final LocalResItem item;
	private final int position;
	private final int positionInRow;

	ItemClickListener(WifiReceiveAdapter adapter, LocalResItem item, int position, int positionInRow) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
		this.positionInRow = positionInRow;
	}

	public void onClick(View v) {
		// A cell in any state other than 1 ignores the tap.
		if (item.state != 1) {
			return;
		}
		File file = new File(item.path);
		if (!file.exists()) {
			Toast.makeText(v.getContext(), R.string.wifi_file_del, Toast.LENGTH_LONG).show();
			// position and positionInRow locate the cell, so the adapter drops only this file.
			adapter.removeItemAt(position, positionInRow);
			return;
		}
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mime != null ? mime : "*/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			v.getContext().startActivity(intent);
		} catch (RuntimeException e) {
			Toast.makeText(v.getContext(), item.name, Toast.LENGTH_SHORT).show();
		}
	}
}
