package norterex;

/**
 * The id of a git object (a blob, a tree, a submodule's commit); {@link CommitId} is one.
 */
public interface ObjectType {
}
