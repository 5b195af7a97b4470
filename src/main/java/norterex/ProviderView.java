package norterex;

/**
 * A view a hosting provider shows for a repository.
 */
public interface ProviderView {
}
