package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository the program keeps, known by its id.
 */
public interface RepositoryRef {
	@NotNull
	String getId();
}
