/*
 * A git failure that also keeps the process's exit code.
 */
package norterex;

public class ExitCodeException extends GitException {
	private final int exitCode;

	public ExitCodeException(String message, int exitCode) {
		super(message);
		this.exitCode = exitCode;
	}
}
