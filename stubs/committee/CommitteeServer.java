// Stand-in for the committee's server (not to be had): answers the app's feeds and forms on this
// machine, ports 80 and 443, from the data files in stubs/committee/data. It counts survey answers
// and keeps what is submitted; each submission is printed as one line.
// Run alone: mvn -q test-compile exec:java -Dexec.mainClass=committee.CommitteeServer -Dexec.classpathScope=compile
package committee;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommitteeServer implements HttpHandler {
	static final File DATA = new File(System.getProperty("committee.data", "stubs/committee/data"));

	/** What each form received, in order: the endpoint's name, then its fields. */
	public static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** A test's own answer in place of one of the above, by the last part of the path: "status body". */
	public static final Map<String, String> replies = new ConcurrentHashMap<String, String>();

	private static boolean started;
	private JSONObject survey;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Committee server replacement listening on 127.0.0.1:80 and :443");
	}

	/** Starts the server once; an address already in use means it runs elsewhere (alone) already. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		CommitteeServer handler = new CommitteeServer();
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", handler);
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", handler);
			https.start();
		} catch (BindException e) {
			System.out.println("Committee server replacement: ports in use, using the running one");
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
		FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/server.p12"));
		try {
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(keys.getKeyManagers(), null, null);
		// sets up the JDK's TLS tables now, before a test environment installs another provider
		context.createSSLEngine();
		return context;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".ashx", "");
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String own = replies.get(name);
			if (own != null) {
				reply(exchange, Integer.parseInt(own.substring(0, 3)), "text/plain; charset=utf-8", own.substring(4).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/images/")) {
				reply(exchange, 200, "image/png", Files.readAllBytes(new File(DATA, path).toPath()));
			} else if (name.equals("RegisterDevice") || name.equals("RegisterClientNotifications")) {
				keep(exchange, name, query);
				reply(exchange, "True");
			} else if (name.equals("GetActiveSurvey")) {
				reply(exchange, survey().toString());
			} else if (name.equals("SubmitSurveyAnswer")) {
				keep(exchange, name, query);
				reply(exchange, vote(query.get("QID"), query.get("AID")) ? "True" : "False");
			} else if (name.equals("SubmitSuggesion")) {
				keep(exchange, name, parse(body));
				reply(exchange, "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">True</string>");
			} else if (path.endsWith("/mainservice.asmx")) {
				String method = soapMethod(exchange, body);
				reply(exchange, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
						+ "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>True</" + method
						+ "Result></" + method + "Response></soap:Body></soap:Envelope>");
			} else {
				File feed = feed(name, query);
				if (feed.isFile()) {
					reply(exchange, new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8)
							.replace("{this-month}", month(0)).replace("{next-month}", month(1)));
				} else {
					reply(exchange, 404, "text/plain", ("No such feed: " + path).getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** GetIntro.ashx?IID=2 reads GetIntro.2.json; lng=ar reads the .ar file where there is one. */
	private static File feed(String name, Map<String, String> query) {
		if (query.containsKey("IID")) {
			name = name + "." + query.get("IID");
		}
		File arabic = new File(DATA, name + ".ar.json");
		return "ar".equals(query.get("lng")) && arabic.isFile() ? arabic : new File(DATA, name + ".json");
	}

	/** MM/yyyy of this month, or of a month later. */
	private static String month(int later) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, later);
		return new SimpleDateFormat("MM/yyyy").format(calendar.getTime());
	}

	private synchronized JSONObject survey() throws Exception {
		if (survey == null) {
			survey = new JSONObject(new String(Files.readAllBytes(new File(DATA, "GetActiveSurvey.json").toPath()), StandardCharsets.UTF_8));
		}
		return survey;
	}

	/** Adds one to the answer's count and to the question's; false for a question or answer it doesn't have. */
	private synchronized boolean vote(String questionId, String answerId) throws Exception {
		JSONArray questions = survey().getJSONObject("ActiveServey").getJSONArray("Question");
		for (int i = 0; i < questions.length(); i++) {
			JSONObject question = questions.getJSONObject(i);
			JSONArray answers = question.getJSONArray("Answers");
			for (int j = 0; question.getString("QuestionID").equals(questionId) && j < answers.length(); j++) {
				JSONObject answer = answers.getJSONObject(j);
				if (answer.getString("AnswerID").equals(answerId)) {
					answer.put("TotalAnswers", String.valueOf(answer.getInt("TotalAnswers") + 1));
					question.put("TotalClientSurvys", String.valueOf(question.getInt("TotalClientSurvys") + 1));
					return true;
				}
			}
		}
		return false;
	}

	/** Keeps the fields of a SOAP request's method element, and returns the method's name. */
	private static String soapMethod(HttpExchange exchange, String body) {
		Matcher method = Pattern.compile("<(?:\\w+:)?Body>\\s*<(?:\\w+:)?(\\w+)").matcher(body);
		String name = method.find() ? method.group(1) : "Unknown";
		Map<String, String> fields = new LinkedHashMap<String, String>();
		Matcher field = Pattern.compile("<(?:\\w+:)?(\\w+)>([^<]*)</").matcher(body);
		while (field.find()) {
			fields.put(field.group(1), field.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"));
		}
		fields.put("SOAPAction", exchange.getRequestHeaders().getFirst("SOAPAction"));
		keep(exchange, name, fields);
		return name;
	}

	private static void keep(HttpExchange exchange, String name, Map<String, String> fields) {
		Map<String, String> kept = new LinkedHashMap<String, String>();
		kept.put("endpoint", name);
		kept.put("scheme", exchange instanceof HttpsExchange ? "https" : "http");
		kept.putAll(fields);
		received.add(kept);
		StringBuilder line = new StringBuilder("Committee server replacement received ").append(name);
		for (Map.Entry<String, String> field : fields.entrySet()) {
			String value = field.getValue() == null ? "" : field.getValue();
			line.append(' ').append(field.getKey()).append('=').append(value.length() > 40 ? value.substring(0, 40) + "..." : value);
		}
		System.out.println(line);
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
			int eq = pair.indexOf('=');
			fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		reply(exchange, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
