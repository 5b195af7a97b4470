/*
 * Derives new visible lines from an alignment and the current visible lines, never returning null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface Initializer
{
	@NotNull
	VisibleLines initialize(@NotNull DiffAlignment alignment, @NotNull VisibleLines visible);
}
