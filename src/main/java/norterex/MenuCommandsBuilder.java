package norterex;

/**
 * Builds the menu items of the commands from their keys.
 */
public interface MenuCommandsBuilder {
}
