package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefStatus {
	@Nullable
	private final RefName headBranch;
	@Nullable
	private final CommitId headCommit;

	public RefStatus() {
		this(null, null);
	}

	public RefStatus(@Nullable RefName headBranch, @Nullable CommitId headCommit) {
		this.headBranch = headBranch;
		this.headCommit = headCommit;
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
}
