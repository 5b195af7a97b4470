/*
 * Accepts a commit id only when it is in the set given at construction; later changes to the
 * caller's set have no effect, as a copy is kept.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The commits of a set.
 */
public final class SetNodeFilter {
	@NotNull
	private final Set<CommitId> ids;

	public SetNodeFilter(@NotNull Set<CommitId> ids) {
		this.ids = Collections.unmodifiableSet(new HashSet<>(ids));
	}

	public boolean accepts(@NotNull CommitId id) {
		return ids.contains(id);
	}
}
