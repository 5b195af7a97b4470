/*
 * Base for commands that run git in a fixed working directory through a ConfigFactory, which also
 * supplies the Git version. The run overloads differ in how output is delivered (reporter,
 * handler, GitOutput, consumer or stream provider) and in whether the exit code is checked. Most
 * end in execute, which calls environment.runGit, and the checked variants then pass the code to
 * checkExitCode. Code 0 always passes, other codes pass only when listed in okExitCodes, and any
 * other code throws the checker's exception. The environment-modifier variant calls runGit
 * directly.
 */
package norterex;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryCommand {
	protected static final Logger LOG = LoggerFactory.getLogger("norterex.operation.cgit");
	private final Path workingDir;
	private final ConfigFactory environment;

	protected RepositoryCommand(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		this.workingDir = workingDir;
		this.environment = environment;
	}

	@NotNull
	public final Path getWorkingDir() {
		return workingDir;
	}

	protected final ConfigFactory getEnvironment() {
		return environment;
	}

	/**
	 * Subclasses use this for their version checks; it can fail with auth or not-installed errors.
	 */
	protected final String getGitVersion() throws AuthException, NotInstalledException {
		return environment.getVersion();
	}

	/**
	 * Checked run with no accepted non-zero codes, no index refresh, no hidden command text and no
	 * progress message.
	 */
	protected final void run(CommandLine cmd, @NotNull Reporter reporter) throws GitException {
		run(cmd, reporter, false, null, null, null);
	}

	/**
	 * Runs the command with its output lines going to handler.onOutput and its error lines to handler.onError.
	 */
	protected final void run(CommandLine cmd, @NotNull OutputHandler handler) throws GitException {
		final Reporter errors = new Reporter() {
			@Override
			public void report(@NotNull String message) {
				handler.onError(message);
			}
		};
		// This overload returns the raw exit code without checking it, so the test below is the
		// only failure path here.
		final int exitCode = run(cmd, line -> handler.onOutput((String) line), errors, false, null, null);
		if (exitCode != 0) {
			throw new GitException("git " + cmd.getName() + " failed with exit code " + exitCode + ".");
		}
	}

	protected final void run(CommandLine cmd, @NotNull Reporter reporter, @Nullable ProgressMessage progressMessage) throws GitException {
		run(cmd, reporter, false, null, null, progressMessage);
	}

	protected final void run(CommandLine cmd, @NotNull Reporter reporter, boolean refreshIndexAfterChange, @Nullable String hideCommand, @Nullable ProtocolFlags protocolFlags, @Nullable ProgressMessage progressMessage) throws GitException {
		runWithOptions(cmd, reporter, refreshIndexAfterChange, hideCommand, protocolFlags, progressMessage, false);
	}

	/**
	 * An empty okExitCodes array means only 0 passes.
	 */
	protected final void run(CommandLine cmd, @NotNull ExitCodeChecker checker, boolean refreshIndexAfterChange, @Nullable String hideCommand, @Nullable ProtocolFlags protocolFlags) throws GitException {
		runForExitCode(cmd, checker, refreshIndexAfterChange, hideCommand, new int[0], protocolFlags);
	}

	protected final int runForExitCode(CommandLine cmd, @NotNull ExitCodeChecker checker, boolean refreshIndexAfterChange, @Nullable String hideCommand, int[] okExitCodes, @Nullable ProtocolFlags protocolFlags) throws GitException {
		return runForExitCodeWithConsumer(cmd, null, checker, refreshIndexAfterChange, hideCommand, okExitCodes, protocolFlags);
	}

	protected final int runForExitCodeWithConsumer(CommandLine cmd, @Nullable Consumer outputConsumer, @NotNull ExitCodeChecker checker, boolean refreshIndexAfterChange, @Nullable String hideCommand, int[] okExitCodes, @Nullable ProtocolFlags protocolFlags) throws GitException {
		// The adapted checker acts as the reporter during the run and builds the exception
		// afterwards.
		final int exitCode = run(cmd, outputConsumer, ExitCodeAdapter.adapt(checker), refreshIndexAfterChange, hideCommand, protocolFlags);
		return checkExitCode(cmd.getName(), checker, okExitCodes, exitCode);
	}

	/**
	 * Runs the command with its output lines going to the output; exit codes other than 0 and okExitCodes fail.
	 */
	protected final int run(CommandLine cmd, @NotNull GitOutput output, boolean refreshIndexAfterChange, @Nullable String hideCommand, int[] okExitCodes, @Nullable ProtocolFlags protocolFlags) throws GitException {
		return run(cmd, null, output, refreshIndexAfterChange, hideCommand, okExitCodes, protocolFlags);
	}

	/**
	 * Like the run with the output, with git's environment changed by environmentModifier.
	 */
	protected final int run(CommandLine cmd, @Nullable Consumer<Map<String, String>> environmentModifier, @NotNull GitOutput output, boolean refreshIndexAfterChange, @Nullable String hideCommand, int[] okExitCodes, @Nullable ProtocolFlags protocolFlags) throws GitException {
		// Messages reach output through the adapter; DefaultStreams supplies the stdout, stderr
		// and stdin handed to runGit next to the line callback.
		final Reporter reporter = ExitCodeAdapter.adapt(output);
		final StreamProvider streamProvider = new DefaultStreams(reporter);
		final int exitCode = environment.runGit(cmd, workingDir, environmentModifier, line -> output.onOutput((String) line), streamProvider.stdout(), streamProvider.stderr(),
		                                        streamProvider.stdin(), refreshIndexAfterChange, hideCommand, protocolFlags, reporter);
		return checkExitCode(cmd.getName(), output, okExitCodes, exitCode);
	}

	/**
	 * Unchecked: returns git's exit code as it is, with no index refresh.
	 */
	protected final int run(CommandLine cmd, Reporter errorReporter, @Nullable ProtocolFlags protocolFlags) throws GitException {
		final StreamProvider streamProvider = new DefaultStreams(errorReporter);
		return execute(cmd, null, streamProvider, protocolFlags, false, null, errorReporter);
	}

	protected final int run(CommandLine cmd, StreamProvider streamProvider, @Nullable ProtocolFlags protocolFlags, ProgressMonitor progressMonitor) throws GitException {
		return run(cmd, streamProvider, protocolFlags, false, progressMonitor);
	}

	protected final int run(CommandLine cmd, StreamProvider streamProvider, @Nullable ProtocolFlags protocolFlags, boolean gpgToTty, ProgressMonitor progressMonitor) throws GitException {
		return execute(cmd, null, streamProvider, protocolFlags, gpgToTty, null, progressMonitor);
	}

	protected final int run(CommandLine cmd, @Nullable Consumer outputConsumer, Reporter reporter, boolean refreshIndexAfterChange, @Nullable String hideCommand, @Nullable ProtocolFlags protocolFlags) throws GitException {
		final StreamProvider streamProvider = new DefaultStreams(reporter);
		return execute(cmd, outputConsumer, streamProvider, protocolFlags, refreshIndexAfterChange, hideCommand, reporter);
	}

	/**
	 * A hideCommand, when given, must parse with ShellSplitter, or Check.isTrue fails before git
	 * starts.
	 */
	int execute(CommandLine cmd, @Nullable Consumer outputConsumer, StreamProvider streamProvider, @Nullable ProtocolFlags flags, boolean refreshIndexAfterChange, @Nullable String hideCommand, ProgressMonitor progressMonitor) throws GitException {
		Check.isTrue(hideCommand == null || ShellSplitter.parse(hideCommand) != null);
		return environment.runGit(cmd, workingDir, outputConsumer, streamProvider.stdout(), streamProvider.stderr(), streamProvider.stdin(), refreshIndexAfterChange, hideCommand, flags, progressMonitor);
	}

	int checkExitCode(String command, @NotNull ExitCodeChecker checker, int[] okExitCodes, int exitCode) throws ExitCodeException {
		// Arrays.binarySearch expects okExitCodes sorted in ascending order; with [1], exit code 1
		// passes and 128 throws the checker's exception.
		final boolean ok = exitCode == 0 || Arrays.binarySearch(okExitCodes, exitCode) >= 0;
		if (!ok) {
			throw checker.createException(command, exitCode);
		}
		return exitCode;
	}

	/**
	 * Wraps the reporter and optional progress message in an ExitCodeChecker and runs with no
	 * accepted non-zero codes.
	 */
	private void runWithOptions(CommandLine cmd, @NotNull Reporter reporter, boolean refreshIndexAfterChange, @Nullable String hideCommand, @Nullable ProtocolFlags protocolFlags, @Nullable ProgressMessage progressMessage, boolean pipeMessageLines) throws GitException {
		final ExitCodeChecker checker = new ExitCodeChecker(reporter, progressMessage, pipeMessageLines);
		run(cmd, checker, refreshIndexAfterChange, hideCommand, protocolFlags);
	}
}
