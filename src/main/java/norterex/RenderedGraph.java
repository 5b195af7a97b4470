package norterex;

/**
 * The commit graph laid out for drawing.
 */
public interface RenderedGraph {
}
