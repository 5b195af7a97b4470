package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a repository window's tools, file table menu and branch selection find the application's services through.
 */
public interface Lookup {
	/**
	 * The tools the user has configured for the Tools menu, in their order.
	 */
	@NotNull
	List<ToolDefinition> getTools();
}
