package norterex;

/**
 * An item of the Log's comment area that can be painted, edited or have a context menu.
 */
public interface Action {
}
