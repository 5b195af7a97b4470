package norterex;

import java.io.IOException;

/**
 * The server asks for a second authentication factor, which a login with account and password
 * can't give.
 */
public class TwoFactorRequiredException extends IOException {
	public TwoFactorRequiredException(String message) {
		super(message);
	}
}
