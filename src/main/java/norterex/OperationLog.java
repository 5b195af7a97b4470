package norterex;

public interface OperationLog {
	/**
	 * Whether the integration of hosting services is switched on in the Preferences.
	 */
	boolean isEnabled();
}
