package norterex;

/**
 * How a git process ended.
 */
public enum FailureType {
	success, failure_authentication, failure_other
}
