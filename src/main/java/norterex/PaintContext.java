package norterex;

/**
 * The colours and fonts an item is painted with.
 */
public interface PaintContext {
}
