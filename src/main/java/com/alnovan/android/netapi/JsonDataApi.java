/*
 * Collects request parameters on a single-use instance and sends them as a form POST, a GET query
 * string or a multipart POST. The reply is decoded with the given charset and parsed with fastjson
 * into a JSONObject. Text parameters live in params in insertion order; file parameters live in
 * the parallel fileNames and files lists at matching indexes. Every request method ends in
 * execute, which builds a fresh HttpClient with fixed timeouts, reads the whole body, and closes
 * the response and the client before returning.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 访问服务端接口，返回JSON结果
 * 每次请求用getInstance()取得新实例，按顺序添加参数（同名参数可添加多次），再调用一种请求方法。
 * 连接不上服务器时抛出HttpHostConnectException。
 */
public class JsonDataApi {

	private static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * Connect timeout of 15 s and read timeout of 30 s, both in milliseconds, applied to every
	 * request through execute.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int SOCKET_TIMEOUT = 30000;

	// 文本参数
	private final List<NameValuePair> params = new ArrayList<NameValuePair>();
	// 文件参数
	private final List<String> fileNames = new ArrayList<String>();
	private final List<File> files = new ArrayList<File>();

	protected JsonDataApi() {
	}

	/**
	 * 每次返回新实例
	 */
	public static JsonDataApi getInstance() {
		return new JsonDataApi();
	}

	/**
	 * 添加参数，值原样发送
	 */
	public void addParam(String name, String value) {
		// Duplicate names are kept as separate entries and sent in the order they were added.
		params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * 添加文件参数（只有postFileBase64ForJsonResult发送文件）
	 */
	public void addParam(String name, File file) {
		// Name and file are appended together, so index i in fileNames matches index i in files.
		fileNames.add(name);
		files.add(file);
	}

	/**
	 * 表单POST，参数按charset编码，返回内容按charset读取
	 */
	public JSONObject postBase64ForJsonResult(String url, String charset) throws IOException {
		HttpPost post = new HttpPost(url);
		// An unsupported charset name fails here with UnsupportedEncodingException, which is an
		// IOException.
		post.setEntity(new UrlEncodedFormEntity(params, charset));
		return execute(post, charset);
	}

	/**
	 * GET，参数放在查询串中，返回内容按charset读取
	 */
	public JSONObject getBase64ForJsonResult(String url, String charset) throws IOException {
		try {
			// Parameters are appended to any query already in the URL and encoded with the given
			// charset.
			URIBuilder builder = new URIBuilder(url).setCharset(Charset.forName(charset));
			builder.addParameters(params);
			return execute(new HttpGet(builder.build()), charset);
		} catch (URISyntaxException e) {
			// A malformed URL surfaces as an unchecked IllegalArgumentException rather than an
			// IOException.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * multipart POST：文本参数和文件，返回内容按charset读取
	 */
	public JSONObject postFileBase64ForJsonResult(String url, String charset) throws IOException {
		Charset cs = Charset.forName(charset);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(cs);
		ContentType textType = ContentType.create("text/plain", cs);
		for (NameValuePair param : params) {
			// Text parts are typed text/plain with the chosen charset, so their values are encoded
			// with it.
			builder.addTextBody(param.getName(), param.getValue(), textType);
		}
		for (int i = 0; i < files.size(); i++) {
			// Each file part is sent as application/octet-stream, with the file's own name as the
			// filename.
			builder.addBinaryBody(fileNames.get(i), files.get(i), ContentType.DEFAULT_BINARY,
					files.get(i).getName());
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		return execute(post, charset);
	}

	/**
	 * 普通表单POST，UTF-8
	 */
	public JSONObject postForJsonResult(String url) throws IOException {
		// Shorthand for the form POST with UTF-8.
		return postBase64ForJsonResult(url, DEFAULT_CHARSET);
	}

	private JSONObject execute(HttpUriRequest request, String charset) throws IOException {
		// A new client and connection manager are built on every call, so nothing is pooled or
		// shared between instances or requests.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(SOCKET_TIMEOUT).build();
		// 服务端都是http地址，只注册http（不加载SSL相关类）
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(registry))
				.setDefaultRequestConfig(config).build();
		try {
			CloseableHttpResponse response = client.execute(request);
			try {
				HttpEntity entity = response.getEntity();
				// The body is read fully as bytes and decoded with the request's charset; a reply
				// with no entity is parsed as an empty string.
				String body = entity == null ? "" : new String(EntityUtils.toByteArray(entity), charset);
				return JSON.parseObject(body);
			} finally {
				// The response is closed before the client, and both closes run even when reading
				// or parsing throws.
				response.close();
			}
		} finally {
			client.close();
		}
	}
}
