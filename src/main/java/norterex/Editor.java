package norterex;

/**
 * A control of a dialog whose value the user changes.
 */
public interface Editor {
}
