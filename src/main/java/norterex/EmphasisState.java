package norterex;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The commits a Log query emphasizes; NONE when it emphasizes none.
 */
public final class EmphasisState {
	public static final EmphasisState NONE = new EmphasisState(Collections.emptySet());

	@NotNull
	private final Set<CommitId> commits;

	private EmphasisState(@NotNull Set<CommitId> commits) {
		this.commits = commits;
	}

	/**
	 * A snapshot of the commits, so later changes to the set do not show in the state.
	 */
	@NotNull
	public static EmphasisState fromSet(@NotNull Set<CommitId> commits) {
		return commits.isEmpty() ? NONE : new EmphasisState(Collections.unmodifiableSet(new LinkedHashSet<>(commits)));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EmphasisState && commits.equals(((EmphasisState) obj).commits);
	}

	@Override
	public int hashCode() {
		return commits.hashCode();
	}
}
