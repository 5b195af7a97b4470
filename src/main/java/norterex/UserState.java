package norterex;

/**
 * The state the user left the application's workspace in.
 */
public interface UserState {
}
