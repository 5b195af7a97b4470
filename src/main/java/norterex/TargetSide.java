package norterex;

/**
 * The side of a file's changes that saving or reverting hunks writes: the index or the working tree.
 */
public enum TargetSide {
	INDEX, WORKING_TREE,
	/**
	 * The index, where staged hunks are reverted to the lines HEAD has.
	 */
	STAGED
}
