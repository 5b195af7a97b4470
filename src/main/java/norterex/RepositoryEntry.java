package norterex;

import java.nio.file.Path;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface RepositoryEntry extends RepositoryRef {
	@NotNull
	GitUrl getHost();

	@NotNull
	String getFullName();

	@NotNull
	Collection<RepositoryRoot> getRoots();

	/**
	 * The working tree of the repository.
	 */
	@NotNull
	Path getLocation();

	/**
	 * The root of the repository's working tree.
	 */
	@NotNull
	default Path getRootDirectory() {
		return getLocation();
	}

	@NotNull
	default Path getPath() {
		return getLocation();
	}

	/**
	 * What the repository's state is kept under in the overview: its working tree.
	 */
	@NotNull
	default Path getSubject() {
		return getLocation();
	}

	/**
	 * Whether the repository has been taken out of the program's list.
	 */
	boolean isRemoved();

	/**
	 * The owner and name that the full name "owner/name" gives.
	 */
	@NotNull
	default RepoDetails getInfo() {
		return RepoDetails.parse(getFullName());
	}
}
