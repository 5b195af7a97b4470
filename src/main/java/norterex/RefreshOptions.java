package norterex;

/**
 * How a local refresh of the repository model runs; {@link #DEFAULT} as the model is set up.
 */
public final class RefreshOptions {
	public static final RefreshOptions DEFAULT = new RefreshOptions();

	private RefreshOptions() {
	}
}
