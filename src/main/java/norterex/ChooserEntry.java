package norterex;

/**
 * The entry of a chooser that a progress tracker belongs to.
 */
public interface ChooserEntry {
}
