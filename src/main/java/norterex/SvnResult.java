package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A verified SVN location: its URL and the path below the repository root.
 */
public final class SvnResult {
	private final GitUrl url;
	@Nullable
	private final String path;
	@NotNull
	private final SvnRepositoryInfo info;

	public SvnResult(@NotNull GitUrl url, @Nullable String path, @NotNull SvnRepositoryInfo info) {
		this.url = url;
		this.path = path;
		this.info = info;
	}

	@NotNull
	public SvnRepositoryInfo getInfo() {
		return info;
	}

	@NotNull
	public GitUrl getUrl() {
		return url;
	}

	@Nullable
	public String getPath() {
		return path;
	}
}
