package norterex;

/**
 * What a checkout can start from: a ref, or a commit given by its id.
 */
public interface Resolvable extends RevisionSpec {
}
