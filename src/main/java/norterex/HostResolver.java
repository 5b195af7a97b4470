package norterex;

/**
 * Resolves the hosting service a remote belongs to.
 */
public interface HostResolver {
}
