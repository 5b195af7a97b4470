package norterex;

import java.net.URI;

import org.jetbrains.annotations.NotNull;

/**
 * The URL of an SVN repository or of a directory in it.
 */
public final class SvnLocation {
	@NotNull
	private final URI url;

	public SvnLocation(@NotNull URI url) {
		this.url = url;
	}

	@NotNull
	public URI getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
