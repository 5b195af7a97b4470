package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The files a file dialog offers: a description and the file name patterns.
 */
public final class DialogFilter {
	private final String name;
	private final String[] patterns;

	public DialogFilter(@NotNull String name, @NotNull String... patterns) {
		this.name = name;
		this.patterns = patterns.length > 0 ? patterns : new String[] {"*"};
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public String[] getPatterns() {
		return patterns.clone();
	}
}
