package norterex;

/**
 * Draws the commit graph of the log.
 */
public interface GraphRenderer {
}
