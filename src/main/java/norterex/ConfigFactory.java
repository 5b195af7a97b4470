package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git executable the project's commands run, with the environment they run it in.
 */
public final class ConfigFactory {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.operation.cgit");
	private static final ConfigFactory DEFAULT = new ConfigFactory(Path.of("git"));

	private final Path gitExecutable;
	private final GitExecutable executable;

	public ConfigFactory(@NotNull Path gitExecutable) {
		this.gitExecutable = gitExecutable;
		this.executable = new GitExecutable(locate(gitExecutable), new DaemonExecutor(), ProcessHandle::new, git -> {
		});
	}

	/**
	 * The git found on the PATH.
	 */
	@NotNull
	public static ConfigFactory getDefault() {
		return DEFAULT;
	}

	@NotNull
	public String getVersion() throws AuthException, NotInstalledException {
		final String version = executable.getVersion();
		if (version == null) {
			throw new NotInstalledException("'" + gitExecutable + "' is not a Git executable.");
		}
		return version;
	}

	public int runGit(@NotNull CommandLine cmd, @NotNull Path workingDir, @Nullable Consumer outputConsumer, @NotNull OutputStream stdout, @NotNull OutputStream stderr, @NotNull InputStream stdin, boolean refreshIndexAfterChange, @Nullable String hideCommand, @Nullable ProtocolFlags flags, @NotNull ProgressMonitor progressMonitor) throws GitException {
		final OutputStream out = outputConsumer != null ? new DefaultStreams.LineStream(outputConsumer::accept) : stdout;
		final ProtocolFlags runFlags = (flags != null ? flags : new ProtocolFlags(List.of())).orStoppedBy(progressMonitor::isCancelled);
		final int exitCode;
		try {
			exitCode = executable.execute(cmd, workingDir, out, stderr, stdin, false, hideCommand, runFlags, (directory, args) -> {
				final String logged = String.join(" ", args);
				LOG.debug((hideCommand != null ? logged.replace(hideCommand, "***") : logged) + " in " + directory);
			});
			out.close();
			stderr.close();
		} catch (IOException e) {
			throw new GitException(e);
		}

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
		if (gitExecutable.getParent() != null) {
			return gitExecutable.toAbsolutePath();
		}
		final String path = System.getenv("PATH");
		for (String directory : path != null ? path.split(File.pathSeparator) : new String[0]) {
			for (String name : OsType.isWindows() ? List.of(gitExecutable + ".exe", gitExecutable.toString()) : List.of(gitExecutable.toString())) {
				final Path candidate = Path.of(directory, name);
				if (Files.isRegularFile(candidate) && Files.isExecutable(candidate)) {
					return candidate;
				}
			}
		}
		return null;
	}

	private static void setupEnvironment(@NotNull Map<String, String> environment, @Nullable ProtocolFlags flags) {
		final String language = new GitLanguageProperty().getValue();
		if (language.isEmpty()) {
			environment.put("LANG", "C");
		} else if (!language.equals("-")) {
			environment.put("LANG", language);
		}
		final String home = new GitHomeProperty().getValue();
		if (!home.isEmpty()) {
			environment.put("HOME", home);
		}
		if (new GitTraceLoggingProperty().getValue()) {
			environment.put("GIT_TRACE", "1");
		}
		environment.put("GIT_TERMINAL_PROMPT", "0");
		if (flags != null) {
			flags.apply(environment);
		}
	}

	private static Thread pump(InputStream in, OutputStream out) {
		final Thread thread = new Thread(() -> {
			try {
				in.transferTo(out);
			} catch (IOException e) {
				LOG.debug("Reading git output failed: " + e.getMessage());
			}
		});
		thread.start();
		return thread;
	}

	private static Thread consumeLines(InputStream in, Consumer consumer) {
		final Thread thread = new Thread(() -> {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					consumer.accept(line);
				}
			} catch (IOException e) {
				LOG.debug("Reading git output failed: " + e.getMessage());
			}
		});
		thread.start();
		return thread;
	}
}
