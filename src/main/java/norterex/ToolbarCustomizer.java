package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Sets up a window's main toolbar, such as the action of its menu button.
 */
@FunctionalInterface
public interface ToolbarCustomizer {
	void customize(@NotNull ToolbarDecorator toolbar);
}
