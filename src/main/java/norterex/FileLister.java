package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class FileLister {
	private FileLister() {
	}

	/**
	 * The working-tree files the commit changes against its first parent, or against each parent with allParents.
	 */
	@NotNull
	public static List<FileRef> listFiles(@NotNull CommitInfo commit, boolean allParents, @NotNull GitRepository2 repository) throws GitException {
		final List<FileRef> files = new ArrayList<>();
		for (String path : new RepoCommandExecutor(repository.getDirectory(), ConfigFactory.getDefault()).listChangedFiles(CacheIds.parse(commit.getHash()), allParents)) {
			files.add(new FileRef(repository.getDirectory().resolve(path)));
		}
		return files;
	}
}
