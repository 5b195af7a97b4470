package norterex;

/**
 * What the working-tree version of a conflicted file (or the checked-out commit of a conflicted submodule) equals:
 * our side, their side or neither.
 */
public enum ResolveMode {
	equalsOurs, equalsTheirs, unequal
}
