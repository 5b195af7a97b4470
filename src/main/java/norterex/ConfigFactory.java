package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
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

	public ConfigFactory(@NotNull Path gitExecutable) {
		this.gitExecutable = gitExecutable;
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
		final StringBuilder out = new StringBuilder();
		try {
			final Process process = new ProcessBuilder(gitExecutable.toString(), "--version").redirectErrorStream(true).start();
			process.getOutputStream().close();
			out.append(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
			process.waitFor();
		} catch (IOException e) {
			throw new NotInstalledException("Git executable '" + gitExecutable + "' could not be run: " + e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new NotInstalledException("Interrupted while detecting the Git version.");
		}
		final String prefix = "git version ";
		if (!out.toString().startsWith(prefix)) {
			throw new NotInstalledException("'" + gitExecutable + "' is not a Git executable: " + out);
		}
		return out.substring(prefix.length()).trim();
	}

	public int runGit(@NotNull CommandLine cmd, @NotNull Path workingDir, @Nullable Consumer outputConsumer, @NotNull OutputStream stdout, @NotNull OutputStream stderr, @NotNull InputStream stdin, boolean refreshIndexAfterChange, @Nullable String hideCommand, @Nullable ProtocolFlags flags, @NotNull ProgressMonitor progressMonitor) throws GitException {
		final List<String> command = new ArrayList<>();
		command.add(gitExecutable.toString());
		command.addAll(cmd.toList());
		final String logged = String.join(" ", command.subList(1, command.size()));
		LOG.debug("git " + (hideCommand != null ? logged.replace(hideCommand, "***") : logged) + " in " + workingDir);

		final ProcessBuilder builder = new ProcessBuilder(command).directory(workingDir.toFile());
		setupEnvironment(builder.environment(), flags);
		final int exitCode;
		try {
			final Process process = builder.start();
			final Thread errReader = pump(process.getErrorStream(), stderr);
			final Thread inWriter = new Thread(() -> {
				try (OutputStream processIn = process.getOutputStream()) {
					stdin.transferTo(processIn);
				} catch (IOException ignored) {
					// git stopped reading its input
				}
			});
			inWriter.start();
			final Thread outReader = outputConsumer != null ? consumeLines(process.getInputStream(), outputConsumer) : pump(process.getInputStream(), stdout);
			while (!process.waitFor(100, TimeUnit.MILLISECONDS)) {
				if (progressMonitor.isCancelled()) {
					process.destroy();
					throw new GitException("git " + cmd.getName() + " was cancelled.");
				}
			}
			outReader.join();
			errReader.join();
			stdout.close();
			stderr.close();
			exitCode = process.exitValue();
		} catch (IOException e) {
			throw new NotInstalledException("Git executable '" + gitExecutable + "' could not be run: " + e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new GitException(e);
		}

		if (refreshIndexAfterChange && exitCode == 0) {
			runGit(CommandLine.of("update-index", "-q", "--refresh"), workingDir, null, OutputStream.nullOutputStream(), OutputStream.nullOutputStream(), InputStream.nullInputStream(), false, null, flags, progressMonitor);
		}
		return exitCode;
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
