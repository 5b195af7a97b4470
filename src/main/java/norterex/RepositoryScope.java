package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Something that acts within one repository.
 */
public interface RepositoryScope {
	@NotNull
	Repository3 getRepository();
}
