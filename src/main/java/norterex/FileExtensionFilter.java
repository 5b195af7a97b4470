package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A filter of a file dialog: its name and the pattern of the file names it shows.
 */
public class FileExtensionFilter {
	private final String name;
	private final String pattern;

	public FileExtensionFilter(@NotNull String name, @NotNull String pattern) {
		this.name = name;
		this.pattern = pattern;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public String getPattern() {
		return pattern;
	}
}
