package norterex;

/**
 * Where a comment task is started from.
 */
public interface RunEnvironment {
}
