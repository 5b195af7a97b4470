package norterex;

public class AuthException extends GitException {
	public AuthException() {
		super("The operation was cancelled.");
	}

	public AuthException(Throwable cause) {
		super(cause);
	}
}
