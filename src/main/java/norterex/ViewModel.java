package norterex;

/**
 * The view state of a chooser's window.
 */
public interface ViewModel {
}
