package norterex;

/**
 * The status of the application's remote services.
 */
public interface RemoteStatus {
}
