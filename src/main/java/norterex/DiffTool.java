/*
 * Describes one of three diff tools: the built-in compare, which has no command and is no system
 * opener; an external program run from a command; or the system's opener for a file type. Each
 * tool carries the file name patterns it serves. The static helpers match names against those
 * patterns and build deferred Invocations. createCompareCommand writes the files, titles and
 * encodings into the caller's map at once, but launches the command only when the returned
 * Invocation is executed.
 */
package norterex;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A diff tool: the built-in compare window, a configured external program, or the system's program for the file type.
 */
public final class DiffTool {
	/**
	 * matches tests this pattern by string equality before any glob is built.
	 */
	public static final FilePattern ANY_FILE = new FilePattern("*");

	public static final ToolArgument LEFT = new ToolArgument("left", "Left File");
	public static final ToolArgument LEFT_TITLE = new ToolArgument("leftTitle", "Left Title");
	public static final ToolArgument LEFT_ENCODING = new ToolArgument("leftEncoding", "Left Encoding");
	public static final ToolArgument RIGHT = new ToolArgument("right", "Right File");
	public static final ToolArgument RIGHT_TITLE = new ToolArgument("rightTitle", "Right Title");
	public static final ToolArgument RIGHT_ENCODING = new ToolArgument("rightEncoding", "Right Encoding");
	public static final ToolArgument BASE = new ToolArgument("base", "Base File");
	public static final ToolArgument BASE_TITLE = new ToolArgument("baseTitle", "Base Title");
	public static final ToolArgument BASE_ENCODING = new ToolArgument("baseEncoding", "Base Encoding");

	/**
	 * Both isExternal and isSystemOpener are false here, and its "*" pattern covers every name.
	 */
	public static final DiffTool BUILT_IN = new DiffTool("Built-in File Compare", null, false, List.of(ANY_FILE.getPattern()));

	@NotNull
	private final String name;
	@Nullable
	private final ToolCommand command;
	private final boolean systemOpener;
	@NotNull
	private final Definition definition;

	private DiffTool(@NotNull String name, @Nullable ToolCommand command, boolean systemOpener, @NotNull List<String> patterns) {
		this.name = name;
		this.command = command;
		this.systemOpener = systemOpener;
		this.definition = new Definition(patterns);
	}

	@NotNull
	public static DiffTool external(@NotNull String name, @NotNull ToolCommand command, @NotNull List<String> patterns) {
		return new DiffTool(name, command, false, patterns);
	}

	@NotNull
	public static DiffTool systemOpener(@NotNull String name, @NotNull List<String> patterns) {
		return new DiffTool(name, null, true, patterns);
	}

	@NotNull
	public String getName() {
		return name;
	}

	/**
	 * This is true only for tools made by external, since the other two kinds have a null command.
	 */
	public boolean isExternal() {
		return command != null;
	}

	public boolean isSystemOpener() {
		return systemOpener;
	}

	@NotNull
	public Definition getDefinition() {
		return definition;
	}

	/**
	 * Whether the glob pattern matches the file name; "*" matches every name.
	 */
	public static boolean matches(@NotNull String pattern, @NotNull String name) {
		// A name other than "*" is tested as a glob on the default file system against the name
		// taken as a path. "*.txt" matches "a.txt" but not "dir/a.txt", because "*" stops at
		// directory separators.
		return pattern.equals(ANY_FILE.getPattern()) || FileSystems.getDefault().getPathMatcher("glob:" + pattern).matches(Path.of(name));
	}

	/**
	 * Starts the external tool on the two (or three) files; each file, title and encoding is a variable of its command line.
	 */
	@NotNull
	public static Invocation createCompareCommand(@NotNull DiffTool type, @NotNull Path left, @NotNull String leftTitle, @Nullable String leftEncoding,
	                                              @NotNull Path right, @NotNull String rightTitle, @Nullable String rightEncoding,
	                                              @Nullable Path base, @Nullable String baseTitle, @Nullable String baseEncoding,
	                                              @NotNull ProgressMonitor progress, @NotNull Map environment) {
		// The caller's map is filled here, before the Invocation runs. Files and titles are always
		// put, and the encodings and base only when non-null.
		LEFT.putValue(left.toString(), environment);
		LEFT_TITLE.putValue(leftTitle, environment);
		RIGHT.putValue(right.toString(), environment);
		RIGHT_TITLE.putValue(rightTitle, environment);
		putIfSet(LEFT_ENCODING, leftEncoding, environment);
		putIfSet(RIGHT_ENCODING, rightEncoding, environment);
		putIfSet(BASE, base != null ? base.toString() : null, environment);
		putIfSet(BASE_TITLE, baseTitle, environment);
		putIfSet(BASE_ENCODING, baseEncoding, environment);
		// Nothing is launched until execute is called on the result.
		return () -> {
			try {
				// Check.notNull rejects a tool without a command, so only external tools launch
				// here. The working directory is the folder holding the left file's absolute path.
				Check.notNull(type.command).launch(Sorting.sorted(environment), null, null, null, left.toAbsolutePath().getParent());
			}
			catch (IOException e) {
				// A launch failure becomes an error dialog instead of an exception. String.valueOf
				// turns a null message into "null".
				MessageDialogs.showError("sgDiffToolFailed", "File Compare", "'" + type.name + "' could not be started.", String.valueOf(e.getMessage()), false, progress);
			}
		};
	}

	/**
	 * Opens the file in the program the system has for its type.
	 */
	@NotNull
	public static Invocation createOpenCommand(@NotNull DiffTool type, @NotNull Path file, @NotNull ProgressMonitor progress) {
		return () -> {
			// Program.launch returns false when the system has no program for the file. The error
			// then names the tool in its details.
			if (!Program.launch(file.toAbsolutePath().toString())) {
				MessageDialogs.showError("sgDiffToolOpenFailed", "File Compare", "No program could open '" + file.getFileName() + "'.", type.name, false, progress);
			}
		};
	}

	private static void putIfSet(@NotNull ToolArgument argument, @Nullable String value, @NotNull Map environment) {
		// A null value puts nothing, so an entry already in the map stays as it was.
		if (value != null) {
			argument.putValue(value, environment);
		}
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * The file name patterns a tool is for.
	 */
	public static final class Definition {
		private final List<String> patterns;

		Definition(@NotNull List<String> patterns) {
			// The patterns are copied, so later changes to the caller's list do not reach the
			// definition.
			this.patterns = new ArrayList<>(patterns);
		}

		@NotNull
		public List<String> getPatterns() {
			// Callers get the held list itself, not another copy.
			return patterns;
		}
	}

	public static final class FilePattern {
		@NotNull
		private final String pattern;

		FilePattern(@NotNull String pattern) {
			this.pattern = pattern;
		}

		@NotNull
		public String getPattern() {
			return pattern;
		}
	}

	/**
	 * An action built now and run later by calling execute.
	 */
	@FunctionalInterface
	public interface Invocation {
		void execute();
	}
}
