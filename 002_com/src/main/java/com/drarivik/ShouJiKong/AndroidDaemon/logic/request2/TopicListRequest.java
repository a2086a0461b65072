/*
 * Fetches a page of topics (type 32) from a server-supplied address and builds a PushMessageList
 * of TextPushMessage entries, each with its apps. The url parameter is a format template; getUrl
 * fills in the page and row count. handleData parses the topic-apps array inside the reply's data
 * object. Each message gets its id, text, start and end time and image url, plus thumbnail urls
 * passed to ImageUtil2.setThumbnailUrlByDensity, and then its parsed apps.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushMessageList;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TextPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取主题列表接口
 *
 */
public final class TopicListRequest extends BaseRequest {

	public TopicListRequest(int cachePolicy, int requestId, HashMap<String, Object> params) {
		super(cachePolicy, requestId, params);

		requestType = 32;
	}

	@Override
	public String getUrl() {
		String url = null;
		Map condition = params;
		// An empty map or a missing url gives null. page defaults to 1 and rows to 20 when absent,
		// and both must be Integer when given.
		if(condition != null && condition.size() > 0){
			String serviceUrl = null;
			if(condition.containsKey("url")){
				serviceUrl = (String) condition.get("url");
			}

			if(serviceUrl == null)
				return null;

			int currentPage = 1;
			int maxCount = 20;

			if(condition.containsKey("page"))
				currentPage = (Integer) condition.get("page");

			if(condition.containsKey("rows"))
				maxCount = (Integer) condition.get("rows");


			// indexOf finds the first match anywhere in the template, path included, so the order
			// of these two words decides which number fills the first %d.
			int pageIndex = serviceUrl.indexOf("page");
			int rowsIndex = serviceUrl.indexOf("rows");

			// Example: "...?page=%d&rows=%d" with page 2 and rows 10 formats to
			// "...?page=2&rows=10"; with rows first, the arguments swap so each %d still gets its
			// own value.
			if(rowsIndex > pageIndex){//http://xxx.com/page.xxx?page=%d&rows=%d
				url = String.format(serviceUrl, currentPage, maxCount);
			}else if(rowsIndex < pageIndex){//http://xxx.com/rows.xxx?rows=%d&page=%d
				url = String.format(serviceUrl, maxCount, currentPage);
			}else{
				// When neither word is present, both indexes are -1 and the template is returned
				// unformatted.
				return serviceUrl;
			}
		}
		return url;
	}

	@Override
	public Object handleData(String result) {		
		return parseTopicList(result);
	}

	//方法：解析线上返回数据
	private static Object parseTopicList(String ret) {
		PushMessageList result = null;
		try {
			JSONObject jRoot = new JSONObject(ret);			
			JSONObject temp = jRoot.getJSONObject("data");
			if(temp != null){

				JSONArray topicLists = temp.getJSONArray("topic-apps");

				result = new PushMessageList();

				int len = topicLists.length();
				// picture urls and times carry over to later topics that lack them
				String picUrl = null;
				String bigPicUrl = null;
				String mediumPicUrl = null;
				String smallPicUrl = null;
				String endTime = null;
				String startTime = null;
				for(int i=0; i<len; i++){
					JSONObject topicObject = topicLists.getJSONObject(i);

					// Unlike the carried-over pictures and times, id, name and tagDesc start fresh
					// for each topic, so a missing key gives 0 or null.
					String title = null;
					String content = null;
					int msgId = 0;

					if(!topicObject.isNull("id")){
						msgId = topicObject.getInt("id");
					}

					if(!topicObject.isNull("name")){
						title = topicObject.getString("name");
					}

					if(!topicObject.isNull("tagDesc")){
						content = topicObject.getString("tagDesc");
					}

					if(!topicObject.isNull("endTime")){
						endTime = topicObject.getString("endTime");
					}

					if(!topicObject.isNull("startTime")){
						startTime = topicObject.getString("startTime");
					}

					// get img url
					if(!topicObject.isNull("imgUrl")){
						picUrl = topicObject.getString("imgUrl");
					}

					//获取bigPics字段imgurl
					if(!topicObject.isNull("bigPics")){
						bigPicUrl = topicObject.getString("bigPics");
					}

					if(!topicObject.isNull("mediumPics")){
						mediumPicUrl = topicObject.getString("mediumPics");
					}

					if(!topicObject.isNull("smallPics")){
						smallPicUrl = topicObject.getString("smallPics");
					}

					// The message is built only after all fields are read, so any carried-over
					// value comes from the latest topic that had it, this one included.
					TextPushMessage textPushMsg = new TextPushMessage(msgId, title, content);
					textPushMsg.setEndTime(endTime);
					// the list screen reads the promotion's end time from the message
					textPushMsg.setMessage(endTime);
					textPushMsg.setStartTime(startTime);
					textPushMsg.setImgUrl(picUrl);
					//set topic thumbnail url
					ImageUtil2.setThumbnailUrlByDensity(textPushMsg, bigPicUrl, mediumPicUrl, smallPicUrl);

					if(!topicObject.isNull("tagApps")){					
						JSONArray applist = topicObject.getJSONArray("tagApps");

						for (int j = 0; j < applist.length(); j++) { 
							JSONObject object = applist.getJSONObject(j);
							ListAppBean appInfo = parseListAppBean(object);

							// Apps for which parseListAppBean returns null are left out.
							if(appInfo != null)
								textPushMsg.addApp(appInfo);
						}
					}
					result.add(textPushMsg);
				}
			}

			return result;
		} catch (JSONException e) {
			// Any JSON error, including a missing data object or topic-apps array, discards the
			// topics built so far and returns null.
			return null; 
		}
	}
}
