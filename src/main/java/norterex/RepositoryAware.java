package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Something that belongs to a repository.
 */
public interface RepositoryAware {
	@NotNull
	Repository3 getRepository();
}
