package norterex;

/**
 * The repository model's switches, read from the environment's defaults.
 */
public final class ModelDefaults {
	public static final ModelDefaults DEFAULTS = new ModelDefaults(true);
	public static final ModelDefaults SCAN_NESTED = new ModelDefaults(EnvDefaults.getBoolean("model.scanNested", true));

	private final boolean enabled;

	private ModelDefaults(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
