package com.alnovan.android.netapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.conn.HttpHostConnectException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

public class JsonDataApiTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// answers with what it got: the method, the query, the content type and the body (as ISO-8859-1 text)
		server.createContext("/echo", exchange -> {
			JSONObject json = new JSONObject();
			json.put("method", exchange.getRequestMethod());
			json.put("query", exchange.getRequestURI().getRawQuery());
			json.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
			json.put("body", new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"));
			reply(exchange, json.toJSONString().getBytes("UTF-8"));
		});
		server.createContext("/gbk", exchange -> reply(exchange, "{\"rs\":1,\"name\":\"感冒灵\"}".getBytes("GBK")));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void formPostSendsEveryValueOfARepeatedName() throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("id", "MQ==");
		api.addParam("id", "Mg==");
		api.addParam("name", "a b");
		JSONObject result = api.postBase64ForJsonResult(base + "/echo", "GBK");
		assertEquals("POST", result.getString("method"));
		assertTrue(result.getString("type").startsWith("application/x-www-form-urlencoded"));
		assertEquals("id=MQ%3D%3D&id=Mg%3D%3D&name=a+b", result.getString("body"));
	}

	@Test
	public void getPutsTheParamsInTheQuery() throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("pageSize", "10");
		api.addParam("currentPage", "2");
		JSONObject result = api.getBase64ForJsonResult(base + "/echo", "GBK");
		assertEquals("GET", result.getString("method"));
		assertEquals("pageSize=10&currentPage=2", result.getString("query"));
	}

	@Test
	public void multipartPostCarriesTextAndFile() throws Exception {
		File photo = tmp.newFile("card.jpg");
		Files.write(photo.toPath(), new byte[] { 'J', 'P', 'G', 0, 1, 2 });
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("userId", "Nw==");
		api.addParam("idcardFile", photo);
		JSONObject result = api.postFileBase64ForJsonResult(base + "/echo", "GBK");
		assertTrue(result.getString("type").startsWith("multipart/form-data"));
		String body = result.getString("body");
		assertTrue(body.contains("name=\"userId\"\r\n\r\nNw==\r\n"));
		assertTrue(body.contains("name=\"idcardFile\"; filename=\"card.jpg\""));
		assertTrue(body.contains("JPG\u0000\u0001\u0002"));
	}

	@Test
	public void readsTheBodyInTheGivenCharset() throws Exception {
		JSONObject result = JsonDataApi.getInstance().postBase64ForJsonResult(base + "/gbk", "GBK");
		assertEquals(1, result.getIntValue("rs"));
		assertEquals("感冒灵", result.getString("name"));
	}

	@Test(expected = HttpHostConnectException.class)
	public void aRefusedConnectionThrowsHttpHostConnectException() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}
		JsonDataApi.getInstance().postBase64ForJsonResult("http://127.0.0.1:" + port + "/x.do", "GBK");
	}
}
