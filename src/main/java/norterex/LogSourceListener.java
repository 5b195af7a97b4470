package norterex;

/**
 * Told when the Log switches between showing the refs of HEAD only and showing all refs.
 */
public interface LogSourceListener {
	void headOnlyChanged(boolean headOnly);
}
