/*
 * Builds the text git puts in a merge message for what is merged, from a ref's full name or from a
 * commit hash.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class MergeSources {
	private MergeSources() {
	}

	@NotNull
	public static MergeSource of(@NotNull MergeRef ref) {
		final String name = ref.getName();
		if (name.startsWith("refs/heads/")) {
			// The well-known prefix is stripped, so "refs/heads/topic" gives "branch 'topic'".
			return new MergeSource("branch '" + name.substring("refs/heads/".length()) + "'");
		}
		if (name.startsWith("refs/remotes/")) {
			return new MergeSource("remote-tracking branch '" + name.substring("refs/remotes/".length()) + "'");
		}
		if (name.startsWith("refs/tags/")) {
			return new MergeSource("tag '" + name.substring("refs/tags/".length()) + "'");
		}
		final CommitId commitId = ref.getCommitId();
		// A ref of no known kind uses the commit form when its commit is known, and otherwise the
		// quoted full name.
		return commitId != null ? of(commitId) : new MergeSource("'" + name + "'");
	}

	@NotNull
	public static MergeSource of(@NotNull CommitId commitId) {
		return new MergeSource("commit '" + commitId.getHash() + "'");
	}
}
