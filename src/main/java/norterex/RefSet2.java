package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

/**
 * The ref patterns (such as "refs/tags/release/") whose refs are grouped together.
 */
public final class RefSet2 {
	private static final String SECTION = "norterex";
	private static final String NAME = "refgroup";

	private final List<String> patterns;

	public RefSet2(@NotNull List<String> patterns) {
		this.patterns = Collections.unmodifiableList(new ArrayList<>(patterns));
	}

	/**
	 * Reads the patterns; the callback is run if the configuration lists a pattern twice, which is dropped.
	 */
	@NotNull
	public static RefSet2 load(@NotNull Config config, @NotNull Runnable onDuplicate) {
		final List<String> patterns = new ArrayList<>();
		for (String pattern : config.getStringList(SECTION, null, NAME)) {
			if (patterns.contains(pattern)) {
				onDuplicate.run();
			} else {
				patterns.add(pattern);
			}
		}
		return new RefSet2(patterns);
	}

	public static void store(@NotNull Config config, @NotNull RefSet2 refs) {
		if (refs.patterns.isEmpty()) {
			config.unset(SECTION, null, NAME);
		} else {
			config.setStringList(SECTION, null, NAME, refs.patterns);
		}
	}

	@NotNull
	public static RefSet2 parse(@NotNull String text) {
		final List<String> patterns = new ArrayList<>();
		for (String line : Arrays.asList(text.split("\\R"))) {
			if (!line.trim().isEmpty() && !patterns.contains(line.trim())) {
				patterns.add(line.trim());
			}
		}
		return new RefSet2(patterns);
	}

	@NotNull
	public List<String> getPatterns() {
		return patterns;
	}
}
