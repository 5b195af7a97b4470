package norterex;

/**
 * The kinds of refs the log shows, such as branches, tags or remote branches.
 */
public interface RefNamespace {
}
