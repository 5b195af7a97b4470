package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which elements of a filtered view are shown.
 */
public interface ElementFilter {
	/**
	 * Whether the element or one of its descendants passes.
	 */
	boolean accepts(@NotNull FilterElement forest);

	/**
	 * Whether the node passes, or null where the node alone does not decide it.
	 */
	Boolean evaluate(@NotNull FilterNode node);

	boolean matches(@NotNull FilterNode node);

	/**
	 * Shows the group's elements that pass, hides the others.
	 */
	void process(@NotNull FilterGroup forest);
}
