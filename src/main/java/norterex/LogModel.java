package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the log shows of one repository.
 */
public class LogModel implements RepositoryLease {
	private final Repository3 repository;

	public LogModel(@NotNull Repository3 repository) {
		this.repository = repository;
	}

	@NotNull
	public Repository3 getRepository() {
		return repository;
	}
}
