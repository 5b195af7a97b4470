package norterex;

/**
 * Writes the state behind a computation, for the log.
 */
public interface DiagnosticsProvider {
	void appendDetails(StringBuilder output);
}
