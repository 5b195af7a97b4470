package norterex;

/**
 * The side of a file's changes that saving or reverting hunks writes: the index or the working tree.
 */
public enum TargetSide {
	INDEX, WORKING_TREE
}
