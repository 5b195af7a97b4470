package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository at a hosting service that a remote of a local repository points to.
 */
public class RemoteRef {
	@NotNull
	private final List pairs;
	@Nullable
	private GitUrl url;

	public RemoteRef() {
		this(Collections.emptyList());
	}

	/**
	 * A repository reached through these remotes ({@link RefPair}s).
	 */
	protected RemoteRef(@NotNull List pairs) {
		this.pairs = new ArrayList(pairs);
	}

	/**
	 * The repository a remote URL names, known by that URL alone.
	 */
	@NotNull
	public static RemoteRef of(@NotNull GitUrl url) {
		final RemoteRef ref = new RemoteRef();
		ref.url = url;
		return ref;
	}

	@Nullable
	public GitUrl getUrl() {
		return url;
	}

	@NotNull
	public List<RefPair> getPairs() {
		return Collections.unmodifiableList(pairs);
	}

	/**
	 * Whether url's host is expected's host, case-insensitively; with subdomains, a host below it counts too
	 * ("org.visualstudio.com" for "visualstudio.com").
	 */
	protected static boolean isSameHost(@NotNull GitUrl expected, @NotNull GitUrl url, boolean subdomains) {
		@Nullable final String expectedHost = expected.getHost(false);
		@Nullable final String host = url.getHost(false);
		if (expectedHost == null || host == null) {
			return false;
		}
		return host.equalsIgnoreCase(expectedHost) || (subdomains && host.toLowerCase().endsWith("." + expectedHost.toLowerCase()));
	}

	@NotNull
	public List<RefPair> getRefPairs() {
		return getPairs();
	}

	/**
	 * The pair whose remote's name matches the pattern, null if none does.
	 */
	@Nullable
	public static RefPair find(@NotNull RemoteRef remoteRef, @NotNull RefPattern pattern) {
		for (RefPair pair : remoteRef.getPairs()) {
			if (RefPattern.matches(new RefPattern(pair.getRemote().getName()), pattern)) {
				return pair;
			}
		}
		return null;
	}

	/**
	 * The repository a remote points to, known only by the remote's URL.
	 */
	@NotNull
	public static RemoteRef of(@NotNull RemoteConfig config) {
		String path = config.getUrl().getPath(true).replaceAll("^/+|/+$|\\.git$", "");
		PullRequestRef ref = new PullRequestRef(new ProjectRef(""), path.substring(0, Math.max(0, path.lastIndexOf('/'))), path.substring(path.lastIndexOf('/') + 1));
		return new RemoteRef(Collections.singletonList(new RefPair(new RemoteEntry("origin", config.getUrl()), ref, config)));
	}
}
