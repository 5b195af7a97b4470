package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository that a repository tracks, by its location, and how it tracks it.
 */
public final class TrackingInfo {
	private final TrackingKind kind;
	private final UrlFactory url;

	public TrackingInfo(@NotNull TrackingKind kind, @NotNull UrlFactory url) {
		this.kind = kind;
		this.url = url;
	}

	@NotNull
	public TrackingKind getKind() {
		return kind;
	}

	@NotNull
	public UrlFactory getUrl() {
		return url;
	}
}
