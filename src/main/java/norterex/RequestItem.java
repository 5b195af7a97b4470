package norterex;

/**
 * Which row of the working tree a reveal request selects.
 */
public enum RequestItem {
	DEFAULT
}
