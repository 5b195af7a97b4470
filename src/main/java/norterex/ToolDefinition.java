package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A tool the user has configured for the Tools menu.
 */
public interface ToolDefinition {
	@NotNull
	String getLabel();
}
