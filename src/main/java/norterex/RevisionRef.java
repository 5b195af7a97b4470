package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The file a changed file was taken over from, and whether that file is gone.
 */
public final class RevisionRef {
	@NotNull
	private final RepoRef url;
	private final boolean deleted;

	public RevisionRef(@NotNull RepoRef url, boolean deleted) {
		this.url = url;
		this.deleted = deleted;
	}

	@NotNull
	public RepoRef getUrl() {
		return url;
	}

	public boolean isDeleted() {
		return deleted;
	}
}
