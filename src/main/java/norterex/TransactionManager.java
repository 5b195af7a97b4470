/*
 * Launches external tools for files of a repository. The tool is either found by file name among
 * the patterns given to the constructor or passed in. Each run gets a map of variables, and the
 * entry under REPOSITORY_DIR becomes the working directory. openWithExternalTool builds that map
 * from the file's paths and launches without a wait limit. runExternalTool launches on the task
 * runner with a limit and refreshes afterwards. runExternalToolWithCallback runs the command and
 * streams its output to a reporter.
 */
package norterex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the external tools of the application's repositories: the one configured for a file's name (tools by name
 * pattern), or a given one, in the repository's directory.
 */
public final class TransactionManager implements ExternalToolLauncher {
	/**
	 * The wait limit in milliseconds that runExternalTool passes to the launch;
	 * openWithExternalTool passes none.
	 */
	private static final long REFRESH_WAIT_MS = 60000;

	@NotNull
	private final TaskRunner taskRunner;
	@NotNull
	private final ExternalToolMatcher tools = new ExternalToolMatcher(new ToolEnvironment(new HashMap(), null));

	public TransactionManager(@NotNull ContextHolder holder, @NotNull TaskRunner taskRunner, @NotNull RepositoryViews views, @NotNull Credentials credentials,
	                          @NotNull Preferences preferences, @NotNull ContextProvider context, @NotNull ClientFactory clientFactory, @NotNull LocalFileSystem fileSystem,
	                          @NotNull GitConfigStore gitConfig, @NotNull UserPrefs userPrefs, @NotNull GitExeSettings gitExeSettings, @NotNull Map toolsByPattern,
	                          @NotNull HostResolver hostResolver) {
		this.taskRunner = taskRunner;
		// The map is raw, so each key must be a String and each value an ExternalTool, or the cast
		// throws during construction.
		toolsByPattern.forEach((pattern, tool) -> tools.add((String) pattern, (ExternalTool) tool));
	}

	/**
	 * The file's path; its encoding is the one its byte order mark tells, where asked for, else UTF-8.
	 */
	@NotNull
	@Override
	public ResolvedFile resolveFile(@NotNull RepoRef file, boolean detectTextFileEncoding) {
		final Path path = file.getPath();
		Charset encoding = StandardCharsets.UTF_8;
		// Only an existing regular file is read; directories and missing paths keep UTF-8.
		if (detectTextFileEncoding && Files.isRegularFile(path)) {
			try (InputStream in = Files.newInputStream(path)) {
				// A file shorter than two bytes yields a shorter head, which matches neither mark
				// and keeps UTF-8.
				final byte[] head = in.readNBytes(2);
				// Either byte order mark selects UTF_16, whose decoder reads the mark to learn the
				// byte order.
				if (Arrays.equals(head, new byte[] {(byte) 0xFE, (byte) 0xFF}) || Arrays.equals(head, new byte[] {(byte) 0xFF, (byte) 0xFE})) {
					encoding = StandardCharsets.UTF_16;
				}
			}
			catch (IOException e) {
				// A read failure falls back to UTF-8 instead of failing the resolve.
				encoding = StandardCharsets.UTF_8;
			}
		}
		return new ResolvedFile(PathUtils.toPathString(path), encoding);
	}

	@Nullable
	@Override
	public TaskResult openWithExternalTool(@NotNull RepoRef file, @NotNull ProgressMonitor progress) throws GitException {
		final Path path = file.getPath();
		// A missing file is thrown to the caller, while a file with no matching tool only yields a
		// task that shows a message.
		if (!Files.exists(path)) {
			throw new GitException("File '" + file.getRelativePath() + "' is not present in your working tree.");
		}
		final String name = PathUtils.getFileName(path);
		// The second argument tells the matcher whether the path is a regular file.
		final ExternalTool tool = tools.findTool(name, Files.isRegularFile(path));
		if (tool == null) {
			return monitor -> MessageDialogs.showError("Open", "No matching external tool found for '" + name + "'.", "You may configure the external tools in the preferences.", monitor);
		}
		// These are the variables the tool's command line can use. ALL_PATH comes from resolveFile
		// with encoding detection, and REPOSITORY_DIR later gives the working directory.
		final Map environment = new HashMap();
		ExternalTool.FILE.putValue(PathUtils.toPathString(path), environment);
		ExternalTool.FILE_NAME.putValue(name, environment);
		ExternalTool.FILE_URI.putValue(path.toUri().toASCIIString(), environment);
		ExternalTool.ALL_PATH.putValue(resolveFile(file, true).getPath(), environment);
		ExternalTool.REPOSITORY_DIR.putValue(PathUtils.toPathString(file.getRootPath()), environment);
		// A null result follows both a started launch and a launch error, since launch shows its
		// own error dialog.
		launch(tool, environment, null, progress);
		return null;
	}

	@Override
	public void runExternalTool(@NotNull ExternalTool tool, @NotNull Map environment, @NotNull ProgressMonitor progress, @NotNull Runnable refresh) {
		// The launch runs on the task runner, so this method returns at once.
		taskRunner.execute(() -> {
			try {
				launch(tool, environment, REFRESH_WAIT_MS, progress);
			}
			finally {
				// The refresh runs in finally, so it also runs when the launch throws an unchecked
				// exception; launch already catches IOExceptions.
				refresh.run();
			}
		});
	}

	@Override
	public void runExternalToolWithCallback(@NotNull ExternalTool tool, @NotNull Map environment, @NotNull Reporter callback, @NotNull ProgressMonitor progress) {
		try {
			// The arguments are built from the environment map, and the task runner serves as the
			// process runner's executor.
			final ProcessRunner runner = new ProcessRunner(Arrays.asList(tool.getCommand().buildArguments(environment)), taskRunner::execute);
			final ProcessOutput output = new ProcessOutput(callback);
			runner.setDirectory(directoryOf(environment));
			runner.setOutput(output.getOutputStream());
			runner.setError(output.getErrorStream());
			runner.setOutputHandler(output.getOutputHandler());
			// The runner polls the progress monitor to learn of cancelling.
			runner.setCancelCheck(progress::isCancelled);
			// A nonzero exit code is reported as a failure; the output has already reached the
			// callback through ProcessOutput.
			if (runner.run() != 0) {
				callback.reportFailure();
			}
		}
		catch (FileNotFoundException e) {
			callback.error("'" + tool.getCommand().getExecutable() + "' could not be invoked.");
		}
		catch (ShellException e) {
			callback.error(e.getMessage() != null ? e.getMessage() : "An I/O error has occurred.");
		}
	}

	/**
	 * Both launch paths share this method. An IOException becomes an error dialog titled Open that
	 * shows the exception's message, or else a text naming the executable.
	 */
	private void launch(@NotNull ExternalTool tool, @NotNull Map environment, @Nullable Long waitTimeoutMs, @NotNull ProgressMonitor progress) {
		try {
			tool.getCommand().launch(environment, null, waitTimeoutMs, null, directoryOf(environment));
		}
		catch (IOException e) {
			final String message = e.getMessage();
			MessageDialogs.showError("Open", message != null ? message : "'" + tool.getCommand().getExecutable() + "' could not be invoked.", "", progress);
		}
	}

	@Nullable
	private static Path directoryOf(@NotNull Map environment) {
		// The REPOSITORY_DIR value is cast to String before it is turned into a path.
		return PathUtils.toPath((String) environment.get(ExternalTool.REPOSITORY_DIR.getKey()));
	}
}
