package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A GitLab comment that can be answered by replies.
 */
public interface GitLabReplyComment {
	/**
	 * The comment this one answers, null for the first comment of a discussion.
	 */
	@Nullable
	GitLabReplyComment getParent();
}
