package norterex;

/**
 * What the application's windows show, as the windows read it.
 */
public interface DisplayStateView {
}
