/*
 * Gives access to the user's added repositories; the result may be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface RepositoriesProvider {
	@Nullable
	Repositories getRepositories();
}
