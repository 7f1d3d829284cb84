// Stand-in for the bank's .NET SOAP web service and the money-transfer provider's API (test/run use only).
// The app reaches it through Java's proxy setting (http.proxyHost/http.proxyPort), so requests arrive with absolute
// URIs; it answers from an in-memory H2 database seeded from seed.sql (or the file named by -Dstandin.seed).
package standin;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.h2.tools.RunScript;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	private static final AtomicInteger DATABASES = new AtomicInteger();
	private static final SecureRandom RANDOM = new SecureRandom();

	private final Connection db;
	private final Bank bank;
	private ProviderApi provider;
	private final Map<String, String> lastSms = new ConcurrentHashMap<String, String>();
	private HttpServer http;

	private StandInServer() throws IOException, SQLException {
		db = DriverManager.getConnection("jdbc:h2:mem:standin" + DATABASES.incrementAndGet() + "_" + System.nanoTime());
		seed();
		bank = new Bank(this);
	}

	public static StandInServer start(int port) {
		try {
			StandInServer server = new StandInServer();
			server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			server.http.createContext("/", server.new Handler());
			server.http.start();
			return server;
		} catch (Exception e) {
			throw new IllegalStateException("The stand-in server did not start on 127.0.0.1:" + port + ": " + e, e);
		}
	}

	public void stop() {
		http.stop(0);
		try {
			db.close();
		} catch (SQLException e) {
			// the in-memory database goes with the connection
		}
	}

	public static void main(String[] args) {
		int port = Integer.getInteger("http.proxyPort", 18650);
		start(port);
		System.out.println("Stand-in bank server runs on 127.0.0.1:" + port
				+ " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}

	private void seed() throws IOException, SQLException {
		String file = System.getProperty("standin.seed");
		InputStream in;
		if (file != null && file.length() > 0) {
			in = new FileInputStream(file);
		} else {
			in = StandInServer.class.getResourceAsStream("/seed.sql");
			if (in == null) {
				throw new FileNotFoundException("seed.sql is not on the class path and standin.seed is not set");
			}
		}
		Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		try {
			RunScript.execute(db, reader);
		} finally {
			reader.close();
		}
	}

	// ---- database ----

	public synchronized List<Map<String, String>> query(String sql, Object... params) {
		try {
			PreparedStatement statement = prepare(sql, params);
			try {
				ResultSet rs = statement.executeQuery();
				ResultSetMetaData meta = rs.getMetaData();
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				while (rs.next()) {
					Map<String, String> row = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						Object value = rs.getObject(i);
						String text = value == null ? null
								: value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
						row.put(meta.getColumnLabel(i), text);
					}
					rows.add(row);
				}
				return rows;
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public synchronized int update(String sql, Object... params) {
		try {
			PreparedStatement statement = prepare(sql, params);
			try {
				return statement.executeUpdate();
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement statement = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	// Books a transaction dated today on an account and returns the new balance
	// (a debit raises a loan's outstanding amount, a credit lowers it; the other way round for the rest).
	public synchronized String post(String accNo, String tranType, String amount, String display, String narration) {
		List<Map<String, String>> account = query("select balance, module from account where acc_no = ?", accNo);
		if (account.isEmpty()) {
			throw new IllegalArgumentException("No account " + accNo);
		}
		BigDecimal value = new BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN);
		boolean up = "Loan".equals(account.get(0).get("module")) ? "D".equals(tranType) : "C".equals(tranType);
		BigDecimal balance = new BigDecimal(account.get(0).get("balance"));
		balance = up ? balance.add(value) : balance.subtract(value);
		update("update account set balance = ? where acc_no = ?", balance, accNo);
		update("insert into tran(acc_no, tr_date, tran_type, display, amount, narration, balance) values (?, current_date, ?, ?, ?, ?, ?)",
				accNo, tranType, display, value, narration, balance);
		return balance.toPlainString();
	}

	// ---- SMS and random codes ----

	public void sms(String mobile, String text) {
		lastSms.put(mobile, text);
		System.out.println("SMS to " + mobile + ": " + text);
	}

	public String lastSms(String mobile) {
		return lastSms.get(mobile);
	}

	public static String randomDigits(int count) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < count; i++) {
			digits.append(RANDOM.nextInt(10));
		}
		return digits.toString();
	}

	// ---- HTTP ----

	private class Handler implements HttpHandler {
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String path = exchange.getRequestURI().getPath();
				if (path == null) {
					path = "";
				}
				if (path.toLowerCase(Locale.ROOT).contains("money_api")) {
					String answer = providerAnswer(path, parseQuery(exchange.getRequestURI().getRawQuery()));
					if (answer == null) {
						reply(exchange, 404, "text/plain; charset=utf-8", "Not found: " + path);
					} else {
						reply(exchange, 200, "application/json; charset=utf-8", answer);
					}
				} else if (path.endsWith("/Service.asmx") && "POST".equals(exchange.getRequestMethod())) {
					soap(exchange);
				} else {
					reply(exchange, 404, "text/plain; charset=utf-8", "Not found: " + path);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply(exchange, 500, "text/xml; charset=utf-8", fault("soap:Server", String.valueOf(e)));
			} finally {
				exchange.close();
			}
		}
	}

	// The money-transfer provider's JSON API: the JSON text of the reply, or null for an unknown path (404).
	private synchronized String providerAnswer(String path, Map<String, String> query) {
		if (provider == null) {
			provider = new ProviderApi(this);
		}
		return provider.answer(path, query);
	}

	private void soap(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		Element method;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
			Node soapBody = doc.getElementsByTagNameNS("*", "Body").item(0);
			method = soapBody == null ? null : firstElement(soapBody);
		} catch (Exception e) {
			reply(exchange, 400, "text/xml; charset=utf-8", fault("soap:Client", "Unreadable request: " + e.getMessage()));
			return;
		}
		if (method == null) {
			reply(exchange, 400, "text/xml; charset=utf-8", fault("soap:Client", "No method in the SOAP body"));
			return;
		}
		String name = method.getLocalName();
		Map<String, String> properties = new LinkedHashMap<String, String>();
		for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				properties.put(n.getLocalName(), n.getTextContent());
			}
		}
		String result = bank.answer(name, properties);
		if (result == null) {
			reply(exchange, 500, "text/xml; charset=utf-8", fault("soap:Client",
					"Server did not recognize the value of HTTP Header SOAPAction: http://tempuri.org/" + name + "."));
			return;
		}
		reply(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + escape(result)
				+ "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>");
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String fault(String code, String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring><detail />"
				+ "</soap:Fault></soap:Body></soap:Envelope>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (rawQuery == null) {
			return query;
		}
		for (String pair : rawQuery.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			query.put(decode(key), decode(value));
		}
		return query;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
