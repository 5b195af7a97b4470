package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The diff tools the user has configured, in their order; the built-in compare for files no tool is for.
 */
public final class DiffToolRegistry {
	private final List<DiffTool> tools;

	public DiffToolRegistry(@NotNull List<DiffTool> tools) {
		this.tools = new ArrayList<>(tools);
	}

	/**
	 * The first tool for the file name; for "" the first tool for any file.
	 */
	@NotNull
	public DiffTool getTool(@NotNull String name) {
		for (DiffTool tool : tools) {
			if (name.isEmpty() ? tool.getDefinition().getPatterns().contains(DiffTool.ANY_FILE.getPattern()) : matches(tool, name)) {
				return tool;
			}
		}
		return DiffTool.BUILT_IN;
	}

	/**
	 * All tools for the file name, or the built-in compare alone.
	 */
	@NotNull
	public List<DiffTool> getMatchingTools(@NotNull String name) {
		final List<DiffTool> result = new ArrayList<>();
		for (DiffTool tool : tools) {
			if (matches(tool, name)) {
				result.add(tool);
			}
		}
		if (result.isEmpty()) {
			result.add(DiffTool.BUILT_IN);
		}
		return result;
	}

	private static boolean matches(@NotNull DiffTool tool, @NotNull String name) {
		for (String pattern : tool.getDefinition().getPatterns()) {
			if (DiffTool.matches(pattern, name)) {
				return true;
			}
		}
		return false;
	}
}
