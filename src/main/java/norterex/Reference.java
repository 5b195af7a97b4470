package norterex;

/**
 * A hosted repository that comments and pull requests can refer to.
 */
public interface Reference {
}
