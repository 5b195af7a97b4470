package norterex;

/**
 * The state of the user's work with the open repositories, shared by the views that show it.
 */
public class Session {
	/**
	 * The commit header shows the hash and the committer.
	 */
	public static final int HEADER_MODE = 1;
}
