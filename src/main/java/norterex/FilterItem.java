package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An entry of the Log's ref filter menu.
 */
public interface FilterItem {
	@NotNull
	String getLabel();
}
