package norterex;

/**
 * Which items a provider's list shows.
 */
public interface ListFilter {
}
