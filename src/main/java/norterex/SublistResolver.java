package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the repository entry a reference to a part of the repository list stands for.
 */
public interface SublistResolver {
	@Nullable
	RepositoryEntry resolve(@NotNull RootSelection sublistRef);
}
