/*
 * Which version checkout gives conflicted paths: ours, theirs, or the recreated conflict with
 * markers.
 */
package norterex;

public enum ConflictSide {
	ours, theirs, conflict
}
