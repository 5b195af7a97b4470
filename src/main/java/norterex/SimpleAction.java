package norterex;

/**
 * What runs once the user has confirmed.
 */
public abstract class SimpleAction {
	protected abstract void run();
}
