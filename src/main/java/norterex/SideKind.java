package norterex;

/**
 * Which content of a compare a file change has: the left (old) one only, the right (local) one, or both.
 */
public enum SideKind {
	LEFT, RIGHT, BOTH
}
