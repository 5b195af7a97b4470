/*
 * Talks to the Azure DevOps REST API using OAuth bearer tokens. Static helpers get tokens by
 * posting form-encoded grants to the oauth2/token endpoint through requestToken, and read the
 * account list and the user profile before any client instance exists. An instance holds a
 * project-level and an organization-level base URL, fetches an access token through
 * refreshAccessToken on its first request, and builds a new AzureDevOpsRequest for each get, post,
 * put, patch, delete or page. Token state lives in the AzureDevOpsConfig store, which keeps the
 * rotated refresh token and the cached access token with its expiry.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.X509KeyManager;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class AzureDevOpsClient {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.azure");

	/**
	 * Decoded once when the class loads, then URL-encoded and sent as the client_assertion
	 * parameter in both token grants below.
	 */
	private static final String clientAssertion =
			ShellSplitter.decode("`uG.dXBkRmEGS/PiMEMl]C`gNiKUX~D-KgHsJpj5_?F4Hm:RgqI2KS0fO5DxNCmHR2yIZLj1J1UfWlEe]uG7-ezLmeRMfMhI5PWo-VAKxMj27RRM0JSQ6\\ZUoKACvMz26R-BfXSc4[pUsKQ?hLDLmg-gfMhI4QZMuVDHjOT3l^eIvJSQ3OpMoKTHgMz25SO=/LyEx\\WM+JwKhLDLx]R-i_VQjQlNgIAW0YnK|]d,tKic5NW]rITKsOUe7Rt,wKFI3PJ]+VTG1MEOlP>Fma2MjQlNc_E?tdoP3f-pi`h53c[R,UTvydIXneR4rW19uKl{dUUTjIkql]S>tJmZ{fJ=mVT2tdnn}hRBpa2R2\\JpqHjLubTKvMh1fXhI7OW]sJgW1OUe4QNsfXWhxKmssJwa/NEO5QOQudP.V|z{mJkf7akwxh/em/VbJFwEj-0Lxhnnot`AGV2GP{QU-]qu^7d|peqqpd/1rjUS>otnAOgi:gc/*OajqU3N,AkKjbFz\\YtsbuKzTtd<ORUL6En4UfHR2D@yV9RW`k50jpoRsRHjca7aFz35cS`jEqwvwYcIU1maV;mH-kljQhY8Q7N/r0`2kaP7ugja4HQVMt3/Lp@65mm]aH4trIw9ZP?hgaAydaeO@k^DUKRzl1EBP5/zsHUNc]2APZGg0NjaHLN7pn0:]iw3QY{Fze<1n0gZzL5\\jN2IG5zdZqaQPc8dg/NeTDjTQC`k}53J5buKUcbh<uVau0ceOIq_vUvvDi");

	/**
	 * Read by buildUrl and appended to every instance request as the api-version query parameter;
	 * the declared default is 6.0.
	 */
	private static final StringProperty apiVersion = new @QPropDescS(key = "azure.apiVersion", def = "6.0", desc = "The API version which will be sent with each REST call.") AzureApiVersionProp();

	@NotNull
	private final ProjectRef provider;
	private final CredentialsConfig credentials;
	private final AzureDevOpsConfig tokenStore;
	private final ServiceContext2 transport;
	private final RequestContext context;
	/**
	 * Base for ApiScope.project paths: the provider URL plus "/scope" when a scope was given,
	 * always ending in a slash.
	 */
	private final String apiBaseUrl;
	private final String orgBaseUrl;
	private final AuthSettings auth;
	private final ProgressMonitor monitor;

	/**
	 * Stays null until createClient first needs it, then is reused for the life of this instance;
	 * withScope hands it on to the new client.
	 */
	private AccessToken accessToken;

	/**
	 * Performs the jwt-bearer grant: the caller's assertion is traded for a token pair, returned
	 * as (refresh token, access token) in that order. Nothing is written to a token store here.
	 */
	@SneakyThrows
	public static DiffResultPair exchangeAssertion(
			@NotNull String assertion, @NotNull AuthSettings auth,
			@NotNull RequestContext context, @NotNull ServiceContext2 transport,
			@Nullable ProgressMonitor monitor) {
		JSONObject json = requestToken(
				getTokenUrl(),
				"client_assertion_type=urn:ietf:params:oauth:client-assertion-type:jwt-bearer&" +
						"client_assertion=" + ShellSplitter.encode(clientAssertion) + "&" +
						"grant_type=urn:ietf:params:oauth:grant-type:jwt-bearer&" +
						"assertion=" + ShellSplitter.encode(assertion) + "&" +
						"redirect_uri=" + ShellSplitter.encode("https://www.vendor.example/norterex/azuredevops-callback"),
				auth, transport, context, monitor);

		// Both tokens must be JSON strings; a missing key or a value of any other type ends in an
		// IOException that names the type found, or "null".
		Object refreshTokenObj = json.get("refresh_token");
		if (!(refreshTokenObj instanceof String)) {
			throw new IOException("Invalid refresh_token type: '" + ( refreshTokenObj != null ? refreshTokenObj.getClass() : "null") + "'");
		}

		Object accessTokenObj = json.get("access_token");
		if (!(accessTokenObj instanceof String)) {
			throw new IOException("Invalid access_token type: '" + ( accessTokenObj != null ? accessTokenObj.getClass() : "null") + "'");
		}

		return new DiffResultPair((String) refreshTokenObj, (String) accessTokenObj);
	}

	/**
	 * Returns the first token source that applies, in this order: a manually entered token
	 * (flagged true), a cached token whose expiry is still in the future, and otherwise a
	 * refresh-token grant whose result is cached in the store.
	 */
	@NotNull
	@SneakyThrows
	public static AccessToken refreshAccessToken(
			@NotNull AzureDevOpsConfig tokenStore, @NotNull AuthSettings auth,
			@NotNull RequestContext context, @NotNull ServiceContext2 transport,
			@Nullable ProgressMonitor monitor) {
		Credentials manual = tokenStore.getManualAccessToken();
		if (manual.isPresent()) {
			return new AccessToken(manual.getValue(), true);
		}

		// The cache only counts when its expiry is strictly later than now, so an entry stored
		// with expiresAt 0 is never used.
		CachedAuth cached = tokenStore.getCached();
		if (cached != null && cached.getExpiresAt() > System.currentTimeMillis()) {
			return new AccessToken(cached.getToken(), false);
		}

		// Having neither a manual token nor a valid cache, the stored refresh token is required;
		// without it no grant can be made.
		Credentials refreshToken = tokenStore.getRefreshToken();
		if (refreshToken.isPresent() == false) {
			throw new IOException("No refresh-token present. This indicates a problem " +
					"with the Hosting Provider configuration (Preferences). Please " +
					"check and recreate if necessary.");
		}

		JSONObject json;
		final URL targetUrl = getTokenUrl();
		final String requestBody = "client_assertion_type=urn:ietf:params:oauth:client-assertion-type:jwt-bearer&" +
				"client_assertion=" + ShellSplitter.encode(clientAssertion) + "&" +
				"grant_type=refresh_token&" +
				"assertion=" + ShellSplitter.encode(refreshToken.getValue()) + "&" +
				"redirect_uri=" + ShellSplitter.encode("https://www.vendor.example/norterex/azuredevops-callback");
		try {
			json = requestToken(targetUrl, requestBody, auth, transport, context, monitor);
		} catch (HttpStatusException e) {
			// A 400 reply is turned into a GitException that tells the user to recreate the
			// hosting provider; any other status is rethrown unchanged.
			if (e.getStatusCode() == 400) {
				throw new GitException(
						"Azure DevOps OAuth-authentication failed",
						"The OAuth-access token could not be requested. Most likely your Azure configuration " +
								"has changed and NorteRex's stored OAuth credentials are invalid.\n" +
								"\n" +
								"To resolve, recreate the Azure hosting provider in the Preferences.\n" +
								"\n" +
								"Details:\n" +
								"\n" +
								e.getMessage());
			} else {
				throw e;
			}
		}

		Object accessTokenObj = json.get("access_token");
		Object refreshTokenObj = json.get("refresh_token");
		if (!(refreshTokenObj instanceof String)) {
			throw new IOException("Invalid refresh_token");
		}
		// The new refresh token replaces the old one in the store before the access token is
		// checked, and any metadata on the credential is cleared once it has been replaced.
		final boolean metadataWasSet = refreshToken.hasMetadata();
		refreshToken.setValue((String) refreshTokenObj);
		if (metadataWasSet) {
			refreshToken.setMetadata(null);
		}

		if (!(accessTokenObj instanceof String)) {
			throw new IOException("Invalid access_token");
		}

		// Stays 0 when expires_in is absent or not a string, which makes the cached entry count as
		// expired on the next call.
		long expiresAt = 0;

		final Object expiresInObj = json.get("expires_in");
		if (expiresInObj instanceof String) {
			int expiresInSeconds;
			try {
				expiresInSeconds = Integer.parseInt((String) expiresInObj);
			} catch (NumberFormatException e) {
				throw new IOException("Invalid expiry '" + expiresInObj + "'");

			}
			// Seconds become an absolute epoch time in milliseconds, e.g. "3600" at now =
			// 1,000,000 gives 1,000,000 + 3,600,000 = 4,600,000.
			expiresAt = System.currentTimeMillis() + expiresInSeconds*1000;
		}

		String token = (String) accessTokenObj;
		// Cached so that later calls, including from other client instances using this store, can
		// skip the grant until expiresAt passes.
		tokenStore.setCached(new CachedAuth(token, expiresAt));
		return new AccessToken(token, false);
	}

	/**
	 * Returns one display string per account entry from the _apis/accounts endpoint on the Azure
	 * host; the request gets a no-op callback instead of one that clears a token cache.
	 */
	@NotNull
	public static List listAccounts(@NotNull AccessToken token, @NotNull AuthSettings settings,
	                                @NotNull RequestContext context, @NotNull ServiceContext2 transport,
	                                @Nullable ProgressMonitor monitor) {
		final String url = GitUrl.create(
				RemoteRepo.AZURE_HOST,
				UrlFactory.path("_apis/accounts"))
				.render(false);

		final List<String> result = new ArrayList<String>();
		final Authenticator auth = createBasicAuth(settings, monitor);
		for (Object o : (JSONArray) new AzureDevOpsRequest(token, auth, transport, context, () -> {}).get(url, JSONArray.class)) {
			final JSONObject jsonAccount = (JSONObject) o;
			final String organization = (String) JsonFields.get(jsonAccount, "OrganizationName", String.class);
			final String account = (String) JsonFields.get(jsonAccount, "AccountName", String.class);

			// An entry with neither name is logged and skipped; one with a single name adds that
			// name alone, e.g. AccountName "a" and OrganizationName "o" give "a/o".
			if (organization == null && account == null) {
				LOG.warn("Neither account nor organization set");
			} else if (organization == null) {
				result.add(account);
			} else if (account == null) {
				result.add(organization);
			} else {
				result.add(account + '/' + organization);
			}
		}

		return result;
	}

	/**
	 * Makes two calls through one request object: the profile gives the id and the email address
	 * used as display name, and _apis/accounts gives the account names.
	 */
	@NotNull
	public static AccountInfo getUserProfile(@NotNull AccessToken token, @NotNull AuthSettings settings,
	                                         @NotNull RequestContext context, @NotNull ServiceContext2 transport,
	                                         @Nullable ProgressMonitor monitor) {
		final AzureDevOpsRequest request = new AzureDevOpsRequest(token, createBasicAuth(settings, monitor), transport, context, () -> {});
		final JSONObject json = (JSONObject) request.get(GitUrl.create(
				RemoteRepo.AZURE_HOST,
				UrlFactory.path("_apis/profile/profiles/me"))
				.render(false),
				JSONObject.class);

		String id = JsonFields.require(json, "id", String.class);
		String displayName = JsonFields.require(json, "emailAddress", String.class);

		final JSONArray accounts = (JSONArray) request.get(GitUrl.create(
				RemoteRepo.AZURE_HOST,
				UrlFactory.path("_apis/accounts"))
				.render(false),
				JSONArray.class);

		final Set<String> accountNames = new HashSet<String>();
		// Every entry must have an AccountName; collecting them in a HashSet drops duplicate
		// names.
		for (JSONObject account : (Iterable<JSONObject>) accounts) {
			accountNames.add(JsonFields.require(account, "AccountName", String.class));
		}

		return new AccountInfo(id, displayName, accountNames);
	}

	/**
	 * Both base URLs are resolved through the credentials config, so each request goes to the
	 * resolved URL and not the raw provider URL.
	 */
	public AzureDevOpsClient(@NotNull ProjectRef provider, @NotNull CredentialsConfig credentials, @NotNull AzureDevOpsConfig tokenStore,
	                         @Nullable String scope, @NotNull ServiceContext2 transport,
	                         @NotNull RequestContext context, @NotNull AuthSettings auth,
	                         @NotNull ProgressMonitor monitor) {
		this.provider = provider;
		this.credentials = credentials;
		this.tokenStore = tokenStore;
		this.transport = transport;
		this.context = context;
		this.auth = auth;
		this.monitor = monitor;

		apiBaseUrl = ensureTrailingSlash(credentials.resolveUrl(provider.getBaseUrl() + (scope != null ? "/" + scope : "")));
		orgBaseUrl = ensureTrailingSlash(credentials.resolveUrl(provider.getBaseUrl()));
	}

	@NotNull
	public CredentialsConfig getCredentials() {
		return credentials;
	}

	@NotNull
	public ProjectRef getProvider() {
		return provider;
	}

	/**
	 * The copy shares the store, credentials and transport, and takes over the current access
	 * token so that it need not refresh again.
	 */
	public AzureDevOpsClient withScope(String scope) {
		AzureDevOpsClient client = new AzureDevOpsClient(provider, credentials, tokenStore, scope, transport, context, auth, monitor);
		client.accessToken = accessToken;
		return client;
	}

	/**
	 * Each verb resolves the scope into a full URL with api-version, then uses a new request
	 * object carrying the current access token.
	 */
	public Object get(@NotNull ApiScope scope, @NotNull String path, @Nullable Class type) {
		return createClient().get(buildUrl(scope, path), type);
	}

	public Object post(@NotNull ApiScope scope, @NotNull String path, @NotNull Class type, @NotNull JSONObject body) {
		return createClient().post(buildUrl(scope, path), type, body);
	}

	public Object put(@NotNull ApiScope scope, @NotNull String path, @NotNull Class type, @NotNull JSONObject body) {
		return createClient().put(buildUrl(scope, path), type, body);
	}

	public Object patch(@NotNull ApiScope scope, @NotNull String path, @NotNull Class type, @NotNull JSONObject body) {
		return createClient().patch(buildUrl(scope, path), type, body);
	}

	public void delete(@NotNull ApiScope scope, @NotNull String path) {
		createClient().delete(buildUrl(scope, path));
	}

	/**
	 * Calls the visitor for every object in each page's "value" array, and calls endPage once
	 * after each page.
	 */
	public void forEachPage(@NotNull ApiScope scope, @NotNull String path, boolean isPaged, @NotNull PageVisitor visitor) throws IOException {
		final String url = buildUrl(scope, path);
		// Allows up to getMaxPages() + 1 pages, because the bound is inclusive.
		for (int page=0; page <= visitor.getMaxPages(); ++page) {
			// The "&" is valid because buildUrl always adds a query string; page 2 gives
			// $top=50&$skip=100.
			final String pageUrl = isPaged ? url + "&$top=50&$skip=" + (page*50) : url;
			final AzureDevOpsRequest client = createClient();

			final JSONObject response = (JSONObject) client.get(pageUrl, JSONObject.class);
			final long count = JsonFields.require(response, "count", Long.class);
			final JSONArray jsonArray = JsonFields.get(response, "value", JSONArray.class);

			for (JSONObject object : (Iterable<JSONObject>) jsonArray) {
				visitor.visit(object);
			}

			visitor.endPage();

			// A page whose count is under 50 is taken as the last one, and an unpaged URL is
			// fetched only once.
			if (count < 50 || !isPaged) {
				return;
			}
		}
		// Reached only when every allowed page came back full.
		throw new PageLimitExceededException();
	}

	@NotNull
	public ServiceContext2 getHttpConfig() {
		return credentials.getHttpConfig();
	}

	/**
	 * Any scope other than project or org causes an UncheckedException. E.g. path "repos?x=1"
	 * becomes base + "repos?x=1&api-version=6.0" with the default version, and "repos" becomes
	 * "repos?api-version=6.0".
	 */
	@NotNull
	private String buildUrl(@NotNull ApiScope scope, @NotNull String path) {
		final String baseUrl;
		if (scope == ApiScope.project) {
			baseUrl = apiBaseUrl;
		} else if (scope == ApiScope.org) {
			baseUrl = orgBaseUrl;
		} else {
			throw new UncheckedException(String.valueOf(scope));
		}
		return baseUrl + path + (path.contains("?") ? "&" : "?") + "api-version=" + apiVersion.getValue();
	}

	@NotNull
	private AzureDevOpsRequest createClient() {
		// The token is fetched only once per instance; after that, an expired token is not
		// replaced here.
		if (accessToken == null) {
			accessToken = refreshAccessToken(tokenStore, auth, context, transport, monitor);
		}

		final RequestAuth requestAuth = createAuth(credentials, credentials.getBaseUrl(), auth, monitor);
		// Client-certificate auth is built for each request, and removeCached is passed as a
		// callback so the request can drop the stored access token.
		return new AzureDevOpsRequest(accessToken, requestAuth, transport, context, tokenStore::removeCached);
	}

	/**
	 * Posts a form-encoded body to the token endpoint and returns the reply only if it parses as a
	 * JSON object; the connection is disconnected in every case.
	 */
	@SneakyThrows
	private static JSONObject requestToken(
			@NotNull URL url, @NotNull String body,
			@NotNull AuthSettings settings,
			@NotNull ServiceContext2 transport,
			@NotNull RequestContext context,
			@Nullable ProgressMonitor monitor) throws IOException {
		LOG.debug("Sending OAuth request " + url);

		HttpURLConnection c = (HttpURLConnection) HttpConnections.open(url, transport, context);

		final Authenticator auth = createBasicAuth(settings, monitor);
		HttpRequests.configure(c, auth, url.toString(), new MutableBoolean(), new MutableBoolean());

		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.setDoInput(true);
		c.setDoOutput(true);
		c.setRequestMethod("POST");

		try (OutputStream os = c.getOutputStream()) {
			StreamUtils.copy(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), os);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try (InputStream in = c.getInputStream()) {
			StreamUtils.copy(in, out);
		} catch (IOException e) {
			// On a failed read, the error stream body (if there is one) becomes the exception
			// message, together with the HTTP status code, which refreshAccessToken checks for
			// 400.
			String message = null;
			try (InputStream errorStream = c.getErrorStream()) {
				if (errorStream != null) {
					byte[] data = StreamUtils.readBytes(errorStream);
					message = new String(data, StandardCharsets.UTF_8);
				}
			} catch (IOException ignored) {
			}
			throw new HttpStatusException(message, e, c.getResponseCode());
		} finally {
			c.disconnect();
		}

		Object json;
		try {
			json = new JSONParser().parse(new StringReader(out.toString(StandardCharsets.UTF_8)));
		} catch (ParseException e) {
			throw new IOException(e);
		}

		// A valid JSON reply that is an array or a plain value is also rejected.
		if (!(json instanceof JSONObject)) {
			throw new IOException("Invalid response type: '" + json.getClass() + "'");
		}

		return (JSONObject) json;
	}

	/**
	 * Appends "/" only when it is missing, so relative paths can be concatenated directly.
	 */
	private static String ensureTrailingSlash(GitUrl gitUrl) {
		String baseUrl = gitUrl.toString();
		if (!baseUrl.endsWith("/")) {
			baseUrl += '/';
		}
		return baseUrl;
	}

	/**
	 * Builds the OAuth endpoint on the Azure host; both token grants use it.
	 */
	private static URL getTokenUrl() throws MalformedURLException {
		return new URL(GitUrl.create(
				RemoteRepo.AZURE_HOST,
				UrlFactory.path("oauth2/token"))
				.render(false));
	}

	/**
	 * Loads a key manager from the client certificate only when a certificate path is configured;
	 * otherwise the auth object gets null.
	 */
	@NotNull
	private static RequestAuth createAuth(@NotNull CredentialsConfig credentials, @Nullable String baseUrl, AuthSettings settings, ProgressMonitor monitor) {
		Path clientCertPath = credentials.getClientCertPath();
		X509KeyManager km = null;
		if (clientCertPath != null) {
			km = SslUtils.keyManagers(clientCertPath, credentials.getClientCertPassword());
		}

		return new AzureRequestAuth(baseUrl, credentials, settings, monitor, km);
	}

	@NotNull
	private static Authenticator createBasicAuth(AuthSettings settings, ProgressMonitor monitor) {
		return new BasicAuthenticator(settings, monitor);
	}
}
