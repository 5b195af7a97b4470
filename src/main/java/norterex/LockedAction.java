package norterex;

/**
 * Work a Log loader does while it holds its lock.
 */
interface LockedAction {
	void run() throws GitException;
}
