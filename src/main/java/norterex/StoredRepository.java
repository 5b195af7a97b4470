package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * A repository of the {@link RepositoryStore}: its id, its working tree, and the host and full name
 * of the remote "origin" it was cloned from (the working tree itself if it has none).
 */
final class StoredRepository implements RepositoryEntry, RepositoryRef {
	private final String id;
	private final Path location;
	private volatile boolean removed;

	StoredRepository(@NotNull String id, @NotNull Path location) {
		this.id = id;
		this.location = location;
	}

	@NotNull
	@Override
	public String getId() {
		return id;
	}

	@NotNull
	@Override
	public Path getLocation() {
		return location;
	}

	@Override
	public boolean isRemoved() {
		return removed;
	}

	void markRemoved() {
		removed = true;
	}

	@NotNull
	@Override
	public GitUrl getHost() {
		final String origin = readOriginUrl();
		return GitUrl.parse(origin != null ? origin : location.toUri().toString());
	}

	@NotNull
	@Override
	public String getFullName() {
		return String.valueOf(location.getFileName());
	}

	/**
	 * The owner and name of the origin's path without ".git", such as "owner/name"; the directory name without origin.
	 */
	@NotNull
	@Override
	public RepoDetails getInfo() {
		final String origin = readOriginUrl();
		if (origin == null) {
			return RepoDetails.parse(getFullName());
		}
		String path = origin.contains("://") ? origin.substring(origin.indexOf('/', origin.indexOf("://") + 3) + 1) : origin.substring(origin.indexOf(':') + 1);
		path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		return RepoDetails.parse(path.endsWith(".git") ? path.substring(0, path.length() - 4) : path);
	}

	@NotNull
	@Override
	public Collection<RepositoryRoot> getRoots() {
		return Collections.singletonList(new RepositoryRoot(id, location));
	}

	private String readOriginUrl() {
		final FileBasedConfig config = new FileBasedConfig(location.resolve(".git").resolve("config").toFile(), FS.DETECTED);
		try {
			config.load();
		} catch (IOException | ConfigInvalidException e) {
			return null;
		}
		return config.getString("remote", "origin", "url");
	}

	@Override
	public String toString() {
		return id + " " + location;
	}
}
