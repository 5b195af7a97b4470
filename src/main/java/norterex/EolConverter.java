package norterex;

/**
 * The line-ending conversion that a status scan compares work-tree files with the index through;
 * {@link ContentHasher} is one.
 */
public interface EolConverter {
}
