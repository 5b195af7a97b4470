package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the entry a model keeps for each of its opened repositories.
 */
@FunctionalInterface
interface ModelFactory {
	@NotNull
	NodeEntry create(@NotNull ModelBranch branch);
}
