package norterex;

/**
 * The index as a tree: its folders and files, each an {@link IndexEntry}.
 */
public interface ObjectTree {
}
