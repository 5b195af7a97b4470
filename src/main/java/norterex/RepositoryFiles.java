package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The files of a repository that have changes, as "git status" lists them.
 */
public final class RepositoryFiles {
	@NotNull
	private final Repository3 repository;

	public RepositoryFiles(@NotNull Repository3 repository) {
		this.repository = repository;
	}

	@NotNull
	public Repository3 getRepository() {
		return repository;
	}

	/**
	 * The paths of the changed and untracked files; a renamed file by its new path.
	 */
	@NotNull
	public List<String> readChangedPaths() throws GitException {
		final List<String> paths = new ArrayList<>();
		for (String line : new RepoRef(repository.getDirectory()).getRepoContext().getIndexUpdater().readStatus()) {
			String path = line.substring(3);
			final int arrow = path.indexOf(" -> ");
			if (arrow >= 0) {
				path = path.substring(arrow + 4);
			}
			if (path.length() > 1 && path.startsWith("\"") && path.endsWith("\"")) {
				path = path.substring(1, path.length() - 1);
			}
			paths.add(path);
		}
		return paths;
	}
}
