package norterex;

/**
 * Whether the user asked for a join, or it runs because the program is idle.
 */
public enum JoinMode {
	MANUAL, IDLE
}
