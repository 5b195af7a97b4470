package norterex;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The URL of a repository or server, such as {@code https://host:8443/path} or the scp-like
 * {@code user@host:path}, which is read as ssh. Text that is no URL has no protocol and no host.
 */
public final class GitUrl {
	private static final Pattern SCP_LIKE = Pattern.compile("(?:([^@/]+)@)?([^:/]+):(?!//)(.*)");

	private final String text;
	@Nullable
	private final String protocol;
	@Nullable
	private final String host;
	private final int port;
	@Nullable
	private final String user;
	@Nullable
	private final String path;
	private final boolean scpLike;

	private GitUrl(@NotNull String text, @Nullable String protocol, @Nullable String host, int port) {
		this(text, protocol, host, port, null, null, false);
	}

	private GitUrl(@NotNull String text, @Nullable String protocol, @Nullable String host, int port, @Nullable String user, @Nullable String path, boolean scpLike) {
		this.text = text;
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.user = user;
		this.path = path;
		this.scpLike = scpLike;
	}

	@NotNull
	public static GitUrl parse(@NotNull String text) {
		String trimmed = text.trim();
		if (trimmed.contains("://")) {
			try {
				URI uri = new URI(trimmed);
				String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase() : null;
				String host = uri.getHost();
				return new GitUrl(trimmed, scheme, host != null && !host.isEmpty() ? host : null, uri.getPort(), uri.getUserInfo(), uri.getPath(), false);
			} catch (URISyntaxException e) {
				return new GitUrl(trimmed, null, null, -1);
			}
		}
		Matcher matcher = SCP_LIKE.matcher(trimmed);
		if (matcher.matches() && matcher.group(2).length() > 1) {
			return new GitUrl(trimmed, "ssh", matcher.group(2), -1, matcher.group(1), matcher.group(3), true);
		}
		return new GitUrl(trimmed, null, null, -1);
	}

	/**
	 * The URL with the path appended to its own, such as {@code https://host/api/v3} for
	 * {@code https://host} and {@code api/v3}.
	 */
	@NotNull
	public static GitUrl append(@NotNull GitUrl url, @NotNull UrlFactory path) {
		if (path.getPath().isEmpty()) {
			return url;
		}
		return parse((url.text.endsWith("/") ? url.text : url.text + "/") + path.getPath());
	}

	/**
	 * A relative URL (./path, ../path) taken from base, as git takes a submodule's; null if url isn't relative.
	 */
	@Nullable
	public static String resolve(@NotNull GitUrl base, @NotNull GitUrl url) {
		if (!url.text.startsWith("./") && !url.text.startsWith("../")) {
			return null;
		}
		String result = base.text.endsWith("/") ? base.text.substring(0, base.text.length() - 1) : base.text;
		String rest = url.text;
		while (rest.startsWith("./") || rest.startsWith("../")) {
			if (rest.startsWith("../")) {
				final int slash = result.lastIndexOf('/');
				if (slash < 0) {
					return null;
				}
				result = result.substring(0, slash);
			}
			rest = rest.substring(rest.indexOf('/') + 1);
		}
		return result + "/" + rest;
	}

	@NotNull
	public static GitUrl fromPath(@NotNull java.nio.file.Path path) {
		return parse(path.toString());
	}

	@NotNull
	public static GitUrl create(@NotNull GitUrl url, @NotNull UrlFactory path) {
		return append(url, path);
	}

	/**
	 * The URL as text; with the password of its user info replaced by "***" if asked to hide it.
	 */
	@NotNull
	public String render(boolean hidePassword) {
		return hidePassword ? text.replaceFirst("^([^:/]+://[^:@/]+:)[^@/]*@", "$1***@") : text;
	}

	@Nullable
	public String getProtocol() {
		return protocol;
	}

	/**
	 * The scheme as written: null for the scp-like form, whose protocol is ssh.
	 */
	@Nullable
	public String getScheme() {
		return scpLike ? null : protocol;
	}

	@Nullable
	public String getUser() {
		return user;
	}

	/**
	 * The path, null if the URL has none.
	 */
	@Nullable
	public PathPrefix getPath() {
		return path != null ? PathPrefix.of(path) : null;
	}

	/**
	 * The host name, with ":port" appended if asked for and the URL names a port.
	 */
	@Nullable
	public String getHost(boolean withPort) {
		if (host == null || !withPort || port < 0) {
			return host;
		}
		return host + ":" + port;
	}

	/**
	 * The whole URL, or the path of a local one, as {@link #render(boolean)} gives it.
	 */
	@NotNull
	public String format(boolean hidePassword) {
		return render(hidePassword);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GitUrl && ((GitUrl) obj).text.equals(text);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}

	/**
	 * Whether the URL is a plain path on this machine, without a scheme or host.
	 */
	public boolean isLocal() {
		return protocol == null && host == null;
	}

	/**
	 * The path part: of a URL with a scheme, of a host:path URL, else the whole text; decoded if asked for.
	 */
	/**
	 * The path of this URL with the relative path appended.
	 */
	@NotNull
	public UrlFactory resolve(@NotNull String relativePath) {
		final String path = getPath(true);
		return UrlFactory.resolve((path != null ? path : "").replaceAll("^/+|/+$", "") + "/" + relativePath);
	}

	@Nullable
	public String getPath(boolean decoded) {
		if (text.contains("://")) {
			try {
				final URI uri = new URI(text);
				return decoded ? uri.getPath() : uri.getRawPath();
			} catch (URISyntaxException e) {
				return null;
			}
		}
		final Matcher matcher = SCP_LIKE.matcher(text);
		return host != null && matcher.matches() ? matcher.group(3) : text;
	}

	@NotNull
	public String toUrl(boolean withPassword) {
		return withPassword ? text : text.replaceFirst("^([^:/]+://[^:@/]+):[^@/]*@", "$1@");
	}
}
