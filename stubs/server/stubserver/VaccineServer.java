/*
 * Stand-in for the app's real back-end server (which can't be had). A plain JDK program
 * (com.sun.net.httpserver only) on 127.0.0.1:
 *
 *   java -cp <classes> stubserver.VaccineServer <port> [data file, default stubs/server/seed.txt]
 *
 * (or VaccineServer.start(port, seedPath) from a test, port 0 = any free port).
 *
 * It answers on both context paths the app names: /GongShuAppServlet/... (the JSON endpoints
 * Encryption/..., the photo upload Account/SaveUserPhoto, pages and images) and /AppServlet_201510/...
 * (share page and pictures, pay terms). Replies of Encryption/* and Account/SaveUserPhoto are
 * Base64 (no line breaks) of AES/ECB/PKCS5Padding ciphertext of the UTF-8 JSON, key "gsyfjzAppServlet".
 * It keeps its data in memory (see Data), prints "listening on <port>" when ready, logs each request
 * path, and prints each SMS code it would send ("SMS to <phone>: <code>").
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubserver.Data.Ad;
import stubserver.Data.Knowledge;
import stubserver.Data.KnowledgeType;
import stubserver.Data.Station;
import stubserver.Data.Survey;
import stubserver.Data.Version;

public class VaccineServer {

	public static final String CONTEXT = "GongShuAppServlet";
	public static final String SECOND_CONTEXT = "AppServlet_201510";
	private static final String KEY = "gsyfjzAppServlet";

	private final Data data;
	private final Api api;

	public VaccineServer(Data data) {
		this.data = data;
		this.api = new Api(data);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: stubserver.VaccineServer <port> [data file]");
			System.exit(2);
		}
		start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.txt"));
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with fresh data from the file; stop() it when done. */
	public static HttpServer start(int port, Path seed) throws IOException {
		Data data = Data.load(seed);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		VaccineServer vs = new VaccineServer(data);
		server.createContext("/", vs::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		log("listening on " + server.getAddress().getPort());
		return server;
	}

	public static synchronized void log(String line) {
		System.out.println(line);
		System.out.flush();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			log(ex.getRequestMethod() + " " + path);
			String[] parts = path.replaceFirst("^/+", "").split("/", 2);
			if (parts.length < 2 || !(CONTEXT.equals(parts[0]) || SECOND_CONTEXT.equals(parts[0]))) {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String rest = parts[1];
			String host = ex.getRequestHeaders().getFirst("Host");
			Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
			Api.Req req = new Api.Req(params(ex, files), "http://" + (host == null ? "127.0.0.1" : host) + "/" + CONTEXT + "/");
			req.files = files;
			if (rest.startsWith("Encryption/") || "Account/SaveUserPhoto".equals(rest)) {
				String name = rest.startsWith("Encryption/") ? rest.substring("Encryption/".length()) : rest;
				String json = Json.write(api.handle(name, req));
				send(ex, 200, "text/plain; charset=UTF-8", encrypt(json).getBytes(StandardCharsets.UTF_8));
			} else {
				page(ex, rest, req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// ---------------------------------------------------------------- request and reply

	/** Query string, then a form or multipart body (multipart file parts go to files). */
	private Map<String, String> params(HttpExchange ex, Map<String, byte[]> files) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		decodeForm(ex.getRequestURI().getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && type != null) {
			if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
				decodeForm(new String(body, StandardCharsets.ISO_8859_1), p);
			} else if (type.toLowerCase().startsWith("multipart/form-data") && type.contains("boundary=")) {
				String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
				multipart(body, boundary, p, files);
			}
		}
		return p;
	}

	private static void decodeForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			String text = URLDecoder.decode(s, "UTF-8");
			// raw (unescaped) UTF-8 arrives as ISO-8859-1 chars: reread those as UTF-8
			boolean high = false;
			for (char c : text.toCharArray()) {
				high |= c > 0x7f && c <= 0xff;
			}
			if (high && s.equals(text)) {
				return new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			}
			return text;
		} catch (Exception e) {
			return s;
		}
	}

	/** multipart/form-data: text fields into p, file parts into files. */
	private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int contentStart = headerEnd + 4;
			int contentEnd = next - 2; // CRLF before the delimiter
			byte[] content = java.util.Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
			String name = attr(headers, "name");
			if (name != null) {
				if (attr(headers, "filename") != null) {
					files.put(name, content);
				} else {
					p.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String headers, String attr) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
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

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	public static String encrypt(String json) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
	}

	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---------------------------------------------------------------- pages and images

	private void page(HttpExchange ex, String rest, Api.Req req) throws IOException {
		if (rest.startsWith("images/") || rest.startsWith("system/share/")) {
			image(ex, rest);
			return;
		}
		String html;
		synchronized (data) {
			html = pageHtml(ex, rest, req);
		}
		if (html == null) {
			return; // answered already (redirect / notify)
		}
		send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private String pageHtml(HttpExchange ex, String rest, Api.Req req) throws IOException {
		String base = req.base;
		switch (rest) {
		case "health/index.jsp":
		case "vaccine/ymlist.jsp": {
			StringBuilder sb = new StringBuilder();
			for (KnowledgeType t : data.knowledgeTypes) {
				sb.append("<h3><img src=\"").append(base).append("images/knowledge/").append(t.code)
						.append(".png\" width=\"24\" height=\"24\"/> ").append(t.name).append("</h3><ul>");
				for (Knowledge k : data.knowledge) {
					if (k.type.equals(t.code)) {
						sb.append("<li><a href=\"").append(base).append("health/detail.jsp?code=").append(k.code).append("\">")
								.append(k.name).append("</a></li>");
					}
				}
				sb.append("</ul>");
			}
			return html("疫苗知识", sb.toString());
		}
		case "health/detail.jsp":
			for (Knowledge k : data.knowledge) {
				if (k.code.equals(req.p("code"))) {
					return html(k.name, "<h3>" + k.name + "</h3><p>" + k.created + "</p>" + k.desc);
				}
			}
			return notFound(ex);
		case "system/jiandang.html":
			return html("建档说明", data.texts.getOrDefault("jiandang", ""));
		case "alipay/payProtocol.html":
			return html("结算条款", data.texts.getOrDefault("paypro", ""));
		case "system/Share.html":
			return html("分享", "<img src=\"" + base + "system/share/ic_splash.png\" width=\"96\" height=\"96\"/>"
					+ data.texts.getOrDefault("share", ""));
		case "system/program.html":
		case "system/process.html": {
			Station s = data.stations.get(req.p("station"));
			if (s == null) {
				return notFound(ex);
			}
			boolean program = rest.endsWith("program.html");
			return html(s.name, "<h3>" + s.name + "</h3>" + data.stationText(s.code, program ? "program" : "process")
					+ (program ? "<p><a href=\"" + base + "images/station/mianyijihua_big.png?com.veldanix.gsyfjz\">"
							+ "<img src=\"" + base + "images/station/mianyijihua.png\" width=\"160\"/></a></p>" : ""));
		}
		case "system/ad.html":
			for (Ad ad : data.ads) {
				if (ad.id.equals(req.p("id"))) {
					return html(ad.title, "<h3>" + ad.title + "</h3>" + ad.page);
				}
			}
			return notFound(ex);
		case "system/survey.html":
			for (Survey s : data.surveys) {
				if (s.code.equals(req.p("code"))) {
					StringBuilder sb = new StringBuilder("<h3>" + s.title + "</h3><form action=\"" + base
							+ "system/survey_done\" method=\"get\"><input type=\"hidden\" name=\"code\" value=\"" + s.code
							+ "\"/><input type=\"hidden\" name=\"child\" value=\"" + req.p("child") + "\"/>");
					int i = 0;
					for (String q : s.questions.split(";")) {
						i++;
						sb.append("<p>").append(q).append("<br/><label><input type=\"radio\" name=\"q").append(i)
								.append("\" value=\"1\" checked/>是</label> <label><input type=\"radio\" name=\"q").append(i)
								.append("\" value=\"0\"/>否</label></p>");
					}
					return html(s.title, sb.append("<input type=\"submit\" value=\"提交\"/></form>").toString());
				}
			}
			return notFound(ex);
		case "system/survey_done":
			if (!api.finishSurvey(req.p("code"), req.p("child"))) {
				return notFound(ex);
			}
			ex.getResponseHeaders().set("Location", "http://com.veldanix.gsyfjz/intent/success_survey");
			send(ex, 302, "text/plain; charset=UTF-8", new byte[0]);
			return null;
		case "system/download.html":
			for (Version v : data.versions) {
				if (v.number.equals(req.p("version"))) {
					return html("版本 " + v.number, "<h3>版本 " + v.number + "</h3><p>" + v.desc + "</p>");
				}
			}
			return notFound(ex);
		case "alipay/notify": {
			boolean paid = api.payNotify(req.p("out_trade_no"), req.p("trade_status"), req.p("trade_no"));
			send(ex, 200, "text/plain; charset=UTF-8", (paid ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
			return null;
		}
		default:
			return notFound(ex);
		}
	}

	private static String notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/html; charset=UTF-8", html("未找到", "<p>页面不存在</p>").getBytes(StandardCharsets.UTF_8));
		return null;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"/><meta name=\"viewport\" "
				+ "content=\"width=device-width,initial-scale=1\"/><title>" + title + "</title></head><body>" + body
				+ "</body></html>";
	}

	/** Uploaded photos as stored; every other picture a small solid PNG made now. */
	private void image(HttpExchange ex, String rest) throws IOException {
		String file = rest.substring(rest.lastIndexOf('/') + 1);
		if (rest.startsWith("images/photo/")) {
			byte[] photo;
			synchronized (data) {
				photo = data.photos.get(file);
			}
			if (photo == null) {
				notFound(ex);
			} else {
				send(ex, 200, file.endsWith(".png") ? "image/png" : "image/jpeg", photo);
			}
			return;
		}
		if (!file.endsWith(".png")) {
			notFound(ex);
			return;
		}
		String id = file.substring(0, file.length() - 4);
		String color = null;
		int w = 96, h = 96;
		synchronized (data) {
			if (rest.startsWith("images/ad/")) {
				for (Ad ad : data.ads) {
					if (ad.id.equals(id)) {
						color = ad.color;
					}
				}
				if (color == null) {
					notFound(ex);
					return;
				}
				w = 640;
				h = 240;
			} else if (rest.startsWith("images/knowledge/")) {
				for (KnowledgeType t : data.knowledgeTypes) {
					if (t.code.equals(id)) {
						color = t.color;
					}
				}
			} else if (id.endsWith("_big")) {
				w = 800;
				h = 600;
			} else if (rest.startsWith("system/share/")) {
				w = 200;
				h = 200;
			}
		}
		Color c = color != null ? Color.decode(color) : new Color(0x40 + (rest.hashCode() & 0x7f), 0x90, 0xC0);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[w * h];
		java.util.Arrays.fill(pixels, c.getRGB());
		img.setRGB(0, 0, w, h, pixels, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}
}
