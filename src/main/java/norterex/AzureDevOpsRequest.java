/*
 * Sends JSON requests to Azure DevOps through one shared send method. That method opens a
 * connection, sets the method, token and JSON headers, and writes any body. It then checks the
 * status and parses the answer. A 401 first runs the unauthorized callback and then throws, like
 * every other status of 400 or more. The public methods use SneakyThrows, so IOException escapes
 * them even though none of them declares it.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * REST requests to Azure DevOps with an access token; a rejected token (HTTP 401) is reported to the
 * unauthorized callback before the request fails.
 */
public final class AzureDevOpsRequest {
	@NotNull
	private final AccessToken token;
	@NotNull
	private final Authenticator auth;
	@NotNull
	private final ServiceContext2 transport;
	@NotNull
	private final RequestContext context;
	@NotNull
	private final Runnable onUnauthorized;

	public AzureDevOpsRequest(@NotNull AccessToken token, @NotNull Authenticator auth, @NotNull ServiceContext2 transport,
	                          @NotNull RequestContext context, @NotNull Runnable onUnauthorized) {
		this.token = token;
		this.auth = auth;
		this.transport = transport;
		this.context = context;
		this.onUnauthorized = onUnauthorized;
	}

	/**
	 * The JSON answer, checked to be of the type unless that is null.
	 */
	@Nullable
	@SneakyThrows
	public Object get(@NotNull String url, @Nullable Class type) {
		return send("GET", url, type, null);
	}

	@SneakyThrows
	public Object post(@NotNull String url, @NotNull Class type, @NotNull JSONObject body) {
		return send("POST", url, type, body);
	}

	@SneakyThrows
	public Object put(@NotNull String url, @NotNull Class type, @NotNull JSONObject body) {
		return send("PUT", url, type, body);
	}

	/**
	 * HttpURLConnection knows no PATCH: it goes out as a POST that Azure DevOps takes as the PATCH its header names.
	 */
	@SneakyThrows
	public Object patch(@NotNull String url, @NotNull Class type, @NotNull JSONObject body) {
		return send("PATCH", url, type, body);
	}

	@SneakyThrows
	public void delete(@NotNull String url) {
		send("DELETE", url, null, null);
	}

	@Nullable
	private Object send(@NotNull String method, @NotNull String url, @Nullable Class type, @Nullable JSONObject body) throws IOException {
		// The connection is opened with the transport and the request context, and the finally
		// block disconnects it on every path.
		final HttpURLConnection connection = (HttpURLConnection) HttpConnections.open(new URL(url), transport, context);
		try {
			final MutableBoolean serverAsked = new MutableBoolean();
			// serverAsked is the flag handed to HttpRequests.configure; if it is true, "login
			// rejected" is added to the error message below.
			HttpRequests.configure(connection, auth, url, serverAsked, new MutableBoolean());
			if ("PATCH".equals(method)) {
				connection.setRequestMethod("POST");
				connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
			} else {
				connection.setRequestMethod(method);
			}
			connection.setRequestProperty("Authorization", token.toAuthorization());
			connection.setRequestProperty("Accept", "application/json");
			if (body != null) {
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
				}
			}

			final int status = connection.getResponseCode();
			// The callback runs before the exception below, so a rejected token is reported even
			// though the request still fails.
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
				onUnauthorized.run();
			}
			// Any error body ends the message: for example, a 404 on a GET whose error body is x
			// gives "GET url failed (HTTP 404): x".
			if (status >= 400) {
				final InputStream error = connection.getErrorStream();
				final String detail = error != null ? new String(StreamUtils.readBytes(error), StandardCharsets.UTF_8) : "";
				throw new HttpStatusException(status, method + " " + url + " failed (HTTP " + status
						+ (serverAsked.get() ? ", login rejected" : "") + ")" + (detail.isEmpty() ? "" : ": " + detail));
			}

			final String text;
			try (InputStream in = connection.getInputStream()) {
				text = new String(StreamUtils.readBytes(in), StandardCharsets.UTF_8);
			}
			// Only an untyped call may return null for a blank answer, as delete does for an empty
			// reply. A typed call must always parse.
			if (type == null && text.isBlank()) {
				return null;
			}
			final Object json;
			try {
				json = new JSONParser().parse(text);
			} catch (ParseException e) {
				throw new IOException("Invalid response from " + url + " (HTTP " + status + ")", e);
			}
			// This type check guards the casts that callers make: an answer that parses to a list
			// when JSONObject was asked for fails here.
			if (type != null && !type.isInstance(json)) {
				throw new IOException("Invalid response type from " + url + ": '" + (json != null ? json.getClass() : "null") + "'");
			}
			return json;
		} finally {
			connection.disconnect();
		}
	}
}
