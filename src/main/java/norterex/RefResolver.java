package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a repository as read at one moment: the commit of each ref, the branch each local branch
 * tracks, and the current branch.
 */
public final class RefResolver {
	private final Map<RefName, CommitId> commits = new HashMap<>();
	private final Map<RefName, RefName> upstreams = new HashMap<>();
	@Nullable
	private final RefName currentBranch;

	private RefResolver(@Nullable RefName currentBranch) {
		this.currentBranch = currentBranch;
	}

	/**
	 * Reads the refs with git for-each-ref; a tag is resolved to its commit.
	 */
	@NotNull
	public static RefResolver read(@NotNull RepoCommandExecutor git) throws GitException {
		final String branch = git.readBranch();
		final RefResolver resolver = new RefResolver(branch != null ? RefName.fromName(branch) : null);
		for (String line : git.listRefs()) {
			final String[] fields = line.split("\t", -1);
			final RefName ref = RefName.of(fields[2]);
			resolver.commits.put(ref, CacheIds.parse(fields[1].isEmpty() ? fields[0] : fields[1]));
			if (!fields[3].isEmpty()) {
				resolver.upstreams.put(ref, RefName.of(fields[3]));
			}
		}
		return resolver;
	}

	@NotNull
	public static RefResolver empty() {
		return new RefResolver(null);
	}

	/**
	 * The local branches that track the remote branch.
	 */
	@NotNull
	public static Set<RefName> findRemoteBranches(@NotNull RefName remoteBranch, @NotNull RefResolver resolver) {
		final Set<RefName> branches = new LinkedHashSet<>();
		resolver.upstreams.forEach((branch, upstream) -> {
			if (upstream.equals(remoteBranch)) {
				branches.add(branch);
			}
		});
		return branches;
	}

	/**
	 * The refs that were read, in no particular order.
	 */
	@NotNull
	public Set<RefName> getRefs() {
		return Collections.unmodifiableSet(commits.keySet());
	}

	@Nullable
	public CommitId getCommit(@NotNull RefName ref) {
		return commits.get(ref);
	}

	@NotNull
	public CommitId resolveCommit(@NotNull RefName ref) {
		return Check.notNull(commits.get(ref));
	}

	/**
	 * The branch that the local branch tracks, if it exists.
	 */
	@Nullable
	public RefName findLocalBranch(@NotNull RefName branch) {
		final RefName upstream = upstreams.get(branch);
		return upstream != null && commits.containsKey(upstream) ? upstream : null;
	}

	@Nullable
	public RefName getCurrentBranch() {
		return currentBranch;
	}

	/**
	 * The short names of the local branches.
	 */
	@NotNull
	public Set<String> getLocalBranchNames() {
		final Set<String> names = new LinkedHashSet<>();
		for (RefName ref : commits.keySet()) {
			if (ref.isBranch()) {
				names.add(ref.getBranchName());
			}
		}
		return names;
	}
}
