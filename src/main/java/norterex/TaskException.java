/*
 * Checked exception wrapping the cause a background task failed with.
 */
package norterex;

public class TaskException extends Exception {
	public TaskException(Throwable cause) {
		super(cause);
	}
}
