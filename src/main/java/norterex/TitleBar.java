package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a view shows its title, such as the tab of the Log's Commits view.
 */
public interface TitleBar {
	void setTitle(@NotNull String title);
}
