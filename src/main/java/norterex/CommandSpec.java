package norterex;

/**
 * How comments are sent to the hosting service.
 */
public interface CommandSpec {
	CommandSpec DEFAULT = Options.DEFAULT;
}
