package com.calrerex.pocketmoney.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * 替身服务端 (stand-in): the app's own backend can't be had, so this small JDK-only HTTP server stands
 * in for it. Tests and the start class run it in the same JVM on a free loopback port and point the
 * app's server address (util/HttpUtil) at {@link #getUrl()}.
 * <p>
 * Protocol: POST {url}/API/Service.aspx with the request XML
 * {@code <Body><Name>OP</Name><Param>..</Param></Body>}; the answer is one line
 * {@code <Body><Name>OP</Name><Prop><ErrorCode>0</ErrorCode><ErrorInfo>..</ErrorInfo><Table><Row>..</Row></Table></Prop></Body>}
 * (no declaration, no whitespace between tags, no Table on failure). POST {url}/API/UpLoadFile.aspx takes a
 * multipart avatar upload (fields "tag" = "Head,account" and "file"). GET {url}/files/NAME serves the seeded
 * download files and icons, GET {url}/upload/NAME the uploaded avatars.
 * <p>
 * State lives in named tables of {@link Rec} (Account, Task, Trade, PayLog, Withdrawal, Lottery, App, Region,
 * Version, Invitation, Feedback, Captcha, ScratchCode, File, Upload, Config), seeded from seed.xml beside
 * this class. Operations are handlers in a map; {@link #register} adds more (see Operations).
 */
public class StandInServer {

	/** One operation: computes the reply from the request parameters and the server state. */
	public interface Handler {
		Reply handle(Params p) throws Exception;
	}

	public static final String API_PATH = "/API/Service.aspx";
	public static final String UPLOAD_PATH = "/API/UpLoadFile.aspx";
	public static final int DEFAULT_PAGE_SIZE = 10;

	private final Map<String, Handler> mHandlers = new TreeMap<String, Handler>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, List<Rec>> mTables = new TreeMap<String, List<Rec>>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, byte[]> mUploads = new LinkedHashMap<String, byte[]>();
	private HttpServer mHttp;
	private String mUrl;

	/** Starts a seeded server on a free loopback port. */
	public static StandInServer start() {
		try {
			StandInServer server = new StandInServer();
			server.mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.mUrl = "http://127.0.0.1:" + server.mHttp.getAddress().getPort();
			server.loadSeed();
			Operations.registerAll(server);
			AccountWithdrawOperations.registerAll(server);
			TaskCenterOperations.registerAll(server);
			NoticeScoreOperations.registerAll(server);
			server.mHttp.createContext("/", server::serve);
			server.mHttp.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	public void stop() {
		mHttp.stop(0);
	}

	/** Base address, e.g. http://127.0.0.1:40123 (what HttpUtil's server address is set to). */
	public String getUrl() {
		return mUrl;
	}

	public int port() {
		return mHttp.getAddress().getPort();
	}

	/** Adds or replaces the handler of an operation (name matched case-insensitively). */
	public synchronized void register(String op, Handler h) {
		mHandlers.put(op, h);
	}

	// ---------------------------------------------------------------- state

	/** The live rows of a table (created empty if unknown). Lock the server when changing it outside a handler. */
	public synchronized List<Rec> table(String name) {
		List<Rec> list = mTables.get(name);
		if (list == null) {
			list = new ArrayList<Rec>();
			mTables.put(name, list);
		}
		return list;
	}

	/** First row of a table whose field equals the value (case-sensitive), or null. */
	public synchronized Rec find(String table, String field, String value) {
		for (Rec r : table(table)) {
			if (r.s(field).equals(value)) {
				return r;
			}
		}
		return null;
	}

	/** Rows of a table whose field equals the value, newest (last added) first. */
	public synchronized List<Rec> rowsOf(String table, String field, String value) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : table(table)) {
			if (r.s(field).equals(value)) {
				out.add(0, r);
			}
		}
		return out;
	}

	public synchronized Rec findAccount(String phone) {
		if (phone == null || phone.isEmpty()) {
			return null;
		}
		for (Rec r : table("Account")) {
			if (phone.equals(r.s("Account")) || phone.equals(r.s("Phone"))) {
				return r;
			}
		}
		return null;
	}

	/** Points balance of an account, -1 if unknown. */
	public synchronized int points(String phone) {
		Rec acc = findAccount(phone);
		return acc == null ? -1 : acc.i("Integral");
	}

	/** The code of the last SMS "sent" to a phone, or null. */
	public synchronized String lastCaptcha(String phone) {
		List<Rec> sent = rowsOf("Captcha", "Phone", phone);
		return sent.isEmpty() ? null : sent.get(0).s("Code");
	}

	public synchronized List<Rec> feedback() {
		return new ArrayList<Rec>(table("Feedback"));
	}

	public synchronized String config(String key) {
		List<Rec> config = table("Config");
		return config.isEmpty() ? "" : config.get(0).s(key);
	}

	/** The key IntegralUp signs with (must equal the app's MyConstants.API_KEY). */
	public synchronized void setApiKey(String key) {
		if (table("Config").isEmpty()) {
			table("Config").add(new Rec());
		}
		table("Config").get(0).set("ApiKey", key);
	}

	public synchronized byte[] uploaded(String name) {
		return mUploads.get(name);
	}

	/**
	 * Points change of an account plus its pay-log row (PayType 1 = income, 2 = expense). PayForm names the
	 * offer wall that paid (youmi, waps, ...); the app's own rows (tasks, withdrawals, invitations) leave it empty.
	 */
	public synchronized void addPoints(Rec acc, int points, String title, String payForm, String remark) {
		rollDay(acc);
		acc.set("Integral", acc.i("Integral") + points);
		if (points > 0) {
			acc.set("TodayIntegral", acc.i("TodayIntegral") + points);
			acc.set("IntegralEarning", acc.i("IntegralEarning") + points);
		}
		table("PayLog").add(new Rec().set("Account", acc.s("Account")).set("Title", title).set("Remark", remark)
				.set("PayType", points >= 0 ? "1" : "2").set("PayForm", payForm)
				.set("Integral", Math.abs(points)).set("CreateTime", now()));
	}

	/** Today's points start from 0 on a new day. */
	public void rollDay(Rec acc) {
		String today = today();
		if (!today.equals(acc.s("TodayDate"))) {
			acc.set("TodayDate", today).set("TodayIntegral", 0);
		}
	}

	// ---------------------------------------------------------------- helpers for handlers

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String md5Upper(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The page (1-based PageIndex, Pagesize) of a list. */
	public static <T> List<T> page(List<T> all, Params p) {
		int size = p.i("Pagesize", DEFAULT_PAGE_SIZE);
		int index = p.i("PageIndex", 1);
		if (size < 1) {
			size = DEFAULT_PAGE_SIZE;
		}
		if (index < 1) {
			index = 1;
		}
		int from = (int) Math.min((long) (index - 1) * size, all.size());
		return new ArrayList<T>(all.subList(from, Math.min(from + size, all.size())));
	}

	/** A row of some fields of a record (missing ones as ""). */
	public static Rec pick(Rec r, String... fields) {
		Rec out = new Rec();
		for (String f : fields) {
			out.set(f, r.s(f));
		}
		return out;
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if ("GET".equals(method) && path.startsWith("/files/")) {
				byte[] body = fileBytes(path.substring("/files/".length()));
				send(ex, body == null ? 404 : 200, contentType(path), body == null ? new byte[0] : body);
			} else if ("GET".equals(method) && path.startsWith("/upload/")) {
				byte[] body = uploaded(path.substring("/upload/".length()));
				send(ex, body == null ? 404 : 200, contentType(path), body == null ? new byte[0] : body);
			} else if ("POST".equals(method) && path.equalsIgnoreCase(UPLOAD_PATH)) {
				String xml = upload(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
				send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(method) && path.toUpperCase().startsWith("/API/")) {
				String xml = answer(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
				send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".png")) {
			return "image/png";
		}
		if (path.endsWith(".jpg")) {
			return "image/jpeg";
		}
		return path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Answers one request XML (public so tests could call it without HTTP). */
	public String answer(String requestXml) {
		Params p = Params.parse(requestXml);
		Reply reply;
		synchronized (this) {
			Handler h = mHandlers.get(p.op);
			try {
				reply = h == null ? Reply.fail("未知的操作: " + p.op) : h.handle(p);
			} catch (Exception e) {
				e.printStackTrace();
				reply = Reply.fail("服务器错误: " + e);
			}
		}
		return reply.toXml(p.op);
	}

	// ---------------------------------------------------------------- files

	private synchronized byte[] fileBytes(String name) {
		Rec f = find("File", "Name", name);
		if (f == null) {
			return null;
		}
		if (name.endsWith(".png")) {
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			int rgb = Integer.parseInt(f.s("Color").isEmpty() ? "3F8FD2" : f.s("Color"), 16);
			for (int y = 0; y < 96; y++) {
				for (int x = 0; x < 96; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		}
		// A stand-in package: a zip signature followed by filler of the seeded length.
		byte[] body = new byte[Math.max(4, f.i("Bytes"))];
		body[0] = 'P';
		body[1] = 'K';
		body[2] = 3;
		body[3] = 4;
		byte[] seedBytes = name.getBytes(StandardCharsets.UTF_8);
		for (int i = 4; i < body.length; i++) {
			body[i] = seedBytes[i % seedBytes.length];
		}
		return body;
	}

	/** The multipart avatar upload: tag "Head,account" sets that account's HeadPortrait. */
	private String upload(String contentType, byte[] body) {
		Map<String, byte[]> parts = Multipart.parse(contentType, body);
		String tag = parts.containsKey("tag") ? new String(parts.get("tag"), StandardCharsets.UTF_8) : "";
		byte[] file = parts.get("file");
		Reply reply;
		synchronized (this) {
			String[] tags = tag.split(",", 2);
			Rec acc = tags.length == 2 && "Head".equalsIgnoreCase(tags[0]) ? findAccount(tags[1].trim()) : null;
			if (acc == null) {
				reply = Reply.fail("上传参数错误");
			} else if (file == null || file.length == 0) {
				reply = Reply.fail("上传文件为空");
			} else {
				String name = "head_" + acc.s("Id") + "_" + (mUploads.size() + 1) + ".jpg";
				mUploads.put(name, file);
				String url = mUrl + "/upload/" + name;
				acc.set("HeadPortrait", url);
				table("Upload").add(new Rec().set("Name", name).set("Tag", tag).set("CreateTime", now()));
				reply = Reply.ok(new Rec().set("ImgUrl", url));
			}
		}
		return reply.toXml("UpLoadFile");
	}

	// ---------------------------------------------------------------- seed

	private void loadSeed() throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream("seed.xml");
		if (in == null) {
			throw new IOException("seed.xml not found beside StandInServer");
		}
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			Document doc = f.newDocumentBuilder().parse(in);
			NodeList rows = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < rows.getLength(); i++) {
				if (rows.item(i).getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element e = (Element) rows.item(i);
				Rec r = new Rec();
				NamedNodeMap attrs = e.getAttributes();
				for (int a = 0; a < attrs.getLength(); a++) {
					r.set(attrs.item(a).getNodeName(), attrs.item(a).getNodeValue().replace("{base}", mUrl));
				}
				table(e.getTagName()).add(r);
			}
		} catch (Exception e) {
			throw new IOException("bad seed.xml", e);
		} finally {
			in.close();
		}
		for (Rec acc : table("Account")) {
			if (acc.s("TodayDate").isEmpty()) {
				acc.set("TodayDate", today());
			}
		}
	}

	// ---------------------------------------------------------------- types

	/** One stored row: field name -> text. */
	public static class Rec extends LinkedHashMap<String, String> {
		public String s(String k) {
			String v = get(k);
			return v == null ? "" : v;
		}

		public int i(String k) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public Rec set(String k, Object v) {
			put(k, String.valueOf(v));
			return this;
		}
	}

	/** The parsed request: operation name and parameters (names matched case-insensitively). */
	public static class Params {
		public String op = "";
		public final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

		public String s(String name) {
			String v = values.get(name);
			return v == null ? "" : v.trim();
		}

		public boolean has(String name) {
			return values.containsKey(name);
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(s(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** DOM first; a malformed request falls back to a lenient regex reading. */
		public static Params parse(String xml) {
			Params p = new Params();
			try {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				builder.setErrorHandler(new DefaultHandler()); // quiet: a malformed request falls back below
				Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
				NodeList names = doc.getElementsByTagName("Name");
				p.op = names.getLength() > 0 ? names.item(0).getTextContent().trim() : "";
				NodeList params = doc.getElementsByTagName("Param");
				if (params.getLength() > 0) {
					NodeList kids = params.item(0).getChildNodes();
					for (int i = 0; i < kids.getLength(); i++) {
						if (kids.item(i).getNodeType() == Node.ELEMENT_NODE) {
							p.values.put(kids.item(i).getNodeName(), kids.item(i).getTextContent());
						}
					}
				}
			} catch (Exception e) {
				Matcher name = Pattern.compile("<Name>(.*?)</Name>", Pattern.DOTALL).matcher(xml);
				p.op = name.find() ? name.group(1).trim() : "";
				Matcher param = Pattern.compile("<Param>(.*)</Param>", Pattern.DOTALL).matcher(xml);
				if (param.find()) {
					Matcher kv = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL).matcher(param.group(1));
					while (kv.find()) {
						String v = kv.group(2);
						if (v.startsWith("<![CDATA[") && v.endsWith("]]>")) {
							v = v.substring(9, v.length() - 3);
						}
						p.values.put(kv.group(1), v);
					}
				}
			}
			return p;
		}
	}

	/** An answer: ErrorCode/ErrorInfo and, on success, the rows of Table. */
	public static class Reply {
		public final String code;
		public final String info;
		public final List<? extends Map<String, ?>> rows;

		private Reply(String code, String info, List<? extends Map<String, ?>> rows) {
			this.code = code;
			this.info = info;
			this.rows = rows;
		}

		public static Reply ok() {
			return new Reply("0", "成功", Collections.<Map<String, ?>>emptyList());
		}

		/** Success with exactly one row. */
		public static Reply ok(Map<String, ?> row) {
			return new Reply("0", "成功", Collections.singletonList(row));
		}

		public static Reply list(List<? extends Map<String, ?>> rows) {
			return new Reply("0", "成功", rows);
		}

		public static Reply fail(String info) {
			return new Reply("1", info, Collections.<Map<String, ?>>emptyList());
		}

		/** One line, no declaration; a List value inside a row becomes a nested list. */
		public String toXml(String op) {
			StringBuilder sb = new StringBuilder("<Body><Name>").append(esc(op)).append("</Name><Prop><ErrorCode>")
					.append(code).append("</ErrorCode><ErrorInfo>").append(esc(info)).append("</ErrorInfo>");
			if (!rows.isEmpty()) {
				appendList(sb, "Table", rows);
			}
			return sb.append("</Prop></Body>").toString();
		}

		private static void appendList(StringBuilder sb, String name, List<?> rows) {
			sb.append('<').append(name).append('>');
			for (Object row : rows) {
				sb.append("<Row>");
				for (Map.Entry<?, ?> e : ((Map<?, ?>) row).entrySet()) {
					if (e.getValue() instanceof List) {
						appendList(sb, String.valueOf(e.getKey()), (List<?>) e.getValue());
					} else {
						sb.append('<').append(e.getKey()).append('>')
								.append(esc(e.getValue() == null ? "" : String.valueOf(e.getValue())))
								.append("</").append(e.getKey()).append('>');
					}
				}
				sb.append("</Row>");
			}
			sb.append("</").append(name).append('>');
		}

		private static String esc(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}

	/** Reads the parts of a multipart/form-data body: field name -> bytes. */
	static class Multipart {
		static Map<String, byte[]> parse(String contentType, byte[] body) {
			Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
			int b = contentType == null ? -1 : contentType.indexOf("boundary=");
			if (b < 0) {
				return parts;
			}
			String boundaryText = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
			byte[] boundary = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, boundary, 0);
			while (pos >= 0) {
				int start = pos + boundary.length + 2; // CRLF after the boundary line
				int next = indexOf(body, boundary, start);
				if (next < 0 || start >= body.length) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd > 0 && headEnd < next) {
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
					if (m.find()) {
						int dataStart = headEnd + 4;
						int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next boundary
						byte[] data = new byte[dataEnd - dataStart];
						System.arraycopy(body, dataStart, data, 0, data.length);
						parts.put(m.group(1), data);
					}
				}
				pos = next;
			}
			return parts;
		}

		private static int indexOf(byte[] hay, byte[] needle, int from) {
			outer:
			for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++) {
					if (hay[i + j] != needle[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
