package norterex;

/**
 * Base of the view listeners.
 */
public abstract class ViewListenerAdapter implements ViewListener {
}
