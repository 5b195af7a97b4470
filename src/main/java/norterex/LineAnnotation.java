package norterex;

/**
 * A mark shown beside a line of a diff, such as a comment on it.
 */
public interface LineAnnotation {
}
