package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Where a Log query takes the commit filter from; null while nothing is filtered.
 */
public interface FilterSource {
	@Nullable
	RevisionFilterSource getActiveFilter();
}
