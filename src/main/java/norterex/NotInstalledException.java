package norterex;

public class NotInstalledException extends GitException {
	public NotInstalledException(String message) {
		super(message);
	}
}
