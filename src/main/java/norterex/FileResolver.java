package norterex;

/**
 * Finds the files an external tool works on.
 */
public interface FileResolver {
}
