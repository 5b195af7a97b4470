package norterex;

/**
 * Which side of a merge a conflicted file's content equals.
 */
public enum MergeType {
	equalsOurs, equalsTheirs
}
