package norterex;

/**
 * A GitLab comment that can be answered by replies.
 */
public interface GitLabReplyComment {
}
