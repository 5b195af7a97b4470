package norterex;

/**
 * What the application's windows show, as the git settings keep it.
 */
public interface DisplayState {
}
