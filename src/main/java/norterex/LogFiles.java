package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the Log's Files view shows: the file rows of a repository and, by directory path, the directory entries.
 */
public final class LogFiles {
	@Nullable
	private final Repository3 repository;
	@NotNull
	private final List rows;
	@NotNull
	private final Map filesByDir;

	public LogFiles(@Nullable Repository3 repository, @NotNull List rows, @NotNull Map filesByDir) {
		this.repository = repository;
		this.rows = rows;
		this.filesByDir = filesByDir;
	}

	/**
	 * No files, for the repository or for none.
	 */
	@NotNull
	public static LogFiles of(@Nullable Repository3 repository) {
		return new LogFiles(repository, Collections.emptyList(), Collections.emptyMap());
	}

	@NotNull
	public List getRows() {
		return rows;
	}

	@NotNull
	public Map getFilesByDir() {
		return filesByDir;
	}
}
