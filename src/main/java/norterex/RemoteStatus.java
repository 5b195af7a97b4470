package norterex;

/**
 * The status the application's licence reports.
 */
public interface RemoteStatus {
}
