package norterex;

/**
 * The settings that decide what the program reports about itself.
 */
public interface SettingsView {
    /**
     * Whether the program may send reports of its errors.
     */
    boolean isBugReportingEnabled();
}
