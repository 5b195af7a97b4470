package norterex;

/**
 * Where the program's settings are kept between runs.
 */
public interface SettingsStore {
}
