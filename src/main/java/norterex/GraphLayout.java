package norterex;

/**
 * The lanes a log view's commit graph is drawn in.
 */
public interface GraphLayout {
}
