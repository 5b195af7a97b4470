package norterex;

/**
 * The repository environment a change list was made for.
 */
public interface ChangeEnvironment {
}
