package norterex;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The commits a Log's walk starts from, and how many commits it takes at most.
 */
public final class NodeSource extends LogLimit {
	@NotNull
	private final Set<CommitId> roots;

	public NodeSource(@NotNull Set<CommitId> roots, int maxCommits) {
		super(maxCommits);
		this.roots = Collections.unmodifiableSet(new LinkedHashSet<>(roots));
	}

	@NotNull
	public Set<CommitId> getRoots() {
		return roots;
	}
}
