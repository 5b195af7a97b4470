package norterex;

/**
 * The action a window made for a configured tool, shown in its Tools menu.
 */
public interface ToolActionHandle {
}
