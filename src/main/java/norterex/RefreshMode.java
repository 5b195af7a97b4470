package norterex;

/**
 * How a refresh reloads a view: on and DEFAULT reload showing intermediate results, RESET starts
 * the view over, NO_INTERMEDIATE_UPDATES shows only the final result.
 */
public enum RefreshMode {
	on(true),
	DEFAULT(true),
	RESET(true),
	NO_INTERMEDIATE_UPDATES(false);

	private final boolean incremental;

	RefreshMode(boolean incremental) {
		this.incremental = incremental;
	}

	/**
	 * Whether results loaded so far are shown before the load completes.
	 */
	public boolean isIncremental() {
		return incremental;
	}
}
