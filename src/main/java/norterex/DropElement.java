package norterex;

/**
 * An element of a view that something can be dropped on.
 */
public interface DropElement {
}
