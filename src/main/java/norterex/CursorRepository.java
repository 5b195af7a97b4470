package norterex;

/**
 * Hands a commit net the repository a refresh reads.
 */
@FunctionalInterface
public interface CursorRepository extends RepoProvider {
}
