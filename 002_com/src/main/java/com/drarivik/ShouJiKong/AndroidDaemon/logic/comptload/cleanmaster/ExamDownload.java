/*
 * Implements the download callback by turning loosely typed objects from the caller into
 * ListAppBean instances and handing them to the AppDownloadManager singleton. Single-item calls go
 * through createListAppBean, which reads each field from the foreign object through an
 * AppUpgradeBeanAdapter. Batch calls first require an ArrayList, convert it with
 * createListAppBeanLst, and forward the result only when it is non-empty. Popup callbacks,
 * animation parameters and progress listeners are likewise wrapped in adapters before they reach
 * the manager. The class holds no fields, so all download state lives in the manager.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.AppUpgradeBeanAdapter;

import java.util.ArrayList;

/**
 * 下载管理回调，转发给下载管理器
 *
 */
public class ExamDownload implements IDownloadManagerCallback {
	/**
	 * A null popup or animation object is passed on as null rather than wrapped, so the manager
	 * gets null for whichever option the caller left out; the fourth argument to startAppDownload
	 * is null here.
	 */
	@Override
	public void startDownloadTask(Object app, Object objPopupCallback, 
			Object objIAnimationPosParam) {
		// A null app yields no bean, and the request is dropped without any error.
		ListAppBean appB = createListAppBean(app);
		if (appB == null)
			return;

		PopupWindowImplAdapter popupAdapter = null;
		if (objPopupCallback != null)
			popupAdapter = new PopupWindowImplAdapter(objPopupCallback);
		
		AnimationPosParamAdapter animationPosParam = null;
		if (objIAnimationPosParam != null)
			animationPosParam = new AnimationPosParamAdapter(
						objIAnimationPosParam);
		
		AppDownloadManager.getInstance().startAppDownload(appB, popupAdapter, animationPosParam, null);
	}
	
	@Override
	public void setDownloadProgressListener(int appId, Object objListener) {
		// Looks up the existing download record by id and attaches the listener only when a record
		// exists with a positive app id, so setting a listener before the download is registered
		// has no effect.
		DownloadInfo downloadInfo = AppDownloadManager.getInstance().getDownloadInfo(appId);
		if (downloadInfo == null || downloadInfo.getAppid() <= 0)
			return;
		// The foreign listener is wrapped in a ProgressListenerAdapter and stored on the record as
		// its download task.
		downloadInfo.setDownloadTask(new ProgressListenerAdapter(
						objListener));
	}

	@Override
	public void stopDownloadTask(Object app) {
		ListAppBean appB = createListAppBean(app);
		if (appB == null)
			return;
		AppDownloadManager.getInstance().stopBean(appB);
	}

	@Override
	public void delDownloadTask(Object app) {
		ListAppBean appB = createListAppBean(app);
		if (appB == null)
			return;
		AppDownloadManager.getInstance().deleteBean(appB);
	}

	@Override
	public void stopDownloadTaskByOnetime(Object objDataList) {
		// The batch methods accept only ArrayList instances; null or any other collection type
		// returns without action.
		if (!(objDataList instanceof ArrayList)) {
			return;
		}
		// The cast is unchecked, so the elements may be of any type; each non-null one is read
		// later through AppUpgradeBeanAdapter.
		ArrayList<Object> dataList = (ArrayList<Object>) objDataList;
		if (dataList == null || dataList.size() <= 0)
			return;
		// Null elements are skipped during conversion, so a list such as [null, a, null] yields
		// one bean, and a list of only nulls yields an empty list and returns at the next check.
		ArrayList<ListAppBean> aList = createListAppBeanLst(dataList);
		if (aList == null || aList.isEmpty())
			return;
		AppDownloadManager.getInstance().stopBeans(aList);
	}

	@Override
	public void delDownloadTaskByOnetime(Object objDataList) {
		if (!(objDataList instanceof ArrayList)) {
			return;
		}
		ArrayList<Object> dataList = (ArrayList<Object>) objDataList;
		if (dataList == null || dataList.size() <= 0)
			return;
		ArrayList<ListAppBean> aList = createListAppBeanLst(dataList);
		if (aList == null || aList.isEmpty())
			return;
		AppDownloadManager.getInstance().deleteBeans(aList);
	}

	@Override
	public void addAllDownloadInfoToDBAndQueue(Object objDataList) {
		if (!(objDataList instanceof ArrayList)) {
			return;
		}
		ArrayList<Object> dataList = (ArrayList<Object>) objDataList;
		if (dataList == null || dataList.size() <= 0)
			return;
		ArrayList<ListAppBean> aList = createListAppBeanLst(dataList);
		if (aList == null || aList.isEmpty())
			return;
		// This call hands the beans to startBeansNow, whereas addAllDownloadInfoOfStopToDB only
		// enqueues them.
		AppDownloadManager.getInstance().startBeansNow(aList);
	}
	
	@Override
	public void addAllDownloadInfoOfStopToDB(Object objDataList) {
		if (!(objDataList instanceof ArrayList)) {
			return;
		}
		ArrayList<Object> dataList = (ArrayList<Object>) objDataList;
		if (dataList == null || dataList.size() <= 0)
			return;
		ArrayList<ListAppBean> aList = createListAppBeanLst(dataList);
		if (aList == null || aList.isEmpty())
			return;
		// The beans are passed to enqueueBeans with true as the second argument; nothing here
		// starts them.
		AppDownloadManager.getInstance().enqueueBeans(aList, true);
	}
	
	@Override
	public void setDownloadOnMobile(boolean isOnMobile) {
		AppDownloadManager.getInstance().setMobileAllowed(isOnMobile);
	}

	@Override
	public String getDownloadRate() {
		// Reads the manager's static speedText field directly, without getInstance, so the caller
		// sees whatever string the manager last stored there.
		return AppDownloadManager.speedText;
	}
	
	/**
	 * Returns null for a null or empty input, and otherwise a new list with one bean per non-null
	 * element in input order; for example, three elements with one null give a list of two.
	 */
	private ArrayList<ListAppBean> createListAppBeanLst(ArrayList<Object> apps) {
		ArrayList<ListAppBean> aList = null;
		if (apps != null && apps.size() > 0) {
			aList = new ArrayList<ListAppBean>();
			for (Object app : apps) {
				if (app == null)
					continue;
				ListAppBean appB = createListAppBean(app);
				aList.add(appB);
			}
		}
		return aList;
	}
	
	/**
	 * Copies the fields below one at a time from the foreign object, read through a new
	 * AppUpgradeBeanAdapter, into a fresh ListAppBean. A field left out of this list keeps its
	 * ListAppBean default in every bean built for the manager, and the size is taken from the
	 * adapter's getSizeInt.
	 */
	private ListAppBean createListAppBean(Object obj) {
		if (obj == null)
			return null;
		AppUpgradeBeanAdapter adapter = new AppUpgradeBeanAdapter(obj);
		ListAppBean bean = new ListAppBean();
		bean.setVersioncode(adapter.getVersioncode());
		bean.setNewversioncode(adapter.getNewversioncode());
		bean.setPkname(adapter.getPkname());
		bean.setNewversion(adapter.getNewversion());
		bean.setVersion(adapter.getVersion());
		bean.setName(adapter.getName());
		bean.setSoureApkUrl(adapter.getSoureApkUrl());
		bean.setPatchLoadUrl(adapter.getPatchLoadUrl());
		bean.setIsSysApp(adapter.getIsSysApp());
		bean.setSignatureSha1(adapter.getSignatureSha1());
		bean.setMD5(adapter.getMD5());
		bean.setOldSize(adapter.getOldSize());
		bean.setNeedlist_app_checked(adapter.isNeedlist_app_checked());
		bean.setSearchResult(adapter.getSearchResult());
		bean.setTab1(adapter.getTab1());
		bean.setPath(adapter.getPath());
		bean.setmAppMark(adapter.getmAppMark());
		bean.setmAppMarkName(adapter.getmAppMarkName());
		bean.setSubCatalogName(adapter.getSubCatalogName());
		bean.setmAppKindId(adapter.getmAppKindId());
		bean.setDownloadTime(adapter.getDownloadTime());
		bean.setCatalog(adapter.getCatalog());
		bean.setMarketname(adapter.getMarketname());
		bean.setmMinsdkVersion(adapter.getmMinsdkVersion());
		bean.setUnion(adapter.getUnion());
		bean.setAction(adapter.getAction());
		bean.setAppUsedRank(adapter.getAppUsedRank());
		bean.setSignatureType(adapter.getSignatureType());
		bean.setUpgradeListbean(adapter.isUpgradeListbean());
		bean.setTempprogressdata(adapter.getTempprogressdata());
		bean.setTotalNum(adapter.getTotalNum());
		bean.setAdActionTypes(adapter.getAdActionTypes());
		bean.setLogoBytes(adapter.getLogoBytes());
		bean.setDownLoadType(adapter.getDownLoadType());
		bean.setDownloadRankInt(adapter.getDownloadRankInt());
		bean.setAdPopupTypes(adapter.getAdPopupTypes());
		bean.setVirusKind(adapter.getVirusKind());
		bean.setId(adapter.getId());
		bean.setSize(adapter.getSizeInt());
		bean.setPatchSize(adapter.getPatchSize());
		bean.setOfficialSigSha1(adapter.getOfficialSigSha1());
		bean.setLastUpdateTime(adapter.getLastUpdateTime());
		bean.setDownloadUrl(adapter.getDownloadUrl());
		bean.setLogoUrl(adapter.getLogoUrl());
		bean.setDownloadSuccessTime(adapter.getDownloadSuccessTime());
		bean.setTagName(adapter.getTagName());
		bean.setFirstLetter(adapter.getFirstLetter());
		bean.setIsAtuoUninstalling(adapter.isAtuoUninstalling());
		bean.setLogoThUrls(adapter.getLogoThUrls());
		bean.setmMarketAppId(adapter.getmMarketAppId());
		bean.setUpdateInfo(adapter.getUpdateInfo());
		bean.setDescription(adapter.getDescription());
		bean.setPosition(adapter.getPosition());
		return bean;
	}
}
