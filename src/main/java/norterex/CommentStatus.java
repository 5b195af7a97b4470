package norterex;

/**
 * The state of a comment thread.
 */
public final class CommentStatus {
}
