// Stand-in for the servers the app talks to: the market API (lists, search, details, catalogs, tags,
// topics, upgrade and patch check, the exam plug-in's recommendations and cleaning data; the com.tencent.assistant screens' jce requests), plug-in jar update, events and lottery, server time and push
// long poll, device id, statistics (kinfoc) reports, APK downloads and the hardware score lookup. One HTTP server on loopback
// that the app reaches as its proxy (the app's setting "server_proxy"); it tells the hosts apart
// and computes every answer from its data file (stubs/data/market.json).
package com.drarivik.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.drarivik.stubs.hardware.HardwareScoreServer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.protocol.jce.ActionUrl;
import com.tencent.assistant.protocol.jce.ApkDownUrl;
import com.tencent.assistant.protocol.jce.ApkInfo;
import com.tencent.assistant.protocol.jce.AppBaseInfo;
import com.tencent.assistant.protocol.jce.AppCategory;
import com.tencent.assistant.protocol.jce.AppDetail;
import com.tencent.assistant.protocol.jce.AppDetailEx;
import com.tencent.assistant.protocol.jce.AppDetailWithComment;
import com.tencent.assistant.protocol.jce.AppExCfg;
import com.tencent.assistant.protocol.jce.AppGroup;
import com.tencent.assistant.protocol.jce.AppInfoForUpdate;
import com.tencent.assistant.protocol.jce.AppSimpleDetail;
import com.tencent.assistant.protocol.jce.AppUpdateInfo;
import com.tencent.assistant.protocol.jce.CardItem;
import com.tencent.assistant.protocol.jce.CheckSelfUpdateRequest;
import com.tencent.assistant.protocol.jce.CheckSelfUpdateResponse;
import com.tencent.assistant.protocol.jce.ColorCardItem;
import com.tencent.assistant.protocol.jce.CommentDetail;
import com.tencent.assistant.protocol.jce.DelCollectionResponse;
import com.tencent.assistant.protocol.jce.GetAppCategoryRequest;
import com.tencent.assistant.protocol.jce.GetAppCategoryResponse;
import com.tencent.assistant.protocol.jce.GetAppDetailRequest;
import com.tencent.assistant.protocol.jce.GetAppDetailResponse;
import com.tencent.assistant.protocol.jce.GetAppListRequest;
import com.tencent.assistant.protocol.jce.GetAppListResponse;
import com.tencent.assistant.protocol.jce.GetAppSimpleDetailRequest;
import com.tencent.assistant.protocol.jce.GetAppSimpleDetailResponse;
import com.tencent.assistant.protocol.jce.GetAppUpdateRequest;
import com.tencent.assistant.protocol.jce.GetAppUpdateResponse;
import com.tencent.assistant.protocol.jce.GetCollectionListRequest;
import com.tencent.assistant.protocol.jce.GetCollectionListResponse;
import com.tencent.assistant.protocol.jce.GetCommentListRequest;
import com.tencent.assistant.protocol.jce.GetCommentListResponse;
import com.tencent.assistant.protocol.jce.GetGuessFavorRequest;
import com.tencent.assistant.protocol.jce.GetGuessFavorResponse;
import com.tencent.assistant.protocol.jce.GetRecommendTabPageRequest;
import com.tencent.assistant.protocol.jce.GetRecommendTabPageResponse;
import com.tencent.assistant.protocol.jce.GetSubjectRequest;
import com.tencent.assistant.protocol.jce.GetSubjectResponse;
import com.tencent.assistant.protocol.jce.HitTagInSearch;
import com.tencent.assistant.protocol.jce.HitTopicInSearch;
import com.tencent.assistant.protocol.jce.PicInfo;
import com.tencent.assistant.protocol.jce.RatingInfo;
import com.tencent.assistant.protocol.jce.RecommendAppInfoEx;
import com.tencent.assistant.protocol.jce.SearchCard;
import com.tencent.assistant.protocol.jce.SearchRequest;
import com.tencent.assistant.protocol.jce.SearchResponse;
import com.tencent.assistant.protocol.jce.SnapshotsPic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class MarketServer implements HttpHandler {

	/** A statistics row as the app encoded it: its table and its key=value text. */
	public static final class ReportRow {
		public final String table;
		public final String text;

		ReportRow(String table, String text) {
			this.table = table;
			this.text = text;
		}
	}

	private final HttpServer server;
	private final JSONObject data;
	private final List<ReportRow> reports = new CopyOnWriteArrayList<ReportRow>();
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private long pushHoldMillis = 2000;
	/** The promotion's lottery: each phone's chances left, the prizes given (by index), the prize a phone won. */
	private final Map<String, Integer> chances = new HashMap<String, Integer>();
	private final Map<Integer, Integer> awarded = new HashMap<Integer, Integer>();
	private final Map<String, JSONObject> winners = new HashMap<String, JSONObject>();

	public MarketServer(File dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	/** Starts serving; the port, for the app's setting "server_proxy" = 127.0.0.1:port. */
	public int start() {
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The statistics rows received so far. */
	public List<ReportRow> reports() {
		return reports;
	}

	/** The requests received so far, as "METHOD http://host/path?query". */
	public List<String> requests() {
		return requests;
	}

	/** How long a push long poll is held when there is nothing new. */
	public void setPushHoldMillis(long millis) {
		pushHoldMillis = millis;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
			requests.add(exchange.getRequestMethod() + " http://" + host + uri.getRawPath()
					+ (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
			Map<String, String> query = parseQuery(uri.getRawQuery());
			String path = uri.getPath();
			if (host.startsWith("notice.pushserver.")) {
				push(exchange, path);
			} else if (host.startsWith("kinfoc.")) {
				kinfoc(exchange);
			} else if (host.startsWith("deviceid.")) {
				send(exchange, 200, "text/plain", (md5(uri.getRawQuery() == null ? "" : uri.getRawQuery()) + "\n").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/apk/") || path.startsWith("/patch/")) {
				apk(exchange, path);
			} else if (host.startsWith("notice.")) {
				json(exchange, new JSONObject().put("result", ok()).put("date", System.currentTimeMillis() / 1000));
			} else if (path.startsWith("/event/")) {
				event(exchange, path, query);
			} else if (path.startsWith("/jar/")) {
				jar(exchange, path, query);
			} else if (path.endsWith("/jarUpdate.json")) {
				jarUpdate(exchange, query);
			} else if (path.endsWith("/apkListNewPatch.json")) {
				upgrades(exchange);
			} else if (path.endsWith("/sdk/threesearch")) {
				byte[] body = readAll(exchange.getRequestBody());
				if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
					body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
				}
				send(exchange, 200, "text/plain", HardwareScoreServer.answer(data.getJSONArray("hardware"),
						new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
			} else if (path.matches("/[A-Za-z]+Request")) {
				protocol(exchange, path.substring(1));
			} else if (path.contains("/app/api/")) {
				market(exchange, path.substring(path.indexOf("/app/api/") + "/app/api/".length()), query);
			} else {
				send(exchange, 404, "text/plain", "no such host".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", 0).put("msg", "ok");
	}

	private static JSONObject error(int code, String msg) throws JSONException {
		return new JSONObject().put("result", new JSONObject().put("code", code).put("msg", msg));
	}

	private void market(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
		String[] parts = path.split("/+");
		if (path.endsWith("new/exam.json")) {
			exam(exchange);
		} else if (path.contains("cleanmaster/")) {
			JSONObject c = data.getJSONObject("cleanmaster");
			json(exchange, new JSONObject().put("result", ok()).put("data", path.endsWith("filter_data.json")
					? new JSONObject().put("filterVersion", c.getString("filterVersion")).put("db_column_filter", c.getJSONArray("filters"))
					: new JSONObject().put("dataVer", c.getString("dataVer")).put("dataSwitch", true).put("sdcardSwitch", c.getBoolean("sdcardSwitch"))));
		} else if (path.matches("cdn/+app/\\d+\\.json")) {
			JSONObject app = app(Integer.parseInt(parts[parts.length - 1].replace(".json", "")));
			if (app == null && query.get("pkname") != null) {
				// app 0 with a package name: the detail of the app of that package (market:// links)
				for (JSONObject one : apps()) {
					if (one.getString("pkname").equals(query.get("pkname"))) {
						app = one;
					}
				}
			}
			// the detail names the app's id "appId"
			json(exchange, app == null ? error(404, "no such app") : new JSONObject().put("result", ok())
					.put("data", new JSONObject(app.toString()).put("appId", app.getInt("id"))));
		} else if (path.matches("cdn/+app/getAppRelative/\\d+\\.json") || path.matches("cdn/+recommend/\\d+/\\d+\\.json")) {
			boolean recommend = path.contains("recommend/");
			int id = Integer.parseInt(parts[recommend ? parts.length - 2 : parts.length - 1].replace(".json", ""));
			JSONObject app = app(id);
			if (app == null) {
				json(exchange, error(404, "no such app"));
				return;
			}
			List<JSONObject> related = new ArrayList<JSONObject>();
			for (JSONObject other : apps()) {
				if (other.getInt("id") != id && other.optInt("catalog") == app.optInt("catalog")) {
					related.add(other);
				}
			}
			int rows = recommend ? Integer.parseInt(parts[parts.length - 1].replace(".json", "")) : related.size();
			json(exchange, new JSONObject().put("result", ok()).put("total", related.size())
					.put("data", new JSONArray(related.subList(0, Math.min(rows, related.size())))));
		} else if (path.contains("quickTips")) {
			String prefix = first(query, "q", "keyword", "word", "key").toLowerCase(Locale.ROOT);
			JSONArray tips = new JSONArray();
			for (JSONObject app : apps()) {
				if (!prefix.isEmpty() && app.getString("name").toLowerCase(Locale.ROOT).startsWith(prefix)) {
					tips.put(app.getString("name"));
				}
			}
			json(exchange, new JSONObject().put("result", ok()).put("data", tips));
		} else if (path.endsWith("catalog-list.json")) {
			json(exchange, new JSONObject().put("result", ok()).put("data", select(data.getJSONArray("catalogs"),
					"parent", query.containsKey("catalog") ? query.get("catalog") : "0")));
		} else if (path.endsWith("tab-rank-list.json")) {
			json(exchange, new JSONObject().put("result", ok()).put("data", data.getJSONArray("topics")));
		} else if (path.endsWith("topic-apps.json") || path.endsWith("push-apps.json") || path.endsWith("welcome-tag.json")) {
			// the list page of a link or push (dataPath), or the must-have list: a catalog's apps (or
			// all), as a topic or in the result
			String catalog = first(query, "catalog");
			JSONArray apps = new JSONArray();
			String name = "";
			JSONArray topic = select(data.getJSONArray("topics"), "id", first(query, "topic"));
			for (JSONObject app : parseInt(first(query, "page"), 1) > 1 ? new ArrayList<JSONObject>()
					: topic.length() > 0 ? members(topic.getJSONObject(0).getJSONArray("apps")) : apps()) {
				if (catalog.isEmpty() || String.valueOf(app.optInt("catalog")).equals(catalog)) {
					apps.put(app);
				}
			}
			for (int i = 0; i < data.getJSONArray("catalogs").length(); i++) {
				if (data.getJSONArray("catalogs").getJSONObject(i).optString("id").equals(catalog)) {
					name = data.getJSONArray("catalogs").getJSONObject(i).getString("name");
				}
			}
			name = topic.length() > 0 ? topic.getJSONObject(0).getString("tagName") : name;
			JSONObject list = new JSONObject().put("id", catalog).put("name", name).put("tagApps", apps);
			// a list that holds an app of the promotion runs until the promotion's end
			JSONObject campaign = data.optJSONObject("campaign");
			for (int i = 0; campaign != null && i < apps.length(); i++) {
				for (int j = 0; j < campaign.getJSONArray("apps").length(); j++) {
					if (campaign.getJSONArray("apps").getInt(j) == apps.getJSONObject(i).getInt("id")) {
						list.putOpt("endTime", campaign.optString("endTime", null));
					}
				}
			}
			json(exchange, path.endsWith("push-apps.json") ? new JSONObject().put("result", ok().put("data", apps))
					: new JSONObject().put("result", ok()).put("data", new JSONObject().put("topic-apps", new JSONArray().put(list))));
		} else if (path.endsWith("searchrecommend.json")) {
			// related search words: the names of the most downloaded apps, the first three marked hot
			List<JSONObject> ranked = apps();
			Collections.sort(ranked, (a, b) -> Integer.compare(b.optInt("downloadRank"), a.optInt("downloadRank")));
			JSONArray words = new JSONArray();
			for (int i = 0; parseInt(first(query, "page"), 1) == 1 && i < ranked.size(); i++) {
				words.put(new JSONObject().put("name", ranked.get(i).getString("name")).put("color", i < 3 ? 1 : 0));
			}
			json(exchange, new JSONObject().put("result", ok()).put("data", words));
		} else if (path.contains("apps-motag/")) {
			topicPage(exchange, parts[parts.length - 1].replace(".json", ""), query);
		} else if (path.endsWith("label-recommend-list.json")) {
			labels(exchange, first(query, "catalog"));
		} else if (path.contains("tagapp/")) {
			json(exchange, new JSONObject().put("result", ok()).put("data", data.getJSONArray("tags")));
		} else if (path.endsWith("autoUpdate.json")) {
			// the app's own update: the newer release of the package asked for, else no data
			JSONObject self = data.getJSONObject("self");
			boolean newer = self.getString("pkname").equals(query.get("id"))
					&& self.getInt("versionCode") > Integer.parseInt(query.containsKey("vCode") ? query.get("vCode") : "0");
			json(exchange, new JSONObject().put("result", ok()).put("data", newer ? self : new JSONObject()));
		} else if (path.endsWith(".json")) {
			appList(exchange, path, query);
		} else {
			json(exchange, error(404, "no such list"));
		}
	}

	/**
	 * The market protocol of the com.tencent.assistant screens: a jce request named by the path, a jce
	 * answer computed from the data (search, tab pages, lists, categories, details, update check,
	 * topics, guesses, comments, the collection, the app's own update).
	 */
	private void protocol(HttpExchange exchange, String name) throws Exception {
		byte[] body = readAll(exchange.getRequestBody());
		JceStruct answer;
		switch (name) {
		case "SearchRequest":
			answer = search(read(new SearchRequest(), body));
			break;
		case "GetRecommendTabPageRequest":
			answer = recommendPage(read(new GetRecommendTabPageRequest(), body));
			break;
		case "GetAppListRequest":
			answer = appList(read(new GetAppListRequest(), body));
			break;
		case "GetAppCategoryRequest":
			answer = categories(read(new GetAppCategoryRequest(), body));
			break;
		case "GetAppDetailRequest":
			answer = detail(read(new GetAppDetailRequest(), body));
			break;
		case "GetAppSimpleDetailRequest":
			answer = simpleDetail(read(new GetAppSimpleDetailRequest(), body));
			break;
		case "GetAppUpdateRequest":
			answer = updates(read(new GetAppUpdateRequest(), body));
			break;
		case "GetSubjectRequest":
			answer = subject(read(new GetSubjectRequest(), body));
			break;
		case "GetGuessFavorRequest":
			answer = guessFavor(read(new GetGuessFavorRequest(), body));
			break;
		case "GetCommentListRequest":
			answer = comments(read(new GetCommentListRequest(), body));
			break;
		case "GetCollectionListRequest":
			answer = collection(read(new GetCollectionListRequest(), body));
			break;
		case "DelCollectionRequest":
			// nobody signs in: there is no user's collection to take an app out of
			answer = new DelCollectionResponse();
			((DelCollectionResponse) answer).ret = -1;
			break;
		case "CheckSelfUpdateRequest":
			answer = selfUpdate(read(new CheckSelfUpdateRequest(), body));
			break;
		default:
			send(exchange, 404, "text/plain", "no such request".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "application/octet-stream", answer.toByteArray());
	}

	private static <T extends JceStruct> T read(T request, byte[] body) {
		request.readFrom(new JceInputStream(body));
		return request;
	}

	/**
	 * A search answers the apps whose name or package holds the keyword (all for none) or of the
	 * catalog it names, most downloaded first, a page of pageSize from the offset its page context
	 * carries; its first page starts with a card of that catalog and of the topic it names.
	 */
	private SearchResponse search(SearchRequest request) throws Exception {
		String q = request.keyword == null ? "" : request.keyword.toLowerCase(Locale.ROOT);
		JSONArray catalogs = select(data.getJSONArray("catalogs"), "name", request.keyword);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject app : apps()) {
			if (app.getString("name").toLowerCase(Locale.ROOT).contains(q) || app.getString("pkname").toLowerCase(Locale.ROOT).contains(q)
					|| (catalogs.length() > 0 && inCatalog(app, catalogs.getJSONObject(0)))) {
				found.add(app);
			}
		}
		Collections.sort(found, (a, b) -> Integer.compare(b.optInt("downloadRank"), a.optInt("downloadRank")));
		int from = request.pageContext == null || request.pageContext.length == 0 ? 0
				: Math.min(found.size(), parseInt(new String(request.pageContext, StandardCharsets.UTF_8), 0));
		int to = Math.min(found.size(), from + (request.pageSize > 0 ? request.pageSize : 10));
		SearchResponse response = new SearchResponse();
		response.cards = new ArrayList<SearchCard>();
		if (from == 0 && catalogs.length() > 0) {
			// the catalog the keyword names: a card of its apps
			HitTagInSearch hit = new HitTagInSearch();
			hit.title = catalogs.getJSONObject(0).getString("name");
			hit.apps = new ArrayList<CardItem>();
			for (JSONObject app : apps()) {
				if (inCatalog(app, catalogs.getJSONObject(0))) {
					hit.apps.add(cardItem(app));
				}
			}
			hit.count = hit.apps.size();
			response.cards.add(searchCard(1, hit));
		}
		for (int i = 0; from == 0 && !q.isEmpty() && i < data.getJSONArray("topics").length(); i++) {
			// a topic named by the keyword: a card of the topic
			JSONObject topic = data.getJSONArray("topics").getJSONObject(i);
			if (topic.getString("tagName").toLowerCase(Locale.ROOT).equals(q)) {
				HitTopicInSearch hit = new HitTopicInSearch();
				hit.topicId = topic.getInt("id");
				hit.title = topic.getString("tagName");
				hit.icon = new PicInfo();
				hit.icon.url = topic.optString("smallPic");
				JSONArray tags = select(data.getJSONArray("tags"), "id", String.valueOf(topic.optInt("tagId")));
				hit.count = tags.length() > 0 ? tags.getJSONObject(0).getJSONArray("tagApps").length() : 0;
				response.cards.add(searchCard(2, hit));
			}
		}
		for (JSONObject app : found.subList(from, to)) {
			response.cards.add(searchCard(0, cardItem(app)));
		}
		response.pageContext = String.valueOf(to).getBytes(StandardCharsets.UTF_8);
		response.cursor = to;
		response.hasNext = (byte) (to < found.size() ? 1 : 0);
		response.totalCount = found.size();
		response.searchId = System.currentTimeMillis();
		return response;
	}

	private static boolean inCatalog(JSONObject app, JSONObject catalog) throws JSONException {
		return app.optInt("catalog") == catalog.getInt("id") || app.optInt("subCatalog") == catalog.getInt("id");
	}

	/** An app of the data file as the market protocol's card item, with its apk. */
	private static CardItem cardItem(JSONObject app) throws JSONException {
		CardItem item = new CardItem();
		item.appId = app.getInt("id");
		item.appName = app.getString("name");
		item.packageName = app.getString("pkname");
		item.apkInfo = new ApkInfo();
		item.apkInfo.apkId = app.getInt("id");
		item.apkInfo.versionName = app.optString("version");
		item.apkInfo.versionCode = app.optInt("versionCode");
		item.apkInfo.downloadUrl = app.optString("downloadUrl");
		item.apkInfo.fileSize = app.optLong("size");
		item.apkInfo.downCount = app.optLong("downloadRank");
		item.apkInfo.description = app.optString("description");
		item.apkInfo.iconUrl = new PicInfo();
		item.apkInfo.iconUrl.url = app.optString("logoUrl");
		item.apkInfo.snapshotsUrl = new ArrayList<SnapshotsPic>();
		for (String url : app.optString("strImageUrls").split(",")) {
			if (!url.isEmpty()) {
				SnapshotsPic pic = new SnapshotsPic();
				pic.smallUrl = pic.largeUrl = pic.bigUrl = url;
				item.apkInfo.snapshotsUrl.add(pic);
			}
		}
		item.apkInfo.rating = new RatingInfo();
		item.apkInfo.permissions = new ArrayList<String>();
		// what the screens read of the apk besides: where it lies, when it was released, by whom
		item.apkInfo.path = URI.create(item.apkInfo.downloadUrl).getPath();
		item.apkInfo.updateTime = item.apkInfo.publishTime = Math.max(0, parseTime(app.optString("lastUpdateTime")) / 1000);
		item.apkInfo.newFeature = app.optString("updateInfo");
		item.apkInfo.shortDescription = app.optString("description");
		item.apkInfo.developerName = app.optString("developer");
		return item;
	}

	/** A time of the data ("yyyy-MM-dd HH:mm:ss", China time) in milliseconds; -1 for none. */
	private static long parseTime(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			return format.parse(text).getTime();
		} catch (java.text.ParseException e) {
			return -1;
		}
	}

	/** A search result card of a kind (0 an app, 1 a tag's apps, 2 a topic) holding the struct. */
	private static SearchCard searchCard(int type, JceStruct struct) {
		SearchCard card = new SearchCard();
		card.type = type;
		card.data = struct.toByteArray();
		return card;
	}

	/** A tab's recommended page: its category's apps, most downloaded first, paged; the first page has the top three as banner cards. */
	private GetRecommendTabPageResponse recommendPage(GetRecommendTabPageRequest request) throws JSONException {
		List<JSONObject> apps = byDownloads(categoryApps(request.categoryId));
		int[] page = page(apps, request.pageContext, request.pageSize);
		GetRecommendTabPageResponse response = new GetRecommendTabPageResponse();
		response.cards = cardItems(apps.subList(page[0], page[1]));
		response.colorCards = new ArrayList();
		for (int i = 0; page[0] == 0 && i < Math.min(3, apps.size()); i++) {
			ColorCardItem card = colorCard(apps.get(i));
			card.actionUrl = new ActionUrl();
			card.actionUrl.url = "tmast://appdetails?appid=" + card.cardId;
			response.colorCards.add(card);
		}
		response.contextData = String.valueOf(page[1]).getBytes(StandardCharsets.UTF_8);
		response.hasNext = (byte) (page[1] < apps.size() ? 1 : 0);
		return response;
	}

	/** A category's list (or a tag's, by its id): sort type 1 (the popular list) newest updates first, the others most downloaded first; paged. */
	private GetAppListResponse appList(GetAppListRequest request) throws JSONException {
		List<JSONObject> apps = byDownloads(categoryApps(request.categoryId));
		if (request.sortType == 1) {
			Collections.sort(apps, (a, b) -> b.optString("lastUpdateTime").compareTo(a.optString("lastUpdateTime")));
		}
		int[] page = page(apps, request.pageContext, request.pageSize);
		GetAppListResponse response = new GetAppListResponse();
		response.appList = cardItems(apps.subList(page[0], page[1]));
		response.pageContext = String.valueOf(page[1]).getBytes(StandardCharsets.UTF_8);
		response.hasNext = (byte) (page[1] < apps.size() ? 1 : 0);
		return response;
	}

	/**
	 * The categories: the sub-catalogs of the software (parent -1) and game (parent -2) tabs with their
	 * app counts; each tab's hot cards are its sub-catalogs that hold apps, most downloaded first.
	 */
	private GetAppCategoryResponse categories(GetAppCategoryRequest request) throws JSONException {
		GetAppCategoryResponse response = new GetAppCategoryResponse();
		response.appCategoryList = new ArrayList();
		response.colorCards = new ArrayList();
		response.gameColorCards = new ArrayList();
		response.revision = data.getJSONArray("catalogs").toString().hashCode() & 0x7fffffff;
		List<JSONObject> catalogs = new ArrayList<JSONObject>();
		for (int i = 0; i < data.getJSONArray("catalogs").length(); i++) {
			JSONObject catalog = data.getJSONArray("catalogs").getJSONObject(i);
			if (catalog.optInt("parent") > 0) {
				catalogs.add(new JSONObject(catalog.toString()).put("downloadRank", downloads(categoryApps(catalog.getInt("id")))));
			}
		}
		for (JSONObject catalog : byDownloads(catalogs)) {
			AppCategory category = new AppCategory();
			category.categoryId = catalog.getInt("id");
			category.categoryName = catalog.getString("name");
			category.iconUrl = new PicInfo();
			category.iconUrl.url = catalog.optString("logoUrl");
			category.parentId = -catalog.getInt("parent");
			category.tagGroupList = new ArrayList();
			category.totalNum = categoryApps(category.categoryId).size();
			response.appCategoryList.add(category);
			if (category.totalNum > 0) {
				(category.parentId == -2 ? response.gameColorCards : response.colorCards).add(colorCard(catalog));
			}
		}
		return response;
	}

	/** An app's detail (by id, else by package), with its rating and comment count from its comments; nobody signed in collected it. */
	private GetAppDetailResponse detail(GetAppDetailRequest request) throws JSONException {
		JSONObject app = find(request.appId, request.packageName);
		GetAppDetailResponse response = new GetAppDetailResponse();
		if (app == null) {
			response.ret = -1;
			return response;
		}
		CardItem item = cardItem(app);
		List<JSONObject> comments = appComments(app.getInt("id"));
		RatingInfo rating = new RatingInfo();
		rating.ratingCount = comments.size();
		rating.ratingDistribution = new HashMap<Integer, Long>();
		for (int star = 1; star <= 5; star++) {
			rating.ratingDistribution.put(star, 0L);
		}
		for (JSONObject comment : comments) {
			rating.averageRating += (float) comment.optInt("score") / comments.size();
			rating.ratingDistribution.computeIfPresent(comment.optInt("score"), (star, n) -> n + 1);
		}
		item.apkInfo.rating = rating;
		AppDetail detail = new AppDetail();
		detail.appInfo = new AppBaseInfo();
		detail.appInfo.appId = item.appId;
		detail.appInfo.packageName = item.packageName;
		detail.appInfo.name = item.appName;
		detail.appInfo.rating = rating;
		detail.appInfo.description = app.optString("description");
		detail.appInfo.authorName = item.apkInfo.developerName;
		detail.appInfo.publishTime = item.apkInfo.publishTime;
		JSONArray catalog = select(data.getJSONArray("catalogs"), "id", String.valueOf(app.optInt("subCatalog")));
		detail.appInfo.categoryName = catalog.length() > 0 ? catalog.getJSONObject(0).getString("name") : "";
		detail.apkList = new ArrayList<ApkInfo>();
		detail.apkList.add(item.apkInfo);
		detail.detailEx = new AppDetailEx();
		detail.detailEx.content = app.optString("updateInfo");
		detail.configList = new ArrayList<AppExCfg>();
		response.detail = new AppDetailWithComment();
		response.detail.appDetail = detail;
		response.detail.commentCount = comments.size();
		return response;
	}

	/** An app's short detail (by id, else by package): its apk and where to download it. */
	private GetAppSimpleDetailResponse simpleDetail(GetAppSimpleDetailRequest request) throws JSONException {
		JSONObject app = find(request.appId, request.packageName);
		GetAppSimpleDetailResponse response = new GetAppSimpleDetailResponse();
		if (app == null) {
			response.ret = -1;
			return response;
		}
		AppSimpleDetail detail = new AppSimpleDetail();
		detail.appId = detail.apkId = app.getInt("id");
		detail.packageName = app.getString("pkname");
		detail.appName = app.getString("name");
		detail.versionCode = app.optInt("versionCode");
		detail.versionName = app.optString("version");
		detail.apkUrl = app.optString("downloadUrl");
		detail.fileSize = app.optLong("size");
		detail.apkMd5 = md5(apkBytes(app, false));
		ApkDownUrl url = new ApkDownUrl();
		url.urls = new ArrayList<String>();
		url.urls.add(detail.apkUrl);
		detail.apkDownUrls = new ArrayList<ApkDownUrl>();
		detail.apkDownUrls.add(url);
		response.detail = detail;
		return response;
	}

	/** The update check: the apps of the data newer than the installed versions the request lists (all under kind 1). */
	private GetAppUpdateResponse updates(GetAppUpdateRequest request) throws JSONException {
		ArrayList<AppUpdateInfo> newer = new ArrayList<AppUpdateInfo>();
		for (AppInfoForUpdate have : request.appInfos == null ? new ArrayList<AppInfoForUpdate>() : request.appInfos) {
			JSONObject app = find(have.appId, have.packageName);
			if (app != null && app.optInt("versionCode") > have.versionCode) {
				AppUpdateInfo info = new AppUpdateInfo();
				info.appId = app.getInt("id");
				info.packageName = app.getString("pkname");
				info.appName = app.getString("name");
				info.versionName = app.optString("version");
				info.versionCode = app.optInt("versionCode");
				info.fileSize = app.optLong("size");
				info.downloadUrl = app.optString("downloadUrl");
				info.updateLog = app.optString("updateInfo");
				info.icon = new PicInfo();
				info.icon.url = app.optString("logoUrl");
				newer.add(info);
			}
		}
		GetAppUpdateResponse response = new GetAppUpdateResponse();
		response.appUpdateInfoMap = new HashMap<Integer, ArrayList<AppUpdateInfo>>();
		response.appUpdateInfoMap.put(1, newer);
		return response;
	}

	/**
	 * A topic's apps (by id, else by name), in the topic's order, paged; an unknown topic has none.
	 * A kind of groups (a negative id) lists its groups, paged, each with its apps: 3 the topics,
	 * else the sub-catalogs that hold apps, most downloaded first.
	 */
	private GetSubjectResponse subject(GetSubjectRequest request) throws JSONException {
		List<JSONObject> apps = new ArrayList<JSONObject>();
		GetSubjectResponse response = new GetSubjectResponse();
		if (request.subjectId < 0) {
			List<AppGroup> groups = new ArrayList<AppGroup>();
			JSONArray topics = data.getJSONArray("topics");
			JSONArray catalogs = data.getJSONArray("catalogs");
			for (int i = 0; i < (request.subjectId == -3 ? topics : catalogs).length(); i++) {
				JSONObject item = (request.subjectId == -3 ? topics : catalogs).getJSONObject(i);
				AppGroup group = new AppGroup();
				group.id = item.getInt("id");
				List<JSONObject> members = new ArrayList<JSONObject>();
				if (request.subjectId == -3) {
					group.name = item.getString("tagName");
					group.picUrl = item.optString("midPic");
					members = topicApps(item);
				} else if (item.optInt("parent") > 0) {
					group.name = item.getString("name");
					group.picUrl = item.optString("logoUrl");
					members = byDownloads(categoryApps(group.id));
				}
				group.apps = cardItems(members);
				if (request.subjectId == -3 || !members.isEmpty()) {
					groups.add(group);
				}
			}
			int[] page = page(groups, request.pageContext, request.pageSize);
			response.groups = new ArrayList<AppGroup>(groups.subList(page[0], page[1]));
			response.appList = new ArrayList<CardItem>();
			response.pageContext = String.valueOf(page[1]).getBytes(StandardCharsets.UTF_8);
			response.hasNext = (byte) (page[1] < groups.size() ? 1 : 0);
			response.startIndex = page[0];
			return response;
		}
		for (int i = 0; i < data.getJSONArray("topics").length(); i++) {
			JSONObject topic = data.getJSONArray("topics").getJSONObject(i);
			if (topic.getInt("id") == request.subjectId || topic.getString("tagName").equals(request.subjectName)) {
				response.group = new AppGroup();
				response.group.name = topic.getString("tagName");
				apps = topicApps(topic);
				break;
			}
		}
		int[] page = page(apps, request.pageContext, request.pageSize);
		response.appList = cardItems(apps.subList(page[0], page[1]));
		response.pageContext = String.valueOf(page[1]).getBytes(StandardCharsets.UTF_8);
		response.hasNext = (byte) (page[1] < apps.size() ? 1 : 0);
		response.startIndex = page[0];
		return response;
	}

	/** A topic's apps, in the topic's order. */
	private List<JSONObject> topicApps(JSONObject topic) throws JSONException {
		List<JSONObject> apps = new ArrayList<JSONObject>();
		JSONArray ids = topic.optJSONArray("apps") == null ? new JSONArray() : topic.getJSONArray("apps");
		for (int k = 0; k < ids.length(); k++) {
			apps.add(app(ids.getInt(k)));
		}
		return apps;
	}

	/** "Guess you like": a batch of four of the most downloaded apps, each batch the next four (round), with its category as the reason. */
	private GetGuessFavorResponse guessFavor(GetGuessFavorRequest request) throws JSONException {
		List<JSONObject> apps = byDownloads(apps());
		GetGuessFavorResponse response = new GetGuessFavorResponse();
		response.apps = new ArrayList<RecommendAppInfoEx>();
		for (int i = 0; i < Math.min(4, apps.size()); i++) {
			JSONObject app = apps.get((request.batch * 4 + i) % apps.size());
			RecommendAppInfoEx info = new RecommendAppInfoEx();
			info.app = cardItem(app);
			JSONArray catalog = select(data.getJSONArray("catalogs"), "id", String.valueOf(app.optInt("subCatalog")));
			info.recommendReason = catalog.length() > 0 ? catalog.getJSONObject(0).getString("name") : "";
			info.relateIcons = new ArrayList<String>();
			response.apps.add(info);
		}
		return response;
	}

	/** An app's comments in the data, newest first, ten a page. */
	private GetCommentListResponse comments(GetCommentListRequest request) throws JSONException {
		List<JSONObject> comments = appComments(request.appId > 0 ? request.appId : request.apkId);
		Collections.sort(comments, (a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		int[] page = page(comments, request.pageContext, 10);
		GetCommentListResponse response = new GetCommentListResponse();
		response.comments = new ArrayList<CommentDetail>();
		for (JSONObject one : comments.subList(page[0], page[1])) {
			CommentDetail comment = new CommentDetail();
			comment.commentId = one.getLong("id");
			comment.nickName = one.optString("nickName");
			comment.content = one.optString("content");
			comment.score = one.optInt("score");
			comment.versionCode = one.optInt("versionCode");
			comment.publishTime = comment.createTime = one.optLong("time");
			comment.deviceModel = one.optString("deviceModel");
			response.comments.add(comment);
		}
		response.pageContext = String.valueOf(page[1]).getBytes(StandardCharsets.UTF_8);
		response.hasNext = (byte) (page[1] < comments.size() ? 1 : 0);
		return response;
	}

	/** The signed-in user's collection: the request carries no sign-in (nobody signs in), so there is no user and nothing collected. */
	private GetCollectionListResponse collection(GetCollectionListRequest request) {
		GetCollectionListResponse response = new GetCollectionListResponse();
		response.appList = new ArrayList<CardItem>();
		response.pageContext = new byte[0];
		return response;
	}

	/** The app's own update: the newer release of the data ("self") for its package, else its own version (nothing newer). */
	private CheckSelfUpdateResponse selfUpdate(CheckSelfUpdateRequest request) throws JSONException {
		JSONObject self = data.getJSONObject("self");
		CheckSelfUpdateResponse response = new CheckSelfUpdateResponse();
		response.packageName = request.packageName;
		response.versionCode = request.versionCode;
		if (self.getString("pkname").equals(request.packageName) && self.getInt("versionCode") > request.versionCode) {
			response.versionCode = self.getInt("versionCode");
			response.versionName = self.getString("versionName");
			response.apkUrl = self.getString("apkUrl");
			response.apkLinks = new ArrayList<String>();
			response.apkLinks.add(response.apkUrl);
			response.newFeature = self.optString("bSmallTips");
			response.updateTitle = self.optString("bTitle");
			response.updateContent = self.optString("bPopText");
			response.notifyFlag = (byte) self.optInt("upForce");
		}
		return response;
	}

	/** The apps of a market category: -1 the software tab's (catalog 1), -2 the game tab's (catalog 2), else a catalog's by id; all for none. */
	private List<JSONObject> categoryApps(long categoryId) throws JSONException {
		long id = categoryId == -1 || categoryId == -2 ? -categoryId : categoryId;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject app : apps()) {
			if (id <= 0 || app.optInt("catalog") == id || app.optInt("subCatalog") == id) {
				found.add(app);
			}
		}
		return found;
	}

	private static List<JSONObject> byDownloads(List<JSONObject> apps) {
		Collections.sort(apps, (a, b) -> Integer.compare(b.optInt("downloadRank"), a.optInt("downloadRank")));
		return apps;
	}

	private static int downloads(List<JSONObject> apps) {
		int sum = 0;
		for (JSONObject app : apps) {
			sum += app.optInt("downloadRank");
		}
		return sum;
	}

	/** The page from the offset the page context carries (the end of the last page), pageSize long (20 for none). */
	private static int[] page(List<?> all, byte[] context, int pageSize) {
		int from = context == null || context.length == 0 ? 0 : Math.min(all.size(), parseInt(new String(context, StandardCharsets.UTF_8), 0));
		return new int[] {from, Math.min(all.size(), from + (pageSize > 0 ? pageSize : 20))};
	}

	private static ArrayList<CardItem> cardItems(List<JSONObject> apps) throws JSONException {
		ArrayList<CardItem> items = new ArrayList<CardItem>();
		for (JSONObject app : apps) {
			items.add(cardItem(app));
		}
		return items;
	}

	/** A colour card (banner or hot category) of an app or catalog of the data. */
	private static ColorCardItem colorCard(JSONObject item) throws JSONException {
		ColorCardItem card = new ColorCardItem();
		card.cardId = item.getInt("id");
		card.name = card.title = item.getString("name");
		card.iconUrl = new PicInfo();
		card.iconUrl.url = card.imageUrl = item.optString("logoUrl");
		return card;
	}

	/** An app by id, else by package name. */
	private JSONObject find(long appId, String packageName) throws JSONException {
		for (JSONObject app : apps()) {
			if (appId > 0 ? app.getInt("id") == appId : app.getString("pkname").equals(packageName)) {
				return app;
			}
		}
		return null;
	}

	private List<JSONObject> appComments(long appId) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray comments = data.optJSONArray("comments") == null ? new JSONArray() : data.getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			if (comments.getJSONObject(i).getLong("appId") == appId) {
				found.add(comments.getJSONObject(i));
			}
		}
		return found;
	}

	/**
	 * The exam plug-in's recommendations: the rule-based ones of the data's cleanmaster entry
	 * ("recs": rule, text, app id), its slot count and cycling (all items, no cycling for none),
	 * the three most downloaded apps, and the topics, each with the list page of its apps.
	 */
	private void exam(HttpExchange exchange) throws Exception {
		List<JSONObject> apps = apps();
		Collections.sort(apps, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("downloadRank") - a.optInt("downloadRank");
			}
		});
		JSONArray topics = new JSONArray();
		for (int i = 0; i < data.getJSONArray("topics").length(); i++) {
			JSONObject topic = data.getJSONArray("topics").getJSONObject(i);
			topics.put(new JSONObject().put("title", topic.getString("tagName")).put("logoUrl", topic.getString("smallPic"))
					.put("rank", topic.getInt("rank")).put("dataPath", "http://api.example/app/api/cdn/push-apps.json?topic=" + topic.getInt("id"))
					.put("parameters", new JSONArray().put(new JSONObject().put("page", 1).put("rows", 20))));
		}
		JSONObject cleanmaster = data.getJSONObject("cleanmaster");
		JSONArray recs = new JSONArray();
		for (int i = 0; cleanmaster.has("recs") && i < cleanmaster.getJSONArray("recs").length(); i++) {
			JSONObject rec = cleanmaster.getJSONArray("recs").getJSONObject(i);
			recs.put(new JSONObject().put("ruleId", rec.getInt("ruleId")).put("des", rec.getString("des"))
					.put("app", new JSONArray().put(app(rec.getInt("app")))));
		}
		int shown = Math.min(3, apps.size());
		json(exchange, new JSONObject().put("result", ok()).put("data", new JSONObject().put("examRecs", recs)
				.put("examList", new JSONObject().put("rmdAppNum", String.valueOf(cleanmaster.optInt("rmdAppNum", shown + topics.length())))
						.put("cycleShow", String.valueOf(cleanmaster.optBoolean("cycleShow")))
						.put("examApps", new JSONArray(apps.subList(0, shown))).put("examTopic", topics))));
	}

	/**
	 * A topic page (apps-motag/N): the topics of tag N (tagId), each with its apps; a tag with no
	 * topic is its own page with its apps. One page holds them all.
	 */
	private void topicPage(HttpExchange exchange, String tagId, Map<String, String> query) throws Exception {
		JSONArray sections = new JSONArray();
		JSONArray topics = select(data.getJSONArray("topics"), "tagId", tagId);
		for (int i = 0; parseInt(first(query, "page"), 1) == 1 && i < topics.length(); i++) {
			JSONObject topic = topics.getJSONObject(i);
			sections.put(new JSONObject().put("id", topic.getInt("id")).put("name", topic.getString("tagName"))
					.put("tagDesc", topic.optString("tagDesc")).put("tagApps", new JSONArray(members(topic.getJSONArray("apps")))));
		}
		JSONArray tags = select(data.getJSONArray("tags"), "id", tagId);
		if (parseInt(first(query, "page"), 1) == 1 && sections.length() == 0 && tags.length() > 0) {
			JSONObject tag = tags.getJSONObject(0);
			sections.put(new JSONObject().put("id", tag.getInt("id")).put("name", tag.getString("name"))
					.put("tagDesc", tag.optString("tagDesc")).put("tagApps", new JSONArray(members(tag.getJSONArray("tagApps")))));
		}
		json(exchange, new JSONObject().put("result", ok()).put("data", new JSONObject().put("topic-apps", sections)));
	}

	/**
	 * The catalog page's grid of a catalog: its topics (type 1, opening the topic page of their
	 * tag) and its tags (type 2, opening the tag's apps).
	 */
	private void labels(HttpExchange exchange, String catalog) throws Exception {
		JSONArray labels = new JSONArray();
		JSONArray topics = select(data.getJSONArray("topics"), "catalog", catalog);
		for (int i = 0; i < topics.length(); i++) {
			JSONObject topic = topics.getJSONObject(i);
			labels.put(new JSONObject().put("id", topic.getInt("id")).put("name", topic.getString("tagName")).put("catalog", topic.getInt("catalog"))
					.put("type", 1).put("hot", topic.optBoolean("hot")).put("typeIdOrName", String.valueOf(topic.getInt("tagId"))));
		}
		JSONArray tags = select(data.getJSONArray("tags"), "catalog", catalog);
		for (int i = 0; i < tags.length(); i++) {
			JSONObject tag = tags.getJSONObject(i);
			labels.put(new JSONObject().put("id", tag.getInt("id")).put("name", tag.getString("name")).put("catalog", tag.getInt("catalog"))
					.put("type", 2).put("hot", tag.optBoolean("hot")).put("typeIdOrName", String.valueOf(tag.getInt("id"))));
		}
		json(exchange, new JSONObject().put("result", ok()).put("data", labels));
	}

	/** The apps of a list of app ids, in its order. */
	private List<JSONObject> members(JSONArray ids) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < ids.length(); i++) {
			if (app(ids.getInt(i)) != null) {
				found.add(app(ids.getInt(i)));
			}
		}
		return found;
	}

	/** An app's rating: the mean score of its comments in the data, 0 for none. */
	private double rating(JSONObject app) throws JSONException {
		double sum = 0;
		List<JSONObject> comments = appComments(app.getInt("id"));
		for (JSONObject comment : comments) {
			sum += comment.getDouble("score");
		}
		return comments.isEmpty() ? 0 : sum / comments.size();
	}

	/** A time as the app writes it ("yyyy-MM-dd HH:mm:ss", the phone's zone), in ms; 0 for none. */
	private static long stamp(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/**
	 * The promotion of the data ("campaign"): a download report (action 200) of one of its apps
	 * gives the phone (uuid) its chances; a lottery draw spends one and wins the next prize left
	 * (with its odds); the winner's phone number (terminal) is taken for the prize won.
	 */
	private void event(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
		JSONObject campaign = data.optJSONObject("campaign");
		String uuid = first(query, "uuid");
		JSONObject answer = new JSONObject().put("result", ok());
		synchronized (chances) {
			int left = chances.containsKey(uuid) ? chances.get(uuid) : 0;
			if (campaign == null) {
				answer.put("lottery", 0).put("hasChance", 0).put("message", "");
			} else if (path.startsWith("/event/lottery")) {
				JSONObject prize = null;
				JSONArray prizes = campaign.getJSONArray("prizes");
				for (int i = 0; left > 0 && prize == null && i < prizes.length(); i++) {
					JSONObject one = prizes.getJSONObject(i);
					if (awarded.getOrDefault(i, 0) < one.getInt("count") && Math.random() < one.optDouble("odds", 1)) {
						prize = one;
						awarded.put(i, awarded.getOrDefault(i, 0) + 1);
						winners.put(uuid, one);
					}
				}
				chances.put(uuid, Math.max(0, left - 1));
				answer.put("lottery", prize == null ? 0 : 1).put("title", prize == null ? "" : prize.getString("title"))
						.put("message", prize == null ? campaign.getString("lose") : prize.getString("message"));
			} else if (path.startsWith("/event/terminal")) {
				JSONObject prize = winners.remove(uuid);
				answer.put("hasChance", prize == null ? 0 : 1).put("message", prize == null ? "" : prize.getString("message"));
			} else {
				boolean member = false;
				for (int i = 0; i < campaign.getJSONArray("apps").length(); i++) {
					member |= String.valueOf(campaign.getJSONArray("apps").getInt(i)).equals(first(query, "softid"));
				}
				int given = member && "200".equals(first(query, "action")) ? campaign.getInt("chances") : 0;
				chances.put(uuid, left + given);
				answer.put("hasChance", given).put("message", given > 0 ? campaign.getString("notice") : "");
			}
		}
		json(exchange, answer);
	}

	/**
	 * A page of apps: searched by q, of a catalog (all for the best-rated ranking, catalog 120), of a
	 * sub-catalog, of a tag (tagId); newest first for increment/timeline lists (a timeline's newer or
	 * older page, type 1 or 2, after or before strDate), best rated first for the best-rated ranking
	 * and the hot list's sort type 1, else by downloads.
	 */
	private void appList(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
		String q = first(query, "q").toLowerCase(Locale.ROOT);
		String catalog = first(query, "catalog", "cataLog");
		String sub = first(query, "subCatalog");
		String type = first(query, "type");
		JSONArray tag = query.containsKey("tagId") ? select(data.getJSONArray("tags"), "id", query.get("tagId")) : null;
		List<JSONObject> members = tag == null ? apps() : tag.length() == 0 ? new ArrayList<JSONObject>() : members(tag.getJSONObject(0).getJSONArray("tagApps"));
		boolean best = path.contains("rankMonthTop") && "120".equals(catalog);
		catalog = best ? "" : catalog;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject app : members) {
			// a timeline's older or newer page holds the stamped apps (pushTime) before or after strDate
			long stamp = stamp(app.optString("pushTime"));
			long date = first(query, "strDate").matches("\\d+") ? Long.parseLong(first(query, "strDate")) : 0;
			if (path.contains("timeline") && ("2".equals(type) && (stamp == 0 || stamp >= date) || "1".equals(type) && stamp <= date)) {
				continue;
			}
			boolean match = q.isEmpty() || app.getString("name").toLowerCase(Locale.ROOT).contains(q)
					|| app.getString("pkname").toLowerCase(Locale.ROOT).contains(q);
			if (match && (catalog.isEmpty() || !catalog.matches("\\d+") || String.valueOf(app.optInt("catalog")).equals(catalog))
					&& (!sub.matches("\\d+") || String.valueOf(app.optInt("subCatalog")).equals(sub))) {
				found.add(app);
			}
		}
		final boolean newest = path.contains("increment") || path.contains("timeline");
		final Map<Object, Double> ratings = new HashMap<Object, Double>();
		for (JSONObject app : found) {
			ratings.put(app, best || path.contains("r/hot") && "1".equals(first(query, "sortType")) ? rating(app) : 0);
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int rated = Double.compare(ratings.get(b), ratings.get(a));
				return rated != 0 ? rated : newest ? b.optString("pushTime", b.optString("lastUpdateTime")).compareTo(a.optString("pushTime", a.optString("lastUpdateTime")))
						: Integer.compare(b.optInt("downloadRank"), a.optInt("downloadRank"));
			}
		});
		int page = Math.max(1, parseInt(first(query, "page"), 1));
		int rows = Math.max(1, parseInt(first(query, "rows"), 20));
		int from = Math.min(found.size(), (page - 1) * rows);
		JSONObject answer = new JSONObject().put("result", ok()).put("total", found.size()).put("resultType", 0)
				.put("data", new JSONArray(found.subList(from, Math.min(found.size(), from + rows))));
		// a recommended tab's first page heads with its catalog's topics, each opening its tag's topic page (pid)
		JSONArray topics = select(data.getJSONArray("topics"), "catalog", catalog);
		JSONArray records = new JSONArray();
		for (int i = 0; path.contains("appReclist") && page == 1 && i < topics.length(); i++) {
			JSONObject topic = topics.getJSONObject(i);
			records.put(new JSONObject().put("id", topic.getInt("id")).put("name", topic.getString("tagName"))
					.put("smallPics", topic.getString("smallPic")).put("pname", topic.getString("tagName")).put("pid", topic.getInt("tagId")));
		}
		json(exchange, records.length() > 0 ? answer.put("handTagd", records) : answer);
	}

	/** Upgrade and patch check: the gzipped body lists the installed apps; answers the newer ones. */
	private void upgrades(HttpExchange exchange) throws Exception {
		byte[] body = readAll(exchange.getRequestBody());
		String text = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")) || (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b)
				? new String(readAll(new GZIPInputStream(new ByteArrayInputStream(body))), StandardCharsets.UTF_8)
				: URLDecoder.decode(new String(body, StandardCharsets.UTF_8).replaceFirst("^params=", ""), "UTF-8");
		JSONArray installed = new JSONObject(text).getJSONArray("data");
		JSONObject newer = new JSONObject();
		for (int i = 0; i < installed.length(); i++) {
			JSONObject have = installed.getJSONObject(i);
			String pkname = have.optString("pkName");
			for (JSONObject app : apps()) {
				if (app.getString("pkname").equals(pkname) && app.getLong("versionCode") > have.optLong("versionCode")) {
					JSONObject offer = new JSONObject(app.toString());
					if (app.has("patchFrom") && app.getLong("patchFrom") == have.optLong("versionCode")) {
						offer.put("patchLoadUrl", app.getInt("id") + "_" + have.optLong("versionCode") + ".patch");
						offer.put("patchSize", patch(app).length);
						offer.put("fromSize", apkBytes(app, true).length);
						offer.put("fromMd5", md5(apkBytes(app, true)));
					}
					newer.put(pkname, offer);
				}
			}
		}
		json(exchange, new JSONObject().put("result", ok()).put("data", newer));
	}

	/** A newer plug-in jar (fName) than the phone's (iCode), if the data has one. */
	private void jarUpdate(HttpExchange exchange, Map<String, String> query) throws Exception {
		JSONObject answer = new JSONObject();
		JSONArray jars = data.getJSONArray("jars");
		for (int i = 0; i < jars.length(); i++) {
			JSONObject jar = jars.getJSONObject(i);
			if (jar.getString("fName").equals(query.get("fName")) && (jar.has("cCode") ? jar.getInt("cCode") > parseInt(query.get("cCode"), 0)
					: jar.getInt("iCode") > parseInt(query.get("iCode"), 0))) {
				answer.put("path", jar.getString("path") + (jar.has("file") ? "?md5=" + query.get("md5") : "")).put("iCode", jar.optInt("iCode"));
			}
		}
		json(exchange, new JSONObject().put("result", ok()).put("data", answer));
	}

	/** The patch to a plug-in file of the data (bsdiff, the exam zip): from the phone's copy if it is this file (md5), else whole. */
	private void jar(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
		JSONArray jars = data.getJSONArray("jars");
		for (int i = 0; i < jars.length(); i++) {
			JSONObject jar = jars.getJSONObject(i);
			if (jar.has("file") && jar.getString("path").endsWith(path)) {
				byte[] file = Files.readAllBytes(new File(jar.getString("file")).toPath());
				String md5 = new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(file)).toString(16);
				ByteArrayOutputStream patch = new ByteArrayOutputStream();
				io.sigpipe.jbsdiff.Diff.diff(md5.equals(query.get("md5")) ? file : new byte[0], file, patch);
				send(exchange, 200, "application/octet-stream", patch.toByteArray());
				return;
			}
		}
		send(exchange, 404, "text/plain", "no such jar".getBytes(StandardCharsets.UTF_8));
	}

	/** Long poll: the messages of the channel newer than If-Modified-Since, else held, then 304. */
	private void push(HttpExchange exchange, String path) throws Exception {
		String channel = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
		long since = parseHttpDate(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
		List<JSONObject> messages = new ArrayList<JSONObject>();
		for (int i = 0; i < data.getJSONArray("push").length(); i++) {
			messages.add(data.getJSONArray("push").getJSONObject(i));
		}
		// oldest first (the app takes a message only if newer than the last it took), one a line
		Collections.sort(messages, (a, b) -> Long.compare(parseHttpDate(a.optString("time")), parseHttpDate(b.optString("time"))));
		StringBuilder body = new StringBuilder();
		long newest = since;
		for (JSONObject message : messages) {
			long time = parseHttpDate(message.getString("time"));
			if (message.getString("channel").equalsIgnoreCase(channel) && time > since) {
				body.append(body.length() > 0 ? "\n" : "").append(message.toString());
				newest = Math.max(newest, time);
			}
		}
		if (body.length() == 0) {
			try {
				Thread.sleep(pushHoldMillis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.getResponseHeaders().set("Last-Modified", httpDate(since));
			exchange.sendResponseHeaders(304, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Last-Modified", httpDate(newest));
		exchange.getResponseHeaders().set("Etag", "\"" + newest + "\"");
		send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A statistics packet: head "KINFOC", version, row count, public data, then the rows. */
	private void kinfoc(HttpExchange exchange) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(readAll(exchange.getRequestBody())));
		byte[] magic = new byte[6];
		in.readFully(magic);
		int result = 0;
		if ("KINFOC".equals(new String(magic, StandardCharsets.US_ASCII)) && in.readByte() == 1) {
			int count = in.readInt();
			in.skipBytes(in.readInt());
			for (int i = 0; i < count; i++) {
				byte[] table = new byte[in.readShort()];
				in.readFully(table);
				byte[] text = new byte[in.readInt()];
				in.readFully(text);
				reports.add(new ReportRow(new String(table, StandardCharsets.UTF_8), new String(text, StandardCharsets.UTF_8)));
			}
			result = 1;
		}
		send(exchange, 200, "text/plain", ("[common]\r\nresult=" + result + "\r\ntime=" + System.currentTimeMillis() / 1000 + "\r\n")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** The apk of an app (by id, size bytes of the data file), from the Range start if asked. */
	private void apk(HttpExchange exchange, String path) throws IOException, JSONException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		JSONObject app = app(parseInt(name.replaceAll("[^0-9].*$", ""), -1));
		if (app == null) {
			send(exchange, 404, "text/plain", "no such apk".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// "<id>_<from>.apk" is the release a patch starts from, "/patch/<id>_<from>.patch" the patch
		byte[] bytes = path.startsWith("/patch/") ? patch(app) : apkBytes(app, name.contains("_"));
		int size = bytes.length;
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = range != null && range.startsWith("bytes=") ? parseInt(range.substring(6, range.indexOf('-')), 0) : 0;
		from = Math.min(from, size);
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		if (range != null) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
		}
		exchange.sendResponseHeaders(range != null ? 206 : 200, size - from);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes, from, size - from);
		}
	}

	/** An app's apk (size bytes of the data, from its id); the release its patch starts from is the first three quarters. */
	private static byte[] apkBytes(JSONObject app, boolean patchFrom) {
		byte[] bytes = new byte[app.optInt("size")];
		new java.util.Random(app.optInt("id")).nextBytes(bytes);
		return patchFrom ? java.util.Arrays.copyOf(bytes, bytes.length * 3 / 4) : bytes;
	}

	/** The bsdiff patch from the release patchFrom to the app's apk, as the app applies it. */
	private static byte[] patch(JSONObject app) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			io.sigpipe.jbsdiff.Diff.diff(apkBytes(app, true), apkBytes(app, false), out);
		} catch (Exception e) {
			throw new IOException(e);
		}
		return out.toByteArray();
	}

	private List<JSONObject> apps() throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray apps = data.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			list.add(apps.getJSONObject(i));
		}
		return list;
	}

	private JSONObject app(int id) throws JSONException {
		for (JSONObject app : apps()) {
			if (app.getInt("id") == id) {
				return app;
			}
		}
		return null;
	}

	private static JSONArray select(JSONArray items, String key, String value) throws JSONException {
		JSONArray selected = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			if (String.valueOf(items.getJSONObject(i).opt(key)).equals(value)) {
				selected.put(items.getJSONObject(i));
			}
		}
		return selected;
	}

	private static String first(Map<String, String> query, String... keys) {
		for (String key : keys) {
			if (query.get(key) != null) {
				return query.get(key);
			}
		}
		return "";
	}

	private static int parseInt(String value, int fallback) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static SimpleDateFormat httpFormat() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM y HH':'mm':'ss 'GMT'", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	private static long parseHttpDate(String text) {
		try {
			return text == null || text.trim().isEmpty() ? 0 : httpFormat().parse(text).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	private static String httpDate(long time) {
		return httpFormat().format(new Date(time));
	}

	private static String md5(String text) {
		return md5(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** Sends JSON, gzipped when the client takes gzip. */
	private static void json(HttpExchange exchange, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
				gzip.write(bytes);
			}
			bytes = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		send(exchange, 200, "application/json", bytes);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
