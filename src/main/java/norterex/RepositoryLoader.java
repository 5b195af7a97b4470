package norterex;

/**
 * Loads the repositories of the overview.
 */
public class RepositoryLoader {
	private final boolean initializedSubmodulesOnly;

	public RepositoryLoader(boolean initializedSubmodulesOnly) {
		this.initializedSubmodulesOnly = initializedSubmodulesOnly;
	}

	/**
	 * Whether only the checked-out submodules count as part of a repository.
	 */
	public boolean getScanMode() {
		return initializedSubmodulesOnly;
	}
}
