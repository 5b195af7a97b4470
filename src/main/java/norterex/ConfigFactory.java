/*
 * Wraps a git executable and runs git commands with it. The Path constructor locates the
 * executable, searching PATH when it is named without a directory, and builds a GitExecutor from
 * it. The other constructor takes an executor as is and records the name git. runGit sends output
 * lines to a consumer or else to stdout, and adds GIT_SSH plus any caller changes to the
 * environment. It also logs each command line with the hidden part masked, closes the output
 * streams, and refreshes the index after a successful run that asks for it.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git executable the project's commands run, with the environment they run it in.
 */
public final class ConfigFactory implements OpenOptions {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.operation.cgit");
	/**
	 * Built when the class loads, so its PATH lookup for git runs once at that time.
	 */
	private static final ConfigFactory DEFAULT = new ConfigFactory(Path.of("git"));

	private final Path gitExecutable;
	private final GitExecutor executable;

	public ConfigFactory(@NotNull Path gitExecutable) {
		this.gitExecutable = gitExecutable;
		// locate returns null when no git is found, and that null is passed to GitExecutable as
		// is.
		this.executable = new GitExecutable(locate(gitExecutable), new DaemonExecutor(), ProcessHandle::new, git -> {
		}).createFactory();
	}

	/**
	 * Runs the commands through the given executor.
	 */
	public ConfigFactory(@NotNull GitExecutor executor) {
		// Only the plain name git is recorded here, so getLayout and hasPath search PATH for git
		// whatever executor was given.
		this.gitExecutable = Path.of("git");
		this.executable = executor;
	}

	@NotNull
	public GitExecutor getExecutor() {
		return executable;
	}

	/**
	 * The git found on the PATH.
	 */
	@NotNull
	public static ConfigFactory getDefault() {
		return DEFAULT;
	}

	@NotNull
	public GitConfig getConfig() {
		// Always GitConfig.DEFAULT, because that is the constant toFlags returns.
		return toFlags();
	}

	/**
	 * The git executable the commands run; null where there is none.
	 */
	@Nullable
	public Path getLayout() {
		// The search runs anew on every call, so the result follows files added to or removed from
		// the PATH directories.
		return locate(gitExecutable);
	}

	/**
	 * Whether the git executable is there to run.
	 */
	public boolean hasPath() {
		return getLayout() != null;
	}

	@NotNull
	@Override
	public GitConfig toFlags() {
		return GitConfig.DEFAULT;
	}

	@NotNull
	public String getVersion() throws AuthException, NotInstalledException {
		final String version = executable.getVersion();
		if (version == null) {
			// A null version means the executable gave no Git version. The message names the
			// configured path.
			throw new NotInstalledException("'" + gitExecutable + "' is not a Git executable.");
		}
		return version;
	}

	public int runGit(@NotNull CommandLine cmd, @NotNull Path workingDir, @Nullable Consumer outputConsumer, @NotNull OutputStream stdout, @NotNull OutputStream stderr, @NotNull InputStream stdin, boolean refreshIndexAfterChange, @Nullable String hideCommand, @Nullable ProtocolFlags flags, @NotNull ProgressMonitor progressMonitor) throws GitException {
		// Delegates with no change to the environment.
		return runGit(cmd, workingDir, null, outputConsumer, stdout, stderr, stdin, refreshIndexAfterChange, hideCommand, flags, progressMonitor);
	}

	/**
	 * Runs git with its environment changed by environmentModifier, such as GIT_SEQUENCE_EDITOR for an interactive rebase.
	 */
	public int runGit(@NotNull CommandLine cmd, @NotNull Path workingDir, @Nullable Consumer<Map<String, String>> environmentModifier, @Nullable Consumer outputConsumer, @NotNull OutputStream stdout, @NotNull OutputStream stderr, @NotNull InputStream stdin, boolean refreshIndexAfterChange, @Nullable String hideCommand, @Nullable ProtocolFlags flags, @NotNull ProgressMonitor progressMonitor) throws GitException {
		// With an output consumer, output is split into lines for it, and stdout is neither
		// written nor closed.
		final OutputStream out = outputConsumer != null ? new DefaultStreams.LineStream(outputConsumer::accept) : stdout;
		// The run flags add the monitor's cancelled check to the given flags, or to an empty list
		// when none are given.
		final ProtocolFlags runFlags = (flags != null ? flags : new ProtocolFlags(List.of())).orStoppedBy(progressMonitor::isCancelled);
		final int exitCode;
		try {
			exitCode = executable.execute(cmd, workingDir, (Consumer<Map<String, String>>) environment -> {
				// GIT_SSH is set before the modifier runs, so an environmentModifier can replace
				// it.
				environment.put("GIT_SSH", Scripts.get("ssh"));
				if (environmentModifier != null) {
					environmentModifier.accept(environment);
				}
			}, out, stderr, stdin, false, hideCommand, runFlags, (directory, args) -> {
				final String logged = String.join(" ", args);
				// Each occurrence of hideCommand in the logged line becomes ***. For example, args
				// "clone X" with hideCommand "X" log "clone *** in" followed by the directory. The
				// command itself runs unmasked.
				LOG.debug((hideCommand != null ? logged.replace(hideCommand, "***") : logged) + " in " + directory);
			});
			// The caller's streams are closed here after a normal return, so callers must not
			// reuse them after runGit.
			out.close();
			stderr.close();
		} catch (IOException e) {
			throw new GitException(e);
		}

		// Only a successful command that asks for it triggers a quiet git update-index --refresh.
		// That run discards its output, does no refresh of its own, reuses the original flags, and
		// its exit code is ignored.
		if (refreshIndexAfterChange && exitCode == 0) {
			runGit(CommandLine.of("update-index", "-q", "--refresh"), workingDir, null, OutputStream.nullOutputStream(), OutputStream.nullOutputStream(), InputStream.nullInputStream(), false, null, flags, progressMonitor);
		}
		return exitCode;
	}

	/**
	 * The executable itself where it is named with its directory, else the first of that name on the PATH; null where there is none.
	 */
	@Nullable
	private static Path locate(@NotNull Path gitExecutable) {
		// A name with a directory part is made absolute and returned without checking that the
		// file exists.
		if (gitExecutable.getParent() != null) {
			return gitExecutable.toAbsolutePath();
		}
		final String path = System.getenv("PATH");
		// With no PATH variable, nothing is searched and the result is null.
		for (String directory : path != null ? path.split(File.pathSeparator) : new String[0]) {
			// Directories are searched in PATH order, and the first regular executable file wins.
			// On Windows the name with .exe is tried before the bare name in each directory.
			for (String name : OsType.isWindows() ? List.of(gitExecutable + ".exe", gitExecutable.toString()) : List.of(gitExecutable.toString())) {
				final Path candidate = Path.of(directory, name);
				if (Files.isRegularFile(candidate) && Files.isExecutable(candidate)) {
					return candidate;
				}
			}
		}
		return null;
	}
}
