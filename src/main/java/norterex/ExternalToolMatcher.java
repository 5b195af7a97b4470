package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The external tools the user has configured for opening files, each for a file name pattern; a
 * pattern ending in '/' is for directories.
 */
public final class ExternalToolMatcher {
	@NotNull
	private final ToolEnvironment environment;
	private final List<String> patterns = new ArrayList<>();
	private final List<ExternalTool> tools = new ArrayList<>();

	public ExternalToolMatcher(@NotNull ToolEnvironment environment) {
		this.environment = environment;
	}

	public void add(@NotNull String pattern, @NotNull ExternalTool tool) {
		patterns.add(pattern);
		tools.add(tool);
	}

	/**
	 * The first tool whose pattern matches the name.
	 */
	@Nullable
	public ExternalTool findTool(@NotNull String name, boolean isFile) {
		for (int i = 0; i < patterns.size(); i++) {
			final String pattern = patterns.get(i);
			final boolean forDirectory = pattern.endsWith("/");
			if (forDirectory != isFile && DiffTool.matches(forDirectory ? pattern.substring(0, pattern.length() - 1) : pattern, name)) {
				return tools.get(i);
			}
		}
		return null;
	}

	@NotNull
	public ToolEnvironment getEnvironment() {
		return environment;
	}
}
