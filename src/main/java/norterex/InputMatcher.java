package norterex;

/**
 * Tells whether a text the user typed matches an item's label.
 */
public interface InputMatcher {
}
