package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefStatus {
	@Nullable
	private final RefName headBranch;
	@Nullable
	private final CommitId headCommit;
	@NotNull
	private final Set refs;

	public RefStatus() {
		this(null, null);
	}

	public RefStatus(@Nullable RefName headBranch, @Nullable CommitId headCommit) {
		this(headBranch, headCommit, Collections.emptySet());
	}

	/**
	 * @param refs the refs with their commits, as the ref state was read
	 */
	public RefStatus(@Nullable RefName headBranch, @Nullable CommitId headCommit, @NotNull Set refs) {
		this.headBranch = headBranch;
		this.headCommit = headCommit;
		this.refs = Collections.unmodifiableSet(new HashSet(refs));
	}

	@NotNull
	public static RefStatus of(@NotNull Set refs) {
		return new RefStatus(null, null, refs);
	}

	/**
	 * The repository's refs as they are now, with the branch and commit of HEAD.
	 */
	@NotNull
	public static RefStatus of(@NotNull GitRepository repository) {
		final RefFilter refs = RefFilter.load(repository, false);
		return new RefStatus(refs.getCurrentBranch(), refs.getCurrentCommit(), refs.getRefNames());
	}

	@NotNull
	public Set getRefs() {
		return refs;
	}

	@Nullable
	public CommitId getHeadCommit() {
		return headCommit;
	}

	/**
	 * The revision HEAD stands for: the branch it is on, or with 'commit' (or while detached) its commit.
	 */
	@NotNull
	public String resolve(boolean commit) {
		if (!commit && headBranch != null) {
			return headBranch.getFullName();
		}
		if (headCommit == null) {
			throw new IllegalStateException("HEAD points to no commit");
		}
		return headCommit.getHash();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RefStatus)) {
			return false;
		}
		final RefStatus other = (RefStatus) obj;
		return Objects.equals(headBranch, other.headBranch) && Objects.equals(headCommit, other.headCommit) && refs.equals(other.refs);
	}

	@Override
	public int hashCode() {
		return Objects.hash(headBranch, headCommit, refs);
	}
}
