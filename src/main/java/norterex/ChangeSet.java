package norterex;

/**
 * The changed paths of a repository that a change model covers.
 */
public class ChangeSet {
}
