package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the icon to show.
 */
public interface IconProvider {
	@NotNull
	IconImage getIcon();
}
