package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names the menu item of an action, such as "Repository > Commit", for texts that point the user
 * to it.
 */
public interface LabelProvider {
	@Nullable
	String getMenuItemName(@NotNull ActionId id);
}
