/*
 * Gathers, commit by commit during a Log walk, the refs that go into the resulting ref context.
 * add is called for each walked commit, then getResult folds in the root commits' refs. It builds
 * a RefContext that also records whether any refs were skipped.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Collects, while the Log walks the commits, the refs its policy takes in; the refs of the root
 * commits are always taken.
 */
public final class RefContextResult {
	@NotNull
	private final Set<CommitId> roots;
	@NotNull
	private final CommitRefs commitRefs;
	@NotNull
	private final RefSet2 refSet;
	@NotNull
	private final RefPolicy policy;
	private final CommitRefs collected = CommitRefs.create();
	/**
	 * Set once a commit that has refs is passed over, and never reset afterwards.
	 */
	private boolean leftOut;

	RefContextResult(@NotNull Set<CommitId> roots, @NotNull CommitRefs commitRefs, @NotNull RefSet2 refSet, @NotNull RefPolicy policy) {
		this.roots = roots;
		this.commitRefs = commitRefs;
		this.refSet = refSet;
		this.policy = policy;
	}

	void add(@NotNull CommitId commitId, boolean kept) {
		// Under RefPolicy.ALL every commit's refs are taken, otherwise only those of kept or root
		// commits.
		if (policy == RefPolicy.ALL || kept || roots.contains(commitId)) {
			for (RefName ref : commitRefs.getRefsOf(commitId)) {
				collected.add(commitId, ref);
			}
		} else if (!commitRefs.getRefsOf(commitId).isEmpty()) {
			leftOut = true;
		}
	}

	@NotNull
	public RefTable getResult() {
		// Adds the root refs here as well, so they appear even for roots that add was never called
		// with.
		for (CommitId root : roots) {
			for (RefName ref : commitRefs.getRefsOf(root)) {
				collected.add(root, ref);
			}
		}
		return new RefContext(collected, refSet, leftOut);
	}
}
