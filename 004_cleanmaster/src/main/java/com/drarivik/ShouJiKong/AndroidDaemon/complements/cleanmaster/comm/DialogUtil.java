/*
 * Shows a custom two-button dialog from a DialogParam and tells an IDialogClickListener which way
 * it closed, along with the param's message and requestCode. showDialog fills the texts and colors
 * of a OneKeyUpgradeDialog view, wraps it in a dimmed full-width Dialog from getCustomDialog, and
 * wires both buttons and cancel. showNotifyDialog builds an upgrade notice on top of it. Its left
 * button either installs an APK that is already downloaded or starts the download.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.BaseView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask.InstallInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ColorStrDef;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.AnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.OneKeyUpgradeDialog;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic.PopupWindowImpl;

public final class DialogUtil {
	private static final String TAG = "DialogUtil";
	
	/**
	 * The dialog built here reports only left, right or cancel; single is never sent from this
	 * class.
	 */
	public enum ClickButton {
		left, right, cancel, single
	}
	
	public interface IDialogClickListener
	{
		public void onClick(ClickButton btn, Object message,int requestCode);
	}
	
	/**
	 * clickListener is called on every close, so it must not be null. Each button dismisses the
	 * dialog before calling back.
	 */
	public static void showDialog(Context activity,final DialogParam dialogParams,final IDialogClickListener clickListener)
	{
		OneKeyUpgradeDialog dialogView = new OneKeyUpgradeDialog(activity);
		TextView tv_content = dialogView.getNotifyDetail();
		TextView tv_title = dialogView.getTitle();
		tv_content.setIncludeFontPadding(true);	
		tv_title.getPaint().setFakeBoldText(true);
		if(dialogParams.title!=null)
			tv_title.setText(dialogParams.title);
		if(dialogParams.content!=null)
			tv_content.setText(dialogParams.content);
		
		Button rightbtn = dialogView.getConfirmBtn();
		Button leftbtn = dialogView.getCancelBtn();

		if(dialogParams.lButtonText!=null)
			leftbtn.setText(dialogParams.lButtonText);
		if(dialogParams.rButtonText!=null)
			rightbtn.setText(dialogParams.rButtonText);
		
		leftbtn.setText(dialogParams.lButtonText);
		rightbtn.setText(dialogParams.rButtonText);
		// The dialog is created here so the click listeners below can close over it.
		final Dialog dialog = getCustomDialog(activity, dialogView);
		
		if(dialogParams.lButton!=null){
			leftbtn.setTextColor(dialogParams.lButton.textColor);
			leftbtn.setBackgroundDrawable(dialogParams.lButton.bg);
		}

		if(dialogParams.rButton!=null){
			rightbtn.setTextColor(dialogParams.rButton.textColor);
			rightbtn.setBackgroundDrawable(dialogParams.rButton.bg);
		}

		rightbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				clickListener.onClick(ClickButton.right, dialogParams.message, dialogParams.requestCode);
			}
		});

		leftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				clickListener.onClick(ClickButton.left, dialogParams.message, dialogParams.requestCode);
			}
		});

		// The back key or a touch outside cancels the dialog. That close is reported as cancel,
		// with the same message and request code.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialogInterface.dismiss();
				clickListener.onClick(ClickButton.cancel, dialogParams.message, dialogParams.requestCode);
			}
		});

		dialog.show();
	}
	
	private static Dialog getCustomDialog(Context activity, View dialogView){
		final Dialog dialog = new Dialog(activity);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		// Android requires requestFeature before setContentView, so the title bar is removed
		// before the view is attached.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Together with FLAG_DIM_BEHIND, this dims the content behind the dialog by half.
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(dialogView);
		return dialog;
	}
	/**
	 * Does nothing unless the UI's active view is non-null and active and resUtil is non-null. The
	 * left button is styled green. Only a left click acts; right and cancel just close the dialog.
	 * strContent decides the action, so it must match one of the resource texts exactly to take
	 * the install path.
	 */
	public static void showNotifyDialog(final ListAppBean appBean,final String strContent,String strLeftButton,String strRightButton,
			final PopupWindowImpl impl,final AnimationPosParam animationPosParam,final String Tab1,final String Path,final ResUtil resUtil,final BaseView baseView)
	{
		ComptApplication.getInstance().log(1, TAG,"DialogUtil showNotifyDialog");
		final BaseView activity = baseView.getUi().getActiveView();
		if(activity!=null && resUtil!=null && activity.isActive())
		{
			DialogParam dialogParam = new DialogParam();
			dialogParam.title = resUtil.getString("upgrade_notify");
			dialogParam.content = strContent;
			dialogParam.lButtonText = strLeftButton;
			dialogParam.rButtonText = strRightButton;
			dialogParam.lButton = dialogParam.new ButtonColor();
			getGreenButtonColor(dialogParam.lButton,activity);		
			final IDialogClickListener clickListener = new IDialogClickListener() {

				@Override
				public void onClick(ClickButton btn, Object message,
						int requestCode) {
					switch (btn) {

					case left:
						// content3/content4 mean the package is already downloaded, so install it directly
						if (strContent.compareTo(resUtil
								.getString("upgrade_notify_content3")) == 0
								|| strContent.compareTo(resUtil
										.getString("upgrade_notify_content4")) == 0) {
							// The file path is rebuilt from the bean's package, id and version by
							// CConstant.getFilePathByName.
							ComptApplication.getInstance().getAppTaskManager()
									.installApk(activity.getContext(), new InstallInfo(appBean.getId(),CConstant.getFilePathByName(appBean), appBean.getPkname(),true));

						} else {
							// Otherwise an optional popup animation starts, and the bean gets
							// Tab1, Path and action 5 before it is handed to the download manager.
							if (impl != null)
								impl.startPopupwindow(animationPosParam);
							appBean.setTab1(Tab1);
							appBean.setPath(Path);
							appBean.setAction(5);
							ComptApplication.getInstance().getDownloadManager().startDownloadTask(appBean,null,null);
						}
						
					 break;
					case right:
						break;
					case cancel:
						break;
					default:
						break;
					}
				}
			};
			
			showDialog(activity.getContext(), dialogParam, clickListener);			
		}
	}	
	/**
	 * Fills the given ButtonColor in place. The background comes from two nine-patch images and
	 * the text color from two colors, each made into a selector by BitmapUtil.
	 */
	public static void getGreenButtonColor(DialogParam.ButtonColor buttonColor, BaseView activity){
		buttonColor.bg = BitmapUtil.getBgSelector(activity.getContext(), 
				"upgrade_all_button_normal.9.png", "upgrade_all_button_on.9.png");
		
		buttonColor.textColor = BitmapUtil.getColorSelector(Color.parseColor(ColorStrDef.White), 
																Color.parseColor(ColorStrDef.btn_text_black));
	}
	
	public interface FilterChangeListener {
		public void onFilter(boolean isShow,boolean black);
	}

}
