package norterex;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes the review entries a repository keeps.
 */
public final class ReviewUtil {
	private ReviewUtil() {
	}

	/**
	 * The reviews of the repository; null where it has no git directory.
	 */
	@Nullable
	public static ReviewSet getReviewSet(@NotNull CommitRequest git) {
		final Path gitDirectory = git.getGitDirectory();
		return gitDirectory != null ? new ReviewSet(gitDirectory.resolve("norterex").resolve("reviews")) : null;
	}

	/**
	 * The stored entries, limited to those of the pull request, the commit, the file and the author that are given,
	 * without the excluded ones.
	 */
	@NotNull
	public static List<ReviewEntry> loadEntries(@Nullable ReviewId key, @Nullable CommitId commit, @Nullable String path, @NotNull Set<ReviewId> excluded, @Nullable Author author, @NotNull CommitRequest git) throws GitException {
		final List<ReviewEntry> entries = new ArrayList<>();
		final ReviewSet set = getReviewSet(git);
		if (set == null || !Files.isDirectory(set.getDirectory())) {
			return entries;
		}
		try (DirectoryStream<Path> files = Files.newDirectoryStream(set.getDirectory(), "*.properties")) {
			for (Path file : files) {
				final ReviewEntry entry = read(file);
				if ((key == null || key.equals(entry.getKey()))
						&& (commit == null || Objects.equals(commit, entry.getCommitId()))
						&& (path == null || path.equals(entry.getFilePath()))
						&& !excluded.contains(entry.getId())
						&& (author == null || author.getEmail().equals(entry.getAuthor().getEmail()))) {
					entries.add(entry);
				}
			}
		}
		catch (IOException e) {
			throw new GitException("Cannot read the reviews in " + set.getDirectory(), e);
		}
		return entries;
	}

	/**
	 * Writes the entry, replacing the stored one with its id.
	 */
	public static void store(@NotNull ReviewSet set, @NotNull ReviewEntry entry) throws GitException {
		try {
			Files.createDirectories(set.getDirectory());
			try (Writer writer = Files.newBufferedWriter(set.getFile(entry.getId()), StandardCharsets.UTF_8)) {
				entry.getProperties().store(writer, null);
			}
		}
		catch (IOException e) {
			throw new GitException("Cannot write the review entry " + entry.getId(), e);
		}
	}

	@NotNull
	private static ReviewEntry read(@NotNull Path file) throws IOException {
		final Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		return new ReviewEntry(properties);
	}
}
