/*
 * Holds a merge tool's command, or none for the built-in solver, and runs an external tool. launch
 * writes the local, remote and base versions into a new temporary directory. It passes their
 * paths, the merged path and the title to the command as variables, waits for the process, and
 * removes the temporary files afterwards.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A merge tool: gets the local, remote and base versions in temporary files, and the merged file to write.
 */
public final class ConflictSolverTool {
	/**
	 * These arguments name the variables that the command's text can refer to.
	 */
	public static final ToolArgument LOCAL = new ToolArgument("local", "Local File");
	public static final ToolArgument REMOTE = new ToolArgument("remote", "Remote File");
	public static final ToolArgument BASE = new ToolArgument("base", "Base File");
	public static final ToolArgument MERGED = new ToolArgument("merged", "Merged File");
	public static final ToolArgument TITLE = new ToolArgument("title", "Title");

	/**
	 * The built-in conflict solver.
	 */
	public static final ConflictSolverTool BUILT_IN = new ConflictSolverTool(null);

	@Nullable
	private final ToolCommand command;

	/**
	 * A null command stands for the built-in solver; launch needs a command, and isExternal tells
	 * whether there is one.
	 */
	public ConflictSolverTool(@Nullable ToolCommand command) {
		this.command = command;
	}

	public boolean isExternal() {
		return command != null;
	}

	/**
	 * Runs the merge tool to its end; returns whether it ended successfully.
	 */
	public boolean launch(@NotNull ConflictSources sources, @NotNull String mergedPath, @NotNull String title, @NotNull ProgressMonitor progress) throws IOException {
		final Path merged = Path.of(mergedPath);
		final Path directory = Files.createTempDirectory("norterex-merge");
		try {
			final Map variables = new TreeMap();
			LOCAL.putValue(write(directory, "LOCAL", merged, sources.getLeftContent()), variables);
			REMOTE.putValue(write(directory, "REMOTE", merged, sources.getRightContent()), variables);
			BASE.putValue(write(directory, "BASE", merged, sources.getBaseContent()), variables);
			MERGED.putValue(mergedPath, variables);
			TITLE.putValue(title, variables);
			// The tool runs in the merged file's directory.
			final Process process = Check.notNull(command).start(variables, null, null, merged.getParent());
			// Polling every 100 ms lets a cancel be seen within about that time; the process is
			// then destroyed, and whatever it had written to the merged file stays.
			while (!process.waitFor(100, java.util.concurrent.TimeUnit.MILLISECONDS)) {
				if (progress.isCancelled()) {
					process.destroy();
					return false;
				}
			}
			// Only exit code 0 counts as success.
			return process.exitValue() == 0;
		}
		catch (InterruptedException e) {
			// The interrupt flag is restored for the caller, and an interrupted wait counts as
			// failure.
			Thread.currentThread().interrupt();
			return false;
		}
		finally {
			// Runs even after a failure or cancel: the three written files are deleted first, then
			// the directory, which must be empty by then.
			try (var stream = Files.list(directory)) {
				for (Path file : (Iterable<Path>) stream::iterator) {
					Files.deleteIfExists(file);
				}
			}
			Files.deleteIfExists(directory);
		}
	}

	@NotNull
	private static String write(@NotNull Path directory, @NotNull String stage, @NotNull Path merged, @Nullable byte[] content) throws IOException {
		// Keeping the merged file's name keeps its extension, e.g. LOCAL_a.txt, next to
		// REMOTE_a.txt and BASE_a.txt.
		final Path file = directory.resolve(stage + "_" + merged.getFileName());
		// A stage the conflict lacks is written as an empty file, so the tool still gets all three
		// paths.
		Files.write(file, content != null ? content : new byte[0]);
		return file.toString();
	}
}
