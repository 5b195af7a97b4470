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

	private GitUrl(@NotNull String text, @Nullable String protocol, @Nullable String host, int port) {
		this.text = text;
		this.protocol = protocol;
		this.host = host;
		this.port = port;
	}

	@NotNull
	public static GitUrl parse(@NotNull String text) {
		String trimmed = text.trim();
		if (trimmed.contains("://")) {
			try {
				URI uri = new URI(trimmed);
				String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase() : null;
				String host = uri.getHost();
				return new GitUrl(trimmed, scheme, host != null && !host.isEmpty() ? host : null, uri.getPort());
			} catch (URISyntaxException e) {
				return new GitUrl(trimmed, null, null, -1);
			}
		}
		Matcher matcher = SCP_LIKE.matcher(trimmed);
		if (matcher.matches() && matcher.group(2).length() > 1) {
			return new GitUrl(trimmed, "ssh", matcher.group(2), -1);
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

	@Nullable
	public String getScheme() {
		return protocol;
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
	 * The protocol and host, such as "https://host:8080" with the port; null if the URL names no host.
	 */
	@Nullable
	public String format(boolean withPort) {
		if (host == null) {
			return null;
		}
		return (protocol != null ? protocol + "://" : "") + getHost(withPort);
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
}
