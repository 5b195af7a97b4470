/*
 * Turns a tool's executable and argument templates into a running process. buildArguments first
 * checks that the executable exists, then puts it first and replaces each ${key} in the arguments
 * with its value from the variables map. start hands that array to ProcessBuilder together with
 * the working directory, the environment hook and the term variable, and discards all output.
 * launch calls start and, when given a timeout, waits up to that long.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The command line of a configured tool: an executable and arguments in which ${key} stands for a variable.
 */
public final class ToolCommand {
	/**
	 * Group 1 is the name between the braces; "+" means "${}" is not a variable and stays as
	 * written. For example "--dir=${repo}" with repo "/r" gives "--dir=/r".
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)}");

	@NotNull
	private final String executable;
	@NotNull
	private final List<String> arguments;

	public ToolCommand(@NotNull String executable, @NotNull List<String> arguments) {
		this.executable = executable;
		// Copied, so later changes to the caller's list don't alter the command.
		this.arguments = new ArrayList<>(arguments);
	}

	@NotNull
	public String getExecutable() {
		return executable;
	}

	/**
	 * The command line with the variables filled in; a variable without value stands as an empty string.
	 *
	 * @throws FileNotFoundException if the executable is neither a file nor found on the PATH
	 */
	@NotNull
	public String[] buildArguments(@NotNull Map variables) throws FileNotFoundException {
		if (!isFound()) {
			throw new FileNotFoundException("'" + executable + "' could not be found.");
		}
		final List<String> result = new ArrayList<>();
		// The executable goes first and as written; only the arguments are substituted.
		result.add(executable);
		for (String argument : arguments) {
			result.add(substitute(argument, variables));
		}
		return result.toArray(new String[0]);
	}

	/**
	 * Starts the tool; with a timeout, waits for its end at most that long.
	 */
	public void launch(@NotNull Map variables, @Nullable Consumer environmentHook, @Nullable Long waitTimeoutMs, @Nullable String term, @Nullable Path directory) throws IOException {
		final Process process = start(variables, environmentHook, term, directory);
		if (waitTimeoutMs != null) {
			try {
				// The result of waitFor is ignored: a tool still running after the timeout is left
				// running.
				process.waitFor(waitTimeoutMs, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e) {
				// Restores the interrupt flag so code further up still sees the interruption.
				Thread.currentThread().interrupt();
			}
		}
	}

	@NotNull
	Process start(@NotNull Map variables, @Nullable Consumer environmentHook, @Nullable String term, @Nullable Path directory) throws IOException {
		final ProcessBuilder builder = new ProcessBuilder(buildArguments(variables));
		if (directory != null) {
			builder.directory(directory.toFile());
		}
		final Map environment = builder.environment();
		if (environmentHook != null) {
			// The hook gets the environment ProcessBuilder prepared, which starts as this
			// process's environment, and may change it in place.
			environmentHook.accept(environment);
		}
		if (term != null) {
			final DiffResultPair variable = StreamUtils.resolveVariable(term, environment);
			// Put after the hook, so this entry replaces any value the hook set under the same
			// name.
			environment.put(variable.first, variable.second);
		}
		builder.redirectErrorStream(true);
		// Error output is merged into standard output and both are discarded, so the tool can't
		// block on a full pipe that nobody reads.
		builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		return builder.start();
	}

	private boolean isFound() {
		if (executable.contains("/") || executable.contains(File.separator)) {
			// A name holding a separator is taken as a path and must be a regular file; the PATH
			// search below is skipped.
			return Files.isRegularFile(Path.of(executable));
		}
		final String path = System.getenv("PATH");
		if (path == null) {
			return false;
		}
		for (String directory : path.split(File.pathSeparator)) {
			// Empty PATH entries are skipped; each directory is tried with the bare name and with
			// ".exe" added, so a Windows program is found without its extension.
			if (!directory.isEmpty() && (Files.isExecutable(Path.of(directory, executable)) || Files.isExecutable(Path.of(directory, executable + ".exe")))) {
				return true;
			}
		}
		return false;
	}

	@NotNull
	private static String substitute(@NotNull String argument, @NotNull Map variables) {
		final Matcher matcher = VARIABLE.matcher(argument);
		final StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			final Object value = variables.get(matcher.group(1));
			// quoteReplacement makes "$" or "\" in a value literal text; a key missing from the
			// map gives an empty string.
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value.toString() : ""));
		}
		// Adds the text after the last variable, or the whole argument when it has none.
		matcher.appendTail(result);
		return result.toString();
	}
}
