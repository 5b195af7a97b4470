package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import java.io.IOException;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ref patterns (such as "refs/tags/release/") whose refs are grouped together. The left patterns
 * group branches (local or remote), the right ones all other refs.
 */
public final class RefSet2 {
	private static final String SECTION = "norterex";
	private static final String NAME = "refgroup";

	public static final RefSet2 EMPTY = new RefSet2(Collections.emptyList());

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

	/**
	 * The patterns the repository's configuration names.
	 */
	@NotNull
	@SneakyThrows
	public static RefSet2 of(@NotNull GitRepository2 repository) {
		final FileBasedConfig config = new FileBasedConfig(repository.getAdminDirectory().resolve("config").toFile(), FS.DETECTED);
		try {
			config.load();
		} catch (IOException | ConfigInvalidException e) {
			throw new GitException(e);
		}
		return load(config, () -> {
		});
	}

	/**
	 * The format of the refs the pattern groups: its "name" group is the part after the pattern.
	 */
	@NotNull
	public RefPattern forKey(@NotNull String pattern) {
		return new RefPattern(Pattern.quote(pattern) + "(?<name>.*)");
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
	public static RefSet2 of(@NotNull GitRepository repository) {
		return load(repository.getRepositoryHandle().getRepository().getConfig(), () -> {
		});
	}

	public boolean hasRefs() {
		return !patterns.isEmpty();
	}

	@NotNull
	public List<String> getPatterns() {
		return patterns;
	}

	@NotNull
	public static RefSet2 create(@NotNull List left, @NotNull List right) {
		final List<String> patterns = new ArrayList<>(left);
		patterns.addAll(right);
		return new RefSet2(patterns);
	}

	@NotNull
	public List<String> getLeft() {
		return select(true);
	}

	@NotNull
	public List<String> getRight() {
		return select(false);
	}

	/**
	 * The branch pattern that groups the ref, paired with the ref's name.
	 */
	@Nullable
	public EnvPair findLeft(@NotNull RefName name) {
		return find(name, getLeft());
	}

	@Nullable
	public EnvPair findRight(@NotNull RefName name) {
		return find(name, getRight());
	}

	@Nullable
	private static EnvPair find(@NotNull RefName name, @NotNull List<String> patterns) {
		for (String pattern : patterns) {
			if (name.getFullName().startsWith(pattern)) {
				return new EnvPair(name, pattern);
			}
		}
		return null;
	}

	/**
	 * Whether a pattern of the set groups the ref; a ref without a name is in no set.
	 */
	public static boolean contains(@Nullable RefName name, @NotNull RefSet2 refs) {
		return name != null && find(name, refs.patterns) != null;
	}

	@NotNull
	private List<String> select(boolean branches) {
		final List<String> result = new ArrayList<>();
		for (String pattern : patterns) {
			if ((pattern.startsWith("refs/heads/") || pattern.startsWith("refs/remotes/")) == branches) {
				result.add(pattern);
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RefSet2 && ((RefSet2) obj).patterns.equals(patterns);
	}

	@Override
	public int hashCode() {
		return patterns.hashCode();
	}
}
