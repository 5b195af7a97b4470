package norterex;

/**
 * Tells how the application is installed.
 */
public interface InstallInfo {
}
