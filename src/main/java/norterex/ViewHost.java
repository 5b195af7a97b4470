package norterex;

/**
 * The place that holds a provider's view.
 */
public interface ViewHost {
}
