package norterex;

/**
 * Checks the user's commercial licence while the program runs.
 */
public interface LicenseChecker {
}
