package norterex;

/**
 * A context that is released when the application closes.
 */
public interface Disposable {
}
