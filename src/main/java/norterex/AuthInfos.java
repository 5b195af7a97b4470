package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Makes what a git session authenticates with.
 */
public final class AuthInfos {
	private AuthInfos() {
	}

	/**
	 * For a session whose commands report to monitor; a session without one (a multi-threaded one) can't ask the user.
	 */
	public static AuthInfo create(@Nullable ProgressMonitor monitor) {
		return () -> monitor;
	}
}
