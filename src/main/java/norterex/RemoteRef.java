package norterex;

/**
 * The repository at a hosting service that a remote of a local repository points to.
 */
public class RemoteRef {
}
