package norterex;

/**
 * The application context as the handlers of its events reach it.
 */
public interface ContextHandler {
}
