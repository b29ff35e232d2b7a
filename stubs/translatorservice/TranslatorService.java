/*
 * Plain stand-in for the translator service that the Microsoft Translator client library calls;
 * the service can't be had here, and no translation engine is rebuilt. It runs on loopback: the
 * sign-in path issues a token for any client id and secret, and Translate, given that token,
 * answers with the text marked with the target language ("[vi] Haus"). A URL stream handler
 * factory, installed once per JVM, sends the library's two service hosts to it and every other
 * URL to the JDK's own handlers.
 */
package translatorservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TranslatorService {

	/** The loopback port that the service hosts are sent to; unset, they are not redirected. */
	public static final String PORT_PROPERTY = "translatorservice.port";
	private static final String FACTORY_PROPERTY = "translatorservice.factory";
	private static final String TOKEN_HOST = "datamarket.accesscontrol.windows.net";
	private static final String API_HOST = "api.microsofttranslator.com";
	private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

	private TranslatorService() {
	}

	/** Starts the stand-in, once per JVM, and sends the service hosts to it. */
	public static synchronized void start() throws IOException {
		if (System.getProperty(PORT_PROPERTY) != null) {
			return;
		}
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/v2/OAuth2-13", TranslatorService::token);
		server.createContext("/V2/Ajax.svc/Translate", TranslatorService::translate);
		server.start();
		redirect(server.getAddress().getPort());
	}

	/** Sends the service hosts to this loopback port from now on. */
	public static synchronized void redirect(int port) throws IOException {
		if (!Boolean.getBoolean(FACTORY_PROPERTY)) {
			// URLs made before the factory keep the JDK's handlers; URLs made from them reuse those.
			URL http = new URL("http://localhost/");
			URL https = new URL("https://localhost/");
			URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol)
					? new Redirect(http, http)
					: "https".equals(protocol) ? new Redirect(https, http) : null);
			System.setProperty(FACTORY_PROPERTY, "true");
		}
		System.setProperty(PORT_PROPERTY, String.valueOf(port));
	}

	private static void token(HttpExchange exchange) throws IOException {
		Map<String, String> form;
		try (InputStream body = exchange.getRequestBody()) {
			form = parse(new String(body.readAllBytes(), StandardCharsets.UTF_8));
		}
		if (form.getOrDefault("client_id", "").isBlank()
				|| form.getOrDefault("client_secret", "").isBlank()) {
			answer(exchange, 400, "{\"error\":\"invalid_client\"}");
			return;
		}
		String token = UUID.randomUUID().toString();
		TOKENS.add(token);
		answer(exchange, 200, JSONValue.toJSONString(Map.of("token_type", "bearer", "access_token",
				token, "expires_in", "600", "scope", form.getOrDefault("scope", ""))));
	}

	private static void translate(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !TOKENS.contains(authorization.replaceFirst("^Bearer ", ""))) {
			answer(exchange, 401, "\"ArgumentException: The token is not valid\"");
			return;
		}
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		answer(exchange, 200, JSONValue.toJSONString("[" + query.get("to") + "] " + query.get("text")));
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> values = new HashMap<>();
		for (String pair : (encoded == null ? "" : encoded).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Sends the two service hosts to the loopback port, and hands any other URL to the JDK. */
	private static final class Redirect extends URLStreamHandler {

		private final URL jdk;
		private final URL jdkHttp;

		Redirect(URL jdk, URL jdkHttp) {
			this.jdk = jdk;
			this.jdkHttp = jdkHttp;
		}

		@Override
		protected URLConnection openConnection(URL url) throws IOException {
			return openConnection(url, null);
		}

		@Override
		protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
			String port = System.getProperty(PORT_PROPERTY);
			if (port != null && (TOKEN_HOST.equals(url.getHost()) || API_HOST.equals(url.getHost()))) {
				String loopback = InetAddress.getLoopbackAddress().getHostAddress();
				return new URL(jdkHttp, "http://" + loopback + ":" + port + url.getFile())
						.openConnection(Proxy.NO_PROXY);
			}
			URL real = new URL(jdk, url.toExternalForm());
			return proxy == null ? real.openConnection() : real.openConnection(proxy);
		}

		@Override
		protected int getDefaultPort() {
			return jdk.getDefaultPort();
		}
	}
}
