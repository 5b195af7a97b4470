package norterex;

/**
 * What a window offers the actions of its selection to work on.
 */
public interface Selectable {
}
