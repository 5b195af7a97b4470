package norterex;

/**
 * The local branch a log view is on.
 */
public interface LocalRef {
}
