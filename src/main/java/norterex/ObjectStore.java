/*
 * Pairs one git directory with its opened repository. Each getStorage call asks the shared storage
 * factory for that directory's log storage; no storage is held here.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The objects of one repository, read from its git directory.
 */
public final class ObjectStore {
	@NotNull
	private final Path gitDir;
	@NotNull
	private final GitRepository repository;

	ObjectStore(@NotNull Path gitDir, @NotNull GitRepository repository) {
		this.gitDir = gitDir;
		this.repository = repository;
	}

	@NotNull
	public LogStorage getStorage() {
		return LogStorageFactory.getInstance().openStorage(gitDir);
	}

	@NotNull
	public GitRepository getRepository() {
		return repository;
	}
}
