package norterex;

/**
 * How a finished Git-Flow branch is brought into its base branch.
 */
public enum FinishMode {
	MERGE, SQUASH
}
