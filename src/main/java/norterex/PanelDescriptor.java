package norterex;

/**
 * A panel a window's layout places: the changes, the branches, the output or a filter.
 */
public interface PanelDescriptor {
}
