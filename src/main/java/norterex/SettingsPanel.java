package norterex;

/**
 * The settings page of a bug tracker.
 */
public interface SettingsPanel {
}
