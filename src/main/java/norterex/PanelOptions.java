package norterex;

/**
 * How a provider's panel is shown.
 */
public interface PanelOptions {
}
