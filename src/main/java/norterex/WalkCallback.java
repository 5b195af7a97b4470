package norterex;

/**
 * Receives the files of a tree walk; the walk asks it between files whether to stop.
 */
public interface WalkCallback {
	void accept(WalkEntry walkEntry);

	void checkCancelled() throws AuthException;
}
