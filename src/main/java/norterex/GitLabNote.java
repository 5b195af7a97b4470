package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A GitLab comment on a commit as a whole.
 */
public class GitLabNote extends GitLabComment {
	public GitLabNote(long id, @NotNull CommitId commitId, @NotNull GitLabProject account) {
		super(id, commitId, account);
	}
}
