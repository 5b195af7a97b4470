/*
 * Reports that a needed executable is not configured or does not exist. The factories build those
 * two messages, and wrap turns a shell failure into one of these with the same message, keeping
 * the failure as its cause.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class NotInstalledException extends GitException {
	public NotInstalledException(String message) {
		super(message);
	}

	public NotInstalledException(String message, Throwable cause) {
		super(message, cause);
	}

	@NotNull
	public static NotInstalledException wrap(@NotNull ShellException e) {
		return new NotInstalledException(e.getMessage(), e);
	}

	@NotNull
	public static NotInstalledException forName(@NotNull String name) {
		return new NotInstalledException("No " + name + " executable is configured.");
	}

	@NotNull
	public static NotInstalledException missing(@NotNull String name) {
		return new NotInstalledException("The " + name + " executable does not exist.");
	}
}
