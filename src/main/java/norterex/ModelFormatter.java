package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the toolbar of a panel in the Log window.
 */
interface ModelFormatter {
	@NotNull
	ModelToolbar create(@NotNull TabOwner owner);
}
