package norterex;

/**
 * A view of a repository's pull-request comments that a provider opens.
 */
public interface RepoView {
}
