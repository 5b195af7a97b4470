package norterex;

/**
 * Who started a comment thread.
 */
public final class CommentAuthor {
}
