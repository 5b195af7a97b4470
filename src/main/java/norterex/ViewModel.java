package norterex;

/**
 * The model a chooser's views observe; the window's settings registry is the one.
 */
public interface ViewModel {
}
