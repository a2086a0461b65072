/*
 * Fetches recommended apps and topics from new/exam.json and returns them in a HashMap keyed by
 * the public constants. Parsing takes the "data" object, then the "examList" part (count, cycle
 * flag, pushed apps and topics) and the "examRecs" array. Each part catches its own JSONException,
 * so a failure in one leaves the other's entries in the map. App entries are passed to
 * checkAppStatus along with the downloading-app rows read through ComptApplication.handleSQL. A
 * key missing from the map means that part was absent, empty or failed.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.PushedTopicBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.RuleBasedRecommenedAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.HttpConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取体检推荐的应用和专题
 */
public class GetExamRecAppMsg extends AppMsg {
	
	/** 获取推荐应用的Key */
	public static final String RULE_BASED_RECOMMENDED_APP_LIST = "recommended_apps";
	/** 获取推荐专题的Key */
	public static final String PUSHED_TOPIC_LIST = "topics";
	/** 获取推荐应用的Key */
	public static final String PUSHED_APP_LIST = "apps";
	/** 获取推荐应用的计数Key */
	public static final String PUSHED_APP_NUM = "rmdAppNum";
	/** 获取推荐应用的循环标志的Key */
	public static final String CYCLE_SHOW = "cycleShow";
	
	/** 对应的数据部分 */
	private static final String PART_RECOMMENDED_APP_LIST = "examRecs";
	/** 对应的数据部分 */
	private static final String PART_PUSHED_APP_LIST = "examList";
	/** 对应的数据部分  */
	private static final String PART_DATA = "data";
	/** 对应的数据部分 */
	private static final String NODE_PUSHED_APPS = "examApps";
	/** 对应的数据部分 */
	private static final String NODE_PUSHED_TOPICS = "examTopic";

	public GetExamRecAppMsg(int viewId, int ruestId,
			HashMap<String, Object> sendData)
	{
		super(viewId,ruestId,sendData);
		// Fixes the action id that marks this request as the exam recommendation call.
		mActionId=AppMsgActionId.GET_M_APP_EXAM_REC_APP_LIST;
	}

	@Override
	public String getUrl()
	{
		// The URL is fixed; send data is not used to build it.
		return HttpConfig.mAppUrl+"new/exam.json";
	}

	@Override
	public Object handleData(String recData)
	{
		return getExamRecAppList(recData);
	}
	
	
	/**
	 * Returns null when "data" is absent or JSON null, and also when any exception escapes the
	 * part parsers, such as invalid JSON text or a NumberFormatException.
	 */
	private HashMap<String, Object> getExamRecAppList(String appInfoData) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject object = new JSONObject(appInfoData);
			JSONObject dataObject = null;
			if (!object.isNull(PART_DATA)) {
				dataObject = object.getJSONObject(PART_DATA);
			}
			if (dataObject == null) {
				return null;
			}
			// The two parts write different keys, so their order does not change the result.
			parsePushedAppsPart(dataObject, map);
			parseRuleBasedRecommendedAppsPart(dataObject, map);
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	private void parsePushedAppsPart(JSONObject dataObject,
			HashMap<String, Object> map) {
		try {
			// getJSONObject throws when "examList" is missing, which skips this whole part.
			JSONObject jbean = dataObject.getJSONObject(PART_PUSHED_APP_LIST);
			if (jbean != null) {
				jbean.isNull("id");
				if (!jbean.isNull(PUSHED_APP_NUM)) {
					// The count is read as text and parsed, so 5 and "5" both give 5; non-numeric
					// text throws NumberFormatException, which this catch does not handle, so the
					// whole result becomes null.
					int pushed_app_num = Integer.valueOf(jbean.getString(PUSHED_APP_NUM));
					map.put(PUSHED_APP_NUM, pushed_app_num);
				}
				if (!jbean.isNull(CYCLE_SHOW)) {
					// Boolean.valueOf is true only for "true" in any letter case; every other
					// value gives false.
					boolean cycle_show = Boolean.valueOf(jbean.getString(CYCLE_SHOW));
					map.put(CYCLE_SHOW, cycle_show);
				}
				if (!jbean.isNull(NODE_PUSHED_APPS)) {
					List<ListAppBean> pushedList = parsePushedAppsList(jbean.getJSONArray(NODE_PUSHED_APPS));
					// A null or empty list is not stored, so callers must handle the key being
					// absent.
					if (pushedList != null && pushedList.size() > 0) {
						map.put(PUSHED_APP_LIST, pushedList);
					}
					// Topics are read only when "examApps" is present; a missing "examTopic"
					// throws here after the pushed apps were already stored.
					List<PushedTopicBean> topicBeans = parsePushedTopicList(jbean.getJSONArray(NODE_PUSHED_TOPICS));
					if (topicBeans != null && topicBeans.size() > 0) {
						map.put(PUSHED_TOPIC_LIST, topicBeans);
					}
				}
			}
		} catch (JSONException e) {
		}
	}

	private void parseRuleBasedRecommendedAppsPart(JSONObject dataObject,
			HashMap<String, Object> map) {
		try {
			// A missing "examRecs" array throws and leaves the recommended-apps key out.
			JSONArray jArray = dataObject.getJSONArray(PART_RECOMMENDED_APP_LIST);
			if (jArray != null) {
				List<RuleBasedRecommenedAppBean> appBeans = parseRecommendedAppList(jArray);
				if (appBeans != null && appBeans.size() > 0) {
					map.put(RULE_BASED_RECOMMENDED_APP_LIST, appBeans);
				}
			}
		} catch (JSONException e) {
		}
	}

	
	/**
	 * 解析应用列表的通用方法
	 * @param array
	 * @return
	 */
	private List<ListAppBean> parsePushedAppsList(JSONArray array)throws JSONException {
		// Returns null for a null or empty array; the downloading-app rows are queried once per
		// call and shared across all entries.
		List<ListAppBean> beans = null;
		if (array != null && array.length() >= 1) {
			@SuppressWarnings("unchecked")
			ArrayList<DownloadInfo> downloadInfos = (ArrayList<DownloadInfo>)ComptApplication.getInstance().handleSQL("DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null,(short)5,"TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
			beans = new ArrayList<ListAppBean>();
			int lenght = array.length();
			for (int i = 0; i < lenght; i++) {
				// A non-object element throws JSONException, ending this list and the rest of the
				// pushed part.
				JSONObject object = array.getJSONObject(i);
				ListAppBean bean = parseAsListAppBean(object);
				// A malformed entry makes parseAsListAppBean return null and is skipped without
				// stopping the loop.
				if (bean != null) {
					checkAppStatus(downloadInfos, bean);
					// After checkAppStatus, a bean is kept only when its download type is not 3
					// and it is not marked as an upgrade-list bean.
					if (bean.getDownLoadType() != 3 && 
						!(bean.getDownLoadType() == -2 && bean.isUpgradeListbean()) && 
						!bean.isUpgradeListbean()) {
						beans.add(bean);
					}
				}
			}
		}
		return beans;
	}
	
	/**
	 * 解析专题的通用方法
	 * @param array
	 * @return
	 */
	private List<PushedTopicBean> parsePushedTopicList(JSONArray array)throws JSONException {
		// Returns null for a null or empty array; every element becomes a topic with no filtering.
		List<PushedTopicBean> beans = null;
		if (array != null && array.length() >= 1) {
			beans = new ArrayList<PushedTopicBean>();
			int lenght = array.length();
			for (int i = 0; i < lenght; i++) {
				JSONObject object = array.getJSONObject(i);
				PushedTopicBean bean = new PushedTopicBean(object);
				beans.add(bean);
			}
		}
		return beans;
	}
	
	/**
	 * 解析推荐应用列表的通用方法
	 * @param array
	 * @return
	 */
	private List<RuleBasedRecommenedAppBean> parseRecommendedAppList(JSONArray array)throws JSONException {
		// Returns null for a null or empty array; each entry is passed to checkAppStatus but none
		// is filtered out.
		List<RuleBasedRecommenedAppBean> beans = null;
		if (array != null && array.length() >= 1) {
			@SuppressWarnings("unchecked")
			ArrayList<DownloadInfo> downloadInfos = (ArrayList<DownloadInfo>)ComptApplication.getInstance().handleSQL("DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null,(short)5,"TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
			beans = new ArrayList<RuleBasedRecommenedAppBean>();
			int lenght = array.length();
			for (int i = 0; i < lenght; i++) {
				JSONObject object = array.getJSONObject(i);
				RuleBasedRecommenedAppBean appBean = new RuleBasedRecommenedAppBean(object);
				checkAppStatus(downloadInfos, appBean.getAppBean());
				beans.add(appBean);
			}
		}
		return beans;
	}
	/**
	 * 把JSON对象解析为ListAppBean，解析失败时返回null
	 *
	 * @param appObject
	 * @return
	 */
	private static ListAppBean parseAsListAppBean(JSONObject appObject) {
		// Numeric fields are read as text and parsed, so JSON numbers and numeric strings both
		// work; "size": 2048 gives 2048L, while a value like 1.5 fails Integer.valueOf and the
		// whole bean becomes null.
		ListAppBean tuAppBean = new ListAppBean();
		try {
			/**应用id*/
			if (!appObject.isNull("id")) {
				tuAppBean.setId(Integer.valueOf(appObject.getString("id")));
			}
			/**应用名称*/
			if (!appObject.isNull("name")) {
				tuAppBean.setName(appObject.getString("name"));
			}
			if (!appObject.isNull("logoUrl")) {
				tuAppBean.setLogoUrl(appObject.getString("logoUrl"));
			}
			if (!appObject.isNull("version")) {
				tuAppBean.setVersion(appObject.getString("version"));
			}
			if (!appObject.isNull("catalog")) {
				tuAppBean.setCatalog(Integer.valueOf(appObject.getString("catalog")));
			}
			if (!appObject.isNull("downloadUrl")) {
				tuAppBean.setDownloadUrl(appObject.getString("downloadUrl"));
			}
			if (!appObject.isNull("versionCode")) {
				tuAppBean.setVersioncode(Long.valueOf(appObject.getString("versionCode")));
			}
			if (!appObject.isNull("pkname")) {
				tuAppBean.setPkname(appObject.getString("pkname"));
			}
			if (!appObject.isNull("lastUpdateTime")) {
				tuAppBean.setLastUpdateTime(appObject.getString("lastUpdateTime"));
			}
			if (!appObject.isNull("downloadRank")) {
				tuAppBean.setDownloadRankInt(Integer.valueOf(appObject.getString("downloadRank")));
			}
			if (!appObject.isNull("signatureSha1")) {
				tuAppBean.setSignatureSha1(appObject.getString("signatureSha1"));
			}
			if (!appObject.isNull("officialSigSha1")) {
				tuAppBean.setOfficialSigSha1(appObject.getString("officialSigSha1"));
			}
			if (!appObject.isNull("adActionTypes")) {
				tuAppBean.setAdActionTypes(appObject.getString("adActionTypes"));
			}
			if (!appObject.isNull("adPopupTypes")) {
				tuAppBean.setAdPopupTypes(appObject.getString("adPopupTypes"));
			}
			if (!appObject.isNull("virusKind")) {
				tuAppBean.setVirusKind(Integer.valueOf(appObject.getString("virusKind")));
			}
			if (!appObject.isNull("size")) {
				tuAppBean.setSize(Long.valueOf(appObject.getString("size")));
			}
			if (!appObject.isNull("marketName")) {
				tuAppBean.setMarketname(appObject.getString("marketName"));
			}
			appObject.isNull("scSta");
			if (!appObject.isNull("logoThUrls")) {
				tuAppBean.setLogoThUrls(appObject.getString("logoThUrls"));
			}
			if (!appObject.isNull("marketAppId")) {
				tuAppBean.setmMarketAppId(Integer.valueOf(appObject.getString("marketAppId")));
			}
			if (!appObject.isNull("minsdkversion")) {
				// Parsed as a Short, so values above 32767 throw and null the bean.
				tuAppBean.setmMinsdkVersion(Short.valueOf(appObject.getString("minsdkversion")));
			}
			/**"specName": "基本工具",应用的特性*/
			appObject.isNull("specName");
			/**"appDesc": "虚拟电话",应用描述*/
			if (!appObject.isNull("appDesc")) {
				tuAppBean.setDescription(appObject.getString("appDesc"));
			}
			/**没用，应该废弃*/
			appObject.isNull("isReplace");
			/*应用使用的评测内容*/
			if (!appObject.isNull("rank")) {
				// "rank" fills the app-used rank, which is separate from the download rank set
				// above.
				tuAppBean.setAppUsedRank(Integer.valueOf(appObject.getString("rank")));
			}
		} catch (Exception e) {
			tuAppBean = null;
		}
		return tuAppBean;
	}
}
