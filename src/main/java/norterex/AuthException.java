package norterex;

import org.jetbrains.annotations.NotNull;

public class AuthException extends GitException {
	public AuthException() {
		super("The operation was cancelled.");
	}

	public AuthException(Throwable cause) {
		super(cause);
	}

	/**
	 * Fails where the user has cancelled the authentication the flags stand for.
	 */
	public static void check(@NotNull ProtocolFlags flags) throws AuthException {
		if (flags.isCancelled()) {
			throw new AuthException();
		}
	}
}
