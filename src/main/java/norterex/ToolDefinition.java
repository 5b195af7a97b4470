package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A tool the user has configured for the Tools menu.
 */
public interface ToolDefinition {
	@NotNull
	String getLabel();

	/**
	 * The program and its arguments, run in a repository's directory.
	 */
	@NotNull
	List<String> getCommand();
}
