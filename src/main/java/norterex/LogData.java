package norterex;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The Log's loaded state of a repository's index: its file rows and, by directory, the directory entries.
 */
public final class LogData {
	@NotNull
	private final Repository3 repository;
	@NotNull
	private final Collection logDirs;
	@NotNull
	private final Map filesByDir;

	public LogData(@NotNull Repository3 repository, @NotNull Collection logDirs, @NotNull Map filesByDir) {
		this.repository = repository;
		this.logDirs = logDirs;
		this.filesByDir = filesByDir;
	}

	@NotNull
	public Repository3 getRepository() {
		return repository;
	}

	@NotNull
	public Collection getLogDirs() {
		return logDirs;
	}

	@NotNull
	public Map getFilesByDir() {
		return filesByDir;
	}
}
