/*
 * Applies a progress message to the catalog row that posted it: obj carries the app id and what
 * the percent, and the row's button text and look are updated from them.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;

final class AppItemMessageCallback implements MessageCallback {
    final CatalogNovelAppItemView view;

    AppItemMessageCallback(CatalogNovelAppItemView view) {
        this.view = view;
    }

@Override
public final void onMessage(Message msg) {
     if(msg==null||msg.obj==null) return;
     Integer id_inner=(Integer)msg.obj;
     // The row may have been rebound to another app since the message was sent, so stale ids are
     // dropped.
     if (id_inner!=view.appBean.getId()){
         return;
     }

     if (view.appBean.getSignatureType() == 4) {
         // Adds the share of the size outside getPatchSize2 to the stored progress scaled by the
         // patch's share; with floating-point sizes 10 and 4 and progress 50 this gives 60 + 20 =
         // 80.
         int progressdata = (int) ((int) ((view.appBean.getSize() - view.appBean.getPatchSize2())
                 / view.appBean.getSize() * 100.0) +
                 view.appBean.getTempprogressdata() * (view.appBean.getPatchSize2() / view.appBean.getSize()));
         view.downloadButton.setText(progressdata + "%");
     } else {
         view.downloadButton.setText(view.appBean.getTempprogressdata()+ "%");
     }
     // At 100 the row shows installing and is set to type 8 while CConstant.isRunning is true;
     // otherwise it shows installed.
     if (msg.what==100)
     {
         if (CConstant.isRunning) {
             view.downloadButton.setText(R.string.download_installing);
             view.downloadButton.setBackgroundDrawable(null);
             view.appBean.setDownLoadType(8);
             view.downloadButton.setTextColor(view.context.getResources().getColorStateList(
                     R.color.catalog_download_text));
         }else
         {
             view.downloadButton.setTextColor(-1);
             view.downloadButton.setBackgroundResource(R.drawable.button_novel_downloaded_bg);
             view.downloadButton.setText(view.context.getResources().getString(R.string.download_installed));
         }
     }

 }
}
