package norterex;

import java.net.URI;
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
	private final SvnLocation svnRoot;
	@Nullable
	private final SvnLocation svnLocation;
	@Nullable
	private final String svnPath;
	@Nullable
	private final Long svnRevision;
	@Nullable
	private final Path path;

	private Location(@Nullable GitUrl url, @Nullable SvnLocation svnRoot, @Nullable SvnLocation svnLocation, @Nullable String svnPath, @Nullable Long svnRevision, @Nullable Path path) {
		this.url = url;
		this.svnRoot = svnRoot;
		this.svnLocation = svnLocation;
		this.svnPath = svnPath;
		this.svnRevision = svnRevision;
		this.path = path;
	}

	@NotNull
	public static Location of(@NotNull GitUrl url) {
		return new Location(url, null, null, null, null, null);
	}

	@NotNull
	public static Location of(@NotNull Path path) {
		return new Location(null, null, null, null, null, path);
	}

	@NotNull
	public static Location of(@NotNull GitUrl url, @NotNull GitUrl svnLocation, @Nullable String svnPath, @Nullable Path path) {
		return new Location(url, null, new SvnLocation(URI.create(svnLocation.toString())), svnPath, null, path);
	}

	/**
	 * An SVN source: the repository root, the URL to clone, its trunk/branches/tags layout and the first revision to
	 * take (null for all).
	 */
	@NotNull
	public static Location create(@NotNull SvnLocation root, @NotNull SvnLocation url, @NotNull String layout, @Nullable Long revision) {
		return new Location(null, root, url, layout, revision, null);
	}

	@Nullable
	public GitUrl getGitUrl() {
		return url;
	}

	@Nullable
	public SvnLocation getSvnLocation() {
		return svnLocation;
	}

	/**
	 * The SVN URL whose revisions are imported: the layout's directory below the root, else the SVN URL.
	 */
	@NotNull
	public String getSvnSource() {
		return svnRoot != null && svnPath != null && !svnPath.isEmpty() ? svnRoot + "/" + svnPath : String.valueOf(svnLocation);
	}

	@Nullable
	public Long getSvnRevision() {
		return svnRevision;
	}

	/**
	 * What git clone takes as its source: the URL, else the SVN URL, else the local path.
	 */
	@NotNull
	public String getCloneSource() {
		if (url != null) {
			return url.toString();
		}
		return svnLocation != null ? svnLocation.toString() : String.valueOf(path);
	}
}
