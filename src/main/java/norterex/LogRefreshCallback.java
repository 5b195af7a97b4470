package norterex;

/**
 * Asked by a Log graph to refresh what it is shown from before a reveal loads the graph anew.
 */
public interface LogRefreshCallback {
	void refresh(boolean force);
}
