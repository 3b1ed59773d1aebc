/*
 * Part of the backend stand-in (see Backend): one request's params, from the query, a form body or a
 * multipart body (parsed with Apache mime4j). The app sends most values as Base64 of GBK bytes: text() reads those.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.apache.james.mime4j.parser.AbstractContentHandler;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

	/** A file sent in a multipart body. */
	public static class Part {
		public final String fileName;
		public final byte[] content;

		Part(String fileName, byte[] content) {
			this.fileName = fileName;
			this.content = content;
		}
	}

	public final String path;
	final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	final Map<String, List<Part>> files = new LinkedHashMap<String, List<Part>>();

	private Request(String path) {
		this.path = path;
	}

	static Request read(HttpExchange ex) throws Exception {
		Request req = new Request(ex.getRequestURI().getPath());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Charset charset = Backend.GBK;
		if (type != null && type.contains("charset=")) {
			charset = Charset.forName(type.replaceAll(".*charset=([^;]+).*", "$1").trim());
		}
		req.form(ex.getRequestURI().getRawQuery(), charset);
		byte[] body = ex.getRequestBody().readAllBytes();
		if (type != null && type.startsWith("multipart/")) {
			req.multipart(type, body);
		} else {
			req.form(new String(body, "ISO-8859-1"), charset);
		}
		return req;
	}

	private void form(String encoded, Charset charset) throws Exception {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset.name());
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset.name());
			add(name, value);
		}
	}

	private void multipart(String type, byte[] body) throws Exception {
		MimeStreamParser parser = new MimeStreamParser(MimeConfig.PERMISSIVE);
		parser.setContentHandler(new AbstractContentHandler() {
			String name;
			String fileName;
			String charset;

			@Override
			public void startHeader() {
				name = null;
				fileName = null;
				charset = null;
			}

			@Override
			public void field(Field field) {
				String body = field.getBody();
				if ("Content-Disposition".equalsIgnoreCase(field.getName())) {
					name = attribute(body, "name");
					fileName = attribute(body, "filename");
				} else if ("Content-Type".equalsIgnoreCase(field.getName())) {
					charset = attribute(body, "charset");
				}
			}

			@Override
			public void body(BodyDescriptor bd, InputStream in) throws java.io.IOException {
				byte[] content = in.readAllBytes();
				if (name == null) {
					return;
				}
				if (fileName != null) {
					List<Part> list = files.get(name);
					if (list == null) {
						files.put(name, list = new ArrayList<Part>());
					}
					list.add(new Part(fileName, content));
				} else {
					add(name, new String(content, charset == null ? Backend.GBK : Charset.forName(charset)));
				}
			}
		});
		byte[] header = ("Content-Type: " + type + "\r\n\r\n").getBytes("ISO-8859-1");
		parser.parse(new SequenceInputStream(new ByteArrayInputStream(header), new ByteArrayInputStream(body)));
	}

	private static String attribute(String header, String name) {
		Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "=\"?([^\";]*)\"?").matcher(header);
		return m.find() ? m.group(1) : null;
	}

	private void add(String name, String value) {
		List<String> list = params.get(name);
		if (list == null) {
			params.put(name, list = new ArrayList<String>());
		}
		list.add(value);
	}

	/** The value as sent, or null. */
	public String raw(String name) {
		List<String> list = params.get(name);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** Every value sent under this name. */
	public List<String> all(String name) {
		List<String> list = params.get(name);
		return list == null ? Collections.<String>emptyList() : list;
	}

	/** A value the app sent as Base64 of GBK bytes, decoded; null when absent. */
	public String text(String name) {
		String value = raw(name);
		return value == null ? null : new String(Base64.getMimeDecoder().decode(value), Backend.GBK);
	}

	/** A number sent plain or as Base64 text; def when absent or empty. */
	public int num(String name, int def) {
		String value = raw(name);
		if (value == null || value.isEmpty()) {
			return def;
		}
		if (!value.matches("-?\\d+")) {
			value = text(name).trim();
		}
		return value.isEmpty() ? def : Integer.parseInt(value);
	}

	/** The files sent under this name. */
	public List<Part> files(String name) {
		List<Part> list = files.get(name);
		return list == null ? Collections.<Part>emptyList() : list;
	}

	/** All files sent, whatever their names. */
	public List<Part> allFiles() {
		List<Part> all = new ArrayList<Part>();
		for (List<Part> list : files.values()) {
			all.addAll(list);
		}
		return all;
	}
}
