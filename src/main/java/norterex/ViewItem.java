package norterex;

/**
 * An item of a provider's view that can be painted or dropped.
 */
public interface ViewItem {
}
