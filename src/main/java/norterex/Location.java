package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The source of a clone: a Git URL, a local repository, or an SVN location.
 */
public final class Location {
	@Nullable
	private final GitUrl url;
	@Nullable
	private final GitUrl svnLocation;
	@Nullable
	private final String svnPath;
	@Nullable
	private final Path path;

	private Location(@Nullable GitUrl url, @Nullable GitUrl svnLocation, @Nullable String svnPath, @Nullable Path path) {
		this.url = url;
		this.svnLocation = svnLocation;
		this.svnPath = svnPath;
		this.path = path;
	}

	@NotNull
	public static Location of(@NotNull GitUrl url) {
		return new Location(url, null, null, null);
	}

	@NotNull
	public static Location of(@NotNull Path path) {
		return new Location(null, null, null, path);
	}

	@NotNull
	public static Location of(@NotNull GitUrl url, @NotNull GitUrl svnLocation, @Nullable String svnPath, @Nullable Path path) {
		return new Location(url, svnLocation, svnPath, path);
	}

	@Nullable
	public GitUrl getSvnLocation() {
		return svnLocation;
	}

	/**
	 * What git clone takes as its source: the URL, else the local path.
	 */
	@NotNull
	public String getCloneSource() {
		return url != null ? url.toString() : String.valueOf(path);
	}
}
