/*
 * Sends one HTTP GET or POST described by an HttpRequest and returns a Response whose ResponseCode
 * reports the outcome. sendRequest builds a fresh single-connection DefaultHttpClient for each
 * call, lets updateProxy pick a proxy (the server_proxy setting, the preferred APN row below SDK
 * 17, or the active network's extra info), adds headers through setRequestHeaders and, when
 * caching is on, adds conditional headers from loadCache. A 200 body is read through copyStream
 * with progress reports, gunzipped when Content-Encoding says gzip, and stored raw with its ETag
 * and Last-Modified by saveCache. A 304 is answered from the entry loadCache found. Exceptions
 * raised while executing and reading the request become result codes instead of propagating, and
 * the connection manager is shut down before returning.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.drarivik.IMicroService.deviceinfo.AndroidVersion;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.db.ModelPersister;
import com.drarivik.ShouJiKong.AndroidDaemon.db.StorageFiles;
import com.drarivik.ShouJiKong.AndroidDaemon.db.model.AppCacheModel;
import com.drarivik.ShouJiKong.AndroidDaemon.db.model.IDBModel;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.compress.GzipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 网络请求类，支持get、post请求，支持gzip压缩和缓存处理
 *
 */
public final class HttpConnector {
	/**
	 * Content URI of the preferred APN row; read only by queryPreferApn on devices below SDK 17.
	 */
	private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * Copies every column of the first row of the preferred APN into ContentValues. It returns
	 * empty values, never null, when the query returns no cursor or no rows. The cursor is closed
	 * in finally, so a failing query still releases it.
	 */
	@SuppressWarnings("resource")
    private static synchronized ContentValues queryPreferApn() {
		ContentValues values = new ContentValues();

		Cursor c = null;
		try {
			c = DaemonApplication.application.getContentResolver().query(preferApnUri, null, null, null, null);
			if (c != null) {

				int columnCount = c.getColumnCount();
				if (c.moveToFirst()) {
					for (int i = 0; i < columnCount; i++) {
						// Every column is stored as a string, so applyProxy later reads the port
						// with getAsInteger, which parses the string.
						values.put(c.getColumnName(i), c.getString(i));
					}
				}
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return values;
	}

	/**
	 * Sets or clears the client's default proxy. When not connected, it clears the system
	 * properties, the credentials and the DEFAULT_PROXY parameter. Below SDK 17 it uses the proxy,
	 * user, password and port from the preferred APN row. From SDK 17 on it picks a fixed proxy by
	 * the active network's extra info name.
	 */
	private static void applyProxy(boolean connected, HttpClient client) {

		if (connected) {
			if (AndroidVersion.getSdkVersion() < 17) {
                ContentValues map = queryPreferApn();
				String proxy = null;
				// queryPreferApn never returns null, so this test only checks whether a proxy
				// column exists.
				if (map != null && map.get("proxy") != null) {

					proxy = (String) map.get("proxy");
				}

				// A missing, empty or all-blank proxy means a direct connection, so any proxy
				// state left by an earlier call is removed.
				if (proxy == null || "".equals(proxy.trim())) { // 无wap代理

					clearSystemProxy();
					((AbstractHttpClient) client).getCredentialsProvider().clear();
					client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
				} else { // 有wap代理
					// 设置user,password,proxy,port
					String user = "";
					if (map.get("user") != null) {
						user = (String) map.get("user");
					}

					String password = "";
					if (map.get("password") != null) {
						password = (String) map.get("password");
					}

					// A missing port falls back to 80. For example, an APN row with proxy "p" and
					// no port gives proxy p:80, with credentials scoped to that same host and port
					// and with user and password defaulting to empty strings.
					Integer port = map.getAsInteger("port");

					if (port == null) {
						port = 80;
					}

					((AbstractHttpClient) client).getCredentialsProvider().setCredentials(
							new AuthScope(proxy, port),
							new UsernamePasswordCredentials(user, password)
							);
					HttpHost proxyHttpHost = new HttpHost(proxy, port);
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHttpHost);
				}
			} else {
				// On SDK 17 and above the APN table is not read; the decision rests only on the
				// active network's extra info name.
				ConnectivityManager cm = (ConnectivityManager) DaemonApplication.application
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo networkinfo = cm.getActiveNetworkInfo();

				// A null network info, a null extra info or an unrecognised name all fall through
				// to clearing. These branches leave the credentials provider untouched, unlike the
				// other two clearing paths.
				if (networkinfo != null) {
					String extraInfo = networkinfo.getExtraInfo();

					if (extraInfo != null) {
						if (extraInfo.equalsIgnoreCase("cmwap") || extraInfo.equalsIgnoreCase("3gwap")
								|| extraInfo.equalsIgnoreCase("uniwap")) {
							// 移动联通wap设置代理

							HttpHost proxy = new HttpHost("10.0.0.172", 80);
							client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

						} else if (extraInfo.equalsIgnoreCase("ctwap")) {

							// 电信wap设置代理

							HttpHost proxy = new HttpHost("10.0.0.200", 80);
							client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
						} else {

							clearSystemProxy(); // 清除
							client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
						}
					} else {
						clearSystemProxy(); // 清除
						client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
					}
				} else {
					clearSystemProxy(); // 清除
					client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
				}
			}

		} else {

			// Disconnected state clears credentials as well, so a later call does not reuse APN
			// user and password.
			clearSystemProxy(); // 清除
			((AbstractHttpClient) client).getCredentialsProvider().clear();
			client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);

		}

	}

	/**
	 * 设置请求头信息
	 * 
	 * @param request http请求基本构造参数类
	 * @param requestBase httpRequest对象
	 */
	@SuppressWarnings("deprecation")
    private static void setRequestHeaders(HttpRequest request, HttpRequestBase requestBase) {

		// 格式：0 xml，1 json，2 二进制；请求方式：0 get，1 post
		if (request.getResultType() == 0 && request.getRequestMethod() == 0) {
			// Result type 0 means xml and 1 means json; request method 0 means GET and 1 means
			// POST. Result type 2 gets octet-stream whatever the method. Pairs not listed, such as
			// method 2 with type 0, add no default headers.
			requestBase.addHeader("Accept-Encoding", "gzip");
			requestBase.addHeader("Content-Type", "text/xml;");

		} else if (request.getResultType() == 0 && request.getRequestMethod() == 1) {
			requestBase.addHeader("Content-Type", "application/x-www-form-urlencoded");

		} else if (request.getResultType() == 1 && request.getRequestMethod() == 0) {

			requestBase.addHeader("Accept-Encoding", "gzip");
			requestBase.addHeader("Content-Type", "application/json;");
		} else if (request.getResultType() == 1 && request.getRequestMethod() == 1) {

			requestBase.addHeader("Accept-Encoding", "gzip");
			// JSON POST is labelled octet-stream because sendRequest gzip-compresses the body for
			// result type 1 and sends those bytes as the entity.
			requestBase.addHeader("Content-Type", "application/octet-stream");
		} else if(request.getResultType() == 2){
			
			 requestBase.addHeader("Content-Type", "application/octet-stream");
			
		}

		if (request.getHeaders() != null) {

			// Caller headers are added after the defaults with addHeader, which appends rather
			// than replaces, so a caller Content-Type becomes a second header.
			for (NameValuePair item : request.getHeaders()) {

				requestBase.addHeader(item.getName(), item.getValue());
			}
		}

	}

	/**
	 * 获取缓存中数据
	 * 
	 * @param request http请求基本构造参数类
	 * @param requestBase httpRequest对象
	 * @return 缓存对象
	 */
	private static AppCacheModel loadCache(HttpRequest request, HttpRequestBase requestBase) {

		// Looks up the cache entry keyed by the request URL. It returns the entry only when it
		// holds both a stored ETag and data, after putting them in the If-None-Match and
		// If-Modified-Since headers. Otherwise, including on IOException, it returns null and the
		// request goes out unconditional.
		AppCacheModel cache = null;

		if (request.isUseCache()) {
			cache = new AppCacheModel();

			cache.setTitle(request.getUrl());

			try {
				ModelPersister.getInstance().load(cache, IDBModel.InputType.Input_From_File);

				// saveCache writes the ETag into content and Last-Modified into summary, so a
				// non-empty content means a validator exists. summary may be an empty string when
				// the server sent no Last-Modified.
				if (cache.getContent() != null && cache.getContent().length() > 0 && cache.getData() != null) {
					// if-None-Match
					requestBase.setHeader("If-None-Match", cache.getContent());

					// if-Modified-since
					requestBase.setHeader("If-Modified-Since", cache.getSummary());

					return cache;
				}

			} catch (IOException e) {

				Logger.logException("HttpConnectorForApache", e);

			}
		}

		return null;
	}

	/**
	 * 保存服务端返回的LastModified,ETag值，以便下一次访问使用
	 * 
	 * @param request http请求基本构造参数类
	 * @param data 网络返回数据
	 * @param httpResponse apache处理的响应对象，主要包含http相关信息
	 * @param gzip true：需要解压；false：不需要解压
	 */
	private static void saveCache(HttpRequest request, byte[] data, HttpResponse httpResponse, boolean gzip) {

		// Stores the response only when caching is on and the response carries a non-empty ETag.
		// The first non-null ETag and Last-Modified headers are used, and Last-Modified may be
		// absent.
		if (data == null || request == null || httpResponse == null) {
			return;
		}
		if (!request.isUseCache()) {
			return;
		}

		Header[] ethead = httpResponse.getHeaders("ETag");
		if (ethead == null || ethead.length <= 0) {
			return;
		}

		String etag = "";
		for (Header h : ethead) {
			if (h != null) {
				etag = h.getValue();

				break;
			}
		}
		if (etag.length() <= 0) {
			return;
		}

		String lastModify = "";
		Header[] lastModifyhead = httpResponse.getHeaders("Last-Modified");
		if (lastModifyhead != null && lastModifyhead.length > 0) {
			for (Header h : lastModifyhead) {
				if (h != null) {
					lastModify = h.getValue();
					break;
				}
			}
		}

		// The URL is the title, matching the key loadCache uses. data is the raw body before
		// decompression, and the compressed flag records whether it was gzip.
		AppCacheModel cache = new AppCacheModel();
		cache.setInputType(IDBModel.InputType.Input_From_File);
		cache.setTitle(request.getUrl());
		cache.setData(data);
		cache.setContent(etag);
		cache.setSummary(lastModify);
		cache.setCompressed(gzip);
		try {
			ModelPersister.getInstance().save(cache);

		} catch (IOException e) {

			Logger.logException("HttpConnectorForApache", e);

		}

	}

	/**
	 * Removes JVM-wide proxy properties, so this affects every java.net user in the process, not
	 * only this client.
	 */
	private static void clearSystemProxy() {
		Properties prop = System.getProperties();
		prop.remove("proxySet");
		prop.remove("http.proxyHost");
		prop.remove("http.proxyPort");
	}
	/**
	 * 刷新设置代理服务器
	 * 
	 * @param client HttpClient对象
	 */
	public static void updateProxy(HttpClient client) {

		// The setting "server_proxy" sends every request through the server it names, https ones
		// as plain requests to it.
		java.net.Proxy serverProxy = ProxyConnector.serverProxy();
		// A configured server proxy takes priority and skips the APN logic; its address is cast to
		// InetSocketAddress for host and port. Registering a scheme named https replaces the
		// layered TLS factory that sendRequest put in this client's registry.
		if (serverProxy != null) {
			InetSocketAddress address = (InetSocketAddress) serverProxy.address();
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(address.getHostString(), address.getPort()));
			client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", PlainSocketFactory.getSocketFactory(), 443));
			return;
		}

		// 网络类型为3时不使用代理
		boolean connected = (3 != ConnectionChangedReceiver
				.getNetworkType(DaemonApplication.application));

		// connected is false only when getNetworkType returns 3, and applyProxy then clears every
		// proxy setting.
		applyProxy(connected, client);
	}

	/**
	 * 发送http数据请求
	 * 
	 * @param request http请求基本构造参数类
	 * @param tk 下载文件参数类
	 * @return http响应结果类
	 */
	public static Response sendRequest(HttpRequest request, HttpTask tk) {
		// result is returned on every path. A null request or a blank URL yields ParamError
		// without touching the network.
		ByteArrayOutputStream baos = null;
		InputStream ins = null;
		HttpResponse response = null;
		Response result = new Response();
		final HttpTask task = tk;

		if (request != null && !StringUtil2.isBlank(request.getUrl())) {

			HttpPost httpPost = null;
			HttpGet httpGet = null;
			AppCacheModel cache = null;
			boolean success = true;

			HttpParams params = new BasicHttpParams();
			// Limits the manager to one connection and waits at most 30000 ms to obtain it, which
			// maps to ConnectionPoolTimeoutException and Timeout.
			ConnManagerParams.setMaxTotalConnections(params, 1);
			ConnManagerParams.setTimeout(params, 30000);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setUseExpectContinue(params, false);
			HttpConnectionParams.setStaleCheckingEnabled(params, true);
			// The connect timeout comes from task.getTimeout and the read timeout from
			// task.getPriority, so task is dereferenced here even though copyStream accepts null.
			HttpConnectionParams.setConnectionTimeout(params, task.getTimeout());
			HttpConnectionParams.setSoTimeout(params, task.getPriority());
			HttpConnectionParams.setSocketBufferSize(params, 4096);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();
			schemeRegistry.register(new Scheme("http", plainSocketFactory, 80));
			// The https scheme delegates every call to the default SSLSocketFactory. Only the
			// layered createSocket adds a step before delegating.
			schemeRegistry.register(new Scheme("https", new LayeredSocketFactory() {
				SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();

				@Override
				public final Socket createSocket() throws IOException {
					return sslSocketFactory.createSocket();
				}

				@Override
				public final Socket connectSocket(Socket socket, String host, int port,
						InetAddress localAddress, int localPort, HttpParams params)
						throws IOException {
					return sslSocketFactory.connectSocket(socket, host, port, localAddress, localPort, params);
				}

				@Override
				public final boolean isSecure(Socket socket) throws IllegalArgumentException {
					return sslSocketFactory.isSecure(socket);
				}

				@Override
				public final Socket createSocket(Socket soc, String host, int port, boolean autoClose)
						throws IOException {
					try {
						// Before TLS is layered over an existing socket, reflection writes the
						// requested host into the private hostName field of the socket's
						// InetAddress. Any failure is ignored and the TLS socket is still created.
						Field hostname = InetAddress.class.getDeclaredField("hostName");
						hostname.setAccessible(true);
						hostname.set(soc.getInetAddress(), host);
					} catch (Exception e) {
					}
					return sslSocketFactory.createSocket(soc, host, port, autoClose);
				}
			} , 443));

			// Manager and client are created per call and not shared, so concurrent calls never
			// contend for the single connection.
			SingleClientConnManager mgr = new SingleClientConnManager(params, schemeRegistry);
			HttpClient client = new DefaultHttpClient(mgr, params);
			// updateProxy runs after the client exists because it edits the client's params and
			// scheme registry.
			updateProxy(client);

			long start = System.currentTimeMillis();

			Logger.error("HttpConnectorForApache", "url is_____start:" + request.getUrl());

			try {

				// Method 0 is GET and 1 is POST. Any other value sends nothing, sets success to
				// false and keeps the Response's default result code.
				if (request.getRequestMethod() == 0) {
					httpGet = new HttpGet(request.getUrl());
					setRequestHeaders(request, httpGet);
					// loadCache runs after setRequestHeaders, and its setHeader replaces any
					// caller-supplied If-None-Match or If-Modified-Since.
					cache = loadCache(request, httpGet);
					response = client.execute(httpGet);
					if (response == null) {
						throw new IOException();
					}

				} else if (request.getRequestMethod() == 1) {

					httpPost = new HttpPost(request.getUrl());
					setRequestHeaders(request, httpPost);
					cache = loadCache(request, httpPost);

					if (request.getPostBody() != null) {

						// For JSON the UTF-8 body is gzip-compressed. If compress returns null,
						// the body is form-encoded as a single field named params instead and
						// Content-Type is overwritten. For example, {"a":1} becomes
						// params=%7B%22a%22%3A1%7D.
						if (request.getResultType() == 1) {
							String postString = request.getPostBody();
							byte[] postBytes = postString.getBytes("utf-8");

							// 压缩
							byte[] gzipBytes = GzipUtil.compress(postBytes, postBytes.length);
							if (gzipBytes != null) {
								ProgressEntity requestEntitgy = new ProgressEntity(gzipBytes, request, task);
								httpPost.setEntity(requestEntitgy);
							} else {
								httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
								List<NameValuePair> pairs = new ArrayList<NameValuePair>();

								pairs.add(new BasicNameValuePair("params", postString));
								String dataString = URLEncodedUtils.format(pairs, "utf-8");
								byte[] bdata = dataString.getBytes("utf-8");

								ProgressEntity requestEntitgy = new ProgressEntity(bdata, request, task);
								httpPost.setEntity(requestEntitgy);
							}

						}

						if (request.getResultType() == 0) {

							// The xml body uses the platform default charset. Result type 2 POSTs
							// get no entity at all.
							byte[] postBytes = request.getPostBody().getBytes();
							ProgressEntity requestEntitgy = new ProgressEntity(postBytes, request, task);

							httpPost.setEntity(requestEntitgy);
						}

					}

					response = client.execute(httpPost);

					if (response == null) {

						throw new IOException();
					}

				} else {

					success = false;
				}

				if (success) {
					// Only the listed statuses get their own code; every other status, including
					// 304, starts as Failed and may be changed below.
					int responseCode = response.getStatusLine().getStatusCode();
					Logger.debug("HttpConnectorForApache", "Response Code[" + responseCode + "]");
					switch (responseCode) {
					case HttpStatus.SC_OK:
						result.setResultCode(Response.ResponseCode.Succeed);
						break;

					case HttpStatus.SC_BAD_REQUEST:
						result.setResultCode(Response.ResponseCode.BadRequest);

						break;
					case HttpStatus.SC_FORBIDDEN:
						result.setResultCode(Response.ResponseCode.Forbidden);

						break;
					case HttpStatus.SC_INTERNAL_SERVER_ERROR:
						result.setResultCode(Response.ResponseCode.InternalError);
						break;
					case HttpStatus.SC_NOT_FOUND:
						result.setResultCode(Response.ResponseCode.NotFound);
						break;
					case HttpStatus.SC_UNAUTHORIZED:
						result.setResultCode(Response.ResponseCode.UnAuthorized);
						break;
					case HttpStatus.SC_CONFLICT:
						result.setResultCode(Response.ResponseCode.Conflict);
						break;
					default:

						result.setResultCode(Response.ResponseCode.Failed);
						break;
					}

					if (HttpStatus.SC_OK == responseCode) {

						HttpEntity httpEntity = response.getEntity();
						if (httpEntity == null) {
							throw new IOException();
						}

						baos = new ByteArrayOutputStream();
						try {
							ins = httpEntity.getContent();
							if (ins == null) {
								throw new IOException();
							}

							// getContentLength returns -1 when the length is unknown, and
							// copyStream then skips progress reports.
							final int bufsize = (int) httpEntity.getContentLength();
							copyStream(ins, baos, task, bufsize);
							baos.flush();

							byte[] data = baos.toByteArray();

							if (data != null) {

								boolean isGzip = false;
								byte[] content = data;

								Header emm = httpEntity.getContentEncoding();
								// Header name and value are compared case-insensitively, so only
								// an exact gzip value triggers decompression. A null decompress
								// result becomes GZipError.
								if (emm != null && (emm.getName().compareToIgnoreCase("Content-Encoding") == 0)
										&& (emm.getValue().compareToIgnoreCase("gzip") == 0)) {

									content = GzipUtil.decompress(data, data.length);
									isGzip = true;
								}
								if (content == null) {
									Logger.debug("HttpConnectorForApache", "zip response data : error!");

									result.setResultCode(Response.ResponseCode.GZipError);
								} else {
									// byte
									if (request.isRawResult()) {

										result.setData(content);
									}

									// string
									String resultString = new String(content, "UTF-8");
									String checkString = resultString.trim();
									// The trimmed text is cut to its first six characters and
									// checked against html, head and xml prefixes. For example,
									// "<?xml version" gives "<?xml " and yields NeedReRequst, so
									// such a body is neither set as content nor cached.
									if (checkString.length() > 5) {
										checkString = checkString.substring(0, 6);
									}
									if (checkString.toLowerCase().startsWith("<html>")
											|| (checkString.toLowerCase().startsWith("<head>"))
											|| (checkString.toLowerCase().startsWith("<?xml"))) {

										result.setResultCode(Response.ResponseCode.NeedReRequst);

									} else {
										// Only bodies that pass the check are cached, using the
										// raw bytes and the gzip flag.
										result.setContent(resultString);

										// 缓存原始（未解压）数据
										saveCache(request, data, response, isGzip);
									}

									if (!request.isRawResult()) {
										Logger.debug("HttpConnectorForApache", "response data : " + result.getContent());

									} else {
										Logger.debug("HttpConnectorForApache", "response data : [ is byte data ]");
									}
								}

							} else {
								result.setResultCode(Response.ResponseCode.ParseError);
							}

						} catch (Exception e2) {
							Logger.logException("HttpConnectorForApache", e2);
							throw e2;

						} finally {
							// The rethrown exception reaches the outer catch blocks below after
							// both streams are closed.
							baos.close();
							if (ins != null) {
								ins.close();
							}
						}

					} else if (HttpStatus.SC_NOT_MODIFIED == responseCode) {

                        // A 304 with a loaded cache entry updates the modified time of the stored
                        // data file for this URL. It then returns the cached bytes as data and as
                        // UTF-8 content with Succeed.
                        if (cache != null) {
                            byte[] data = cache.getData();
                            if (data != null) {
                                //set file timestamp
                                String url = request.getUrl();
                                if (url != null && url.length() > 0) {
                                    StorageFiles storageFiles = StorageFiles.getInstance();
                                    String imagePath = storageFiles.getDataFilePath(url);
                                    if (imagePath != null && imagePath.length() > 0) {
                                        File f = new File(imagePath);
                                        if (f.exists()) {
                                            long date = System.currentTimeMillis();
                                            f.setLastModified(date);
                                        }
                                    }
                                }
                                // byte
                                if (request.isRawResult()) {

                                    result.setData(data);
                                }
                                // string
                                String resultString = new String(data, "UTF-8");
                                result.setContent(resultString);
                                result.setResultCode(Response.ResponseCode.Succeed);
                                Logger.error("HttpConnectorForApache", "sendHttpRequest____________________0:" + request.getUrl());
                            } else {

                                result.setResultCode(Response.ResponseCode.GZipError);
                            }
                        } else {
                            // A 304 without a loaded entry is treated like any other non-200
                            // status.
                            Logger.error("HttpConnectorForApache", "http response code:" + responseCode);
                            result.setResultCode(Response.ResponseCode.Failed);
                            result.setContent(Integer.toString(responseCode));
                        }
                        // success becomes false even when the cached copy was returned, so the
                        // request is aborted below.
                        success = false;
					} else {

						Logger.error("HttpConnectorForApache", "http response code:" + responseCode);
						result.setResultCode(Response.ResponseCode.Failed);
						result.setContent(Integer.toString(responseCode));
						success = false;

					}

				}
				Logger.info("HttpConnectorForApache", "url is_____end:" + request.getUrl());
			} catch (ClientProtocolException e) {

				// ClientProtocolException and MalformedURLException map to ParamError. Socket,
				// connect and pool timeouts map to Timeout. NoHttpResponseException and
				// NullPointerException map to NeedReRequst. Other IO and general exceptions map to
				// NetworkError. The subclasses are caught before IOException, so each reaches its
				// own block.
				Logger.error("HttpConnectorForApache", "error is___0:" + e.getMessage() + ", url is:" + request.getUrl());

				result.setResultCode(Response.ResponseCode.ParamError);
				success = false;
			} catch (SocketTimeoutException e) {

				Logger.error("HttpConnectorForApache", "error is____1:" + e.getMessage() + ", url is:" + request.getUrl());

				result.setResultCode(Response.ResponseCode.Timeout);
				success = false;
			} catch (ConnectException e) {

				Logger.error("HttpConnectorForApache", "error is____2:" + e.getMessage() + ", url is:" + request.getUrl());

				result.setResultCode(Response.ResponseCode.NetworkError);
				success = false;
			} catch (SocketException e) {

				Logger.error("HttpConnectorForApache", "error is____3:" + e.getMessage() + ", url is:" + request.getUrl());

				result.setResultCode(Response.ResponseCode.NetworkError);
				success = false;
			} catch (MalformedURLException e) {

				Logger.error("HttpConnectorForApache", "error is____4:" + e.getMessage() + ", url is:" + request.getUrl());

				result.setResultCode(Response.ResponseCode.ParamError);
				success = false;
			} catch (ConnectionPoolTimeoutException e) {

				Logger.error("HttpConnectorForApache", "error is____5:" + e.getMessage() + ", url is:" + request.getUrl());
				result.setResultCode(Response.ResponseCode.Timeout);
				success = false;
			} catch (ConnectTimeoutException e) {

				Logger.error("HttpConnectorForApache", "error is____6:" + e.getMessage() + ", url is:" + request.getUrl());
				result.setResultCode(Response.ResponseCode.Timeout);
				success = false;
			} catch (NoHttpResponseException e) {

				result.setResultCode(Response.ResponseCode.NeedReRequst);
				Logger.error("HttpConnectorForApache", "error is____7:" + e.getMessage() + ", url is:" + request.getUrl());
				success = false;
			} catch (IOException e) {

				Logger.error("HttpConnectorForApache", "error is____8:" + e.getMessage() + ", url is:" + request.getUrl());

				result.setResultCode(Response.ResponseCode.NetworkError);

				success = false;
			} catch (NullPointerException e) {

				result.setResultCode(Response.ResponseCode.NeedReRequst);
				Logger.error("HttpConnectorForApache", "error is____9:" + e.getMessage() + ", url is:" + request.getUrl());
				success = false;
			} catch (Exception e) {

				Logger.error("HttpConnectorForApache", "error is____10:" + e.getMessage() + ", url is:" + request.getUrl());

				result.setResultCode(Response.ResponseCode.NetworkError);
				success = false;
			}

			// Failed or 304 exchanges abort their request before the manager shuts down.
			if (!success) {
				if (httpGet != null) {
					httpGet.abort();
				}
				if (httpPost != null) {
					httpPost.abort();
				}
			}

			// Shutting down closes this call's only connection; the client cannot be reused after
			// this.
			client.getConnectionManager().shutdown();
			Logger.error("HttpConnectorForApache", "request_____time:" + (System.currentTimeMillis() - start));

		} else {

			result.setResultCode(Response.ResponseCode.ParamError);
		}
		return result;
	}

	/**
	 * 将网络返回数据流转换
	 * 
	 * @param src 网络返回流
	 * @param baos 转移流
	 * @param task 下载文件参数类
	 * @param bufsize 数据长度
	 * @throws IOException
	 */
	private static void copyStream(InputStream src, OutputStream baos, HttpTask task, int bufsize)
			throws IOException {

		// Reads the stream into baos through a buffer sized by the network type, with a floor of
		// 1024 bytes. After each chunk it reports the running total when a task is given and the
		// length is known, then sleeps 10 ms. For example, 3000 bytes read in full 1024-byte
		// chunks report 1024/3000, 2048/3000 and 3000/3000.
		int networktype = ConnectionChangedReceiver
				.getBufferSize(DaemonApplication.application);

		// Sizes at or below 1024, including zero or negative values, become 1024.
		if (networktype <= 1024) {

			networktype = 1024;
		}

		byte[] buffer = null;
		try {
			buffer = new byte[networktype];
		} catch (OutOfMemoryError e) {
			// If the larger buffer cannot be allocated, 1024 bytes are used instead of failing the
			// download.
			buffer = new byte[1024];
		}

		int total = 0;
		int len = 0;
		while ((len = src.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
			total += len;
			if (task != null) {
				if (bufsize > 0) {
					task.reportProgress(1, total, bufsize);
				}
			}
			try {
				// An interrupt during the pause is only logged, and the loop keeps reading until
				// end of stream.
				Thread.sleep(10);
			} catch (InterruptedException e) {

				Logger.logException("HttpConnectorForApache", e);

			}

		}

	}
}
