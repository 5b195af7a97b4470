package norterex;

/**
 * Reloads a pull request after it was changed on the server.
 */
public interface Refresher {
	void refresh(long pullRequestId);
}
