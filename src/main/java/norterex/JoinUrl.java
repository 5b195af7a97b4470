package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The location of the repository a join takes the fetched revisions from.
 */
public final class JoinUrl {
	private final String url;

	public JoinUrl(@NotNull String url) {
		this.url = url;
	}

	@NotNull
	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return url;
	}
}
