package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Follows the loading of a model of repositories.
 */
public interface RepositoryModelListener<M> {
	void onStart(@NotNull M model, boolean fetch);

	void reportAll(@NotNull M model, boolean finished);
}
