package norterex;

/**
 * An action run on the UI thread in answer to a user's gesture in a view.
 */
public interface UiAction extends Runnable {
}
