package norterex;

/**
 * How conflicted files are resolved: as they are in the working tree, with our or their version, or in the conflict solver.
 */
public enum ResolveOption {
	ASIS, OURS, THEIRS, CONFLICT_SOLVER
}
