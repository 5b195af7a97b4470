package norterex;

/**
 * Thrown when the user stopped a running git command.
 */
public class OperationCancelledException extends GitException {
	public OperationCancelledException() {
		super("The operation was cancelled.");
	}
}
