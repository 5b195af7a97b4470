package norterex;

public class AuthException extends GitException {
	public AuthException(Throwable cause) {
		super(cause);
	}
}
