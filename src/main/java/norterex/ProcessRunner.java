package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs an external command, copying its standard output to a stream on the executor's thread
 * while it checks whether the command is to be stopped.
 */
public class ProcessRunner {
	private static final long POLL_MILLIS = 50;

	@NotNull
	private final List<String> args;
	@NotNull
	private final Executor executor;
	@Nullable
	private CancelCheck cancelCheck;
	@NotNull
	private OutputStream output = OutputStream.nullOutputStream();
	@Nullable
	private OutputStream error;
	@Nullable
	private Path directory;
	@Nullable
	private Consumer environmentHook;
	@Nullable
	private OutputHandler outputHandler;

	public ProcessRunner(@NotNull List<String> args, @NotNull Executor executor) {
		this.args = new ArrayList<>(args);
		this.executor = executor;
	}

	public void setCancelCheck(@Nullable CancelCheck cancelCheck) {
		this.cancelCheck = cancelCheck;
	}

	public void setOutput(@NotNull OutputStream output) {
		this.output = output;
	}

	public void setError(@NotNull OutputStream error) {
		this.error = error;
	}

	public void setDirectory(@Nullable Path directory) {
		this.directory = directory;
	}

	/**
	 * Called with the process environment before the command starts.
	 */
	public void setEnvironmentHook(@Nullable Consumer environmentHook) {
		this.environmentHook = environmentHook;
	}

	/**
	 * Gets each line of the output and of the error output once the command has ended.
	 */
	public void setOutputHandler(@Nullable OutputHandler outputHandler) {
		this.outputHandler = outputHandler;
	}

	public void setCancelListener(@Nullable CancelListener cancelListener) {
		this.cancelCheck = cancelListener;
	}

	/**
	 * Runs the command to its end and returns its exit code.
	 *
	 * @throws ShellException if the command can't be started, its output can't be read, or it was stopped
	 */
	public int run() throws ShellException {
		final boolean withError = error != null || outputHandler != null;
		final Process process;
		try {
			final ProcessBuilder builder = new ProcessBuilder(args);
			if (directory != null) {
				builder.directory(directory.toFile());
			}
			if (environmentHook != null) {
				environmentHook.accept(builder.environment());
			}
			if (!withError) {
				builder.redirectError(ProcessBuilder.Redirect.DISCARD);
			}
			process = builder.start();
			process.getOutputStream().close();
		}
		catch (IOException e) {
			throw new ShellException("Could not run " + args.get(0) + ": " + e.getMessage(), e);
		}

		final CountDownLatch copied = new CountDownLatch(withError ? 2 : 1);
		final IOException[] copyError = new IOException[1];
		final ByteArrayOutputStream[] captured = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
		copy(process.getInputStream(), output, captured[0], copied, copyError);
		if (withError) {
			copy(process.getErrorStream(), error != null ? error : OutputStream.nullOutputStream(), captured[1], copied, copyError);
		}

		try {
			while (!process.waitFor(POLL_MILLIS, TimeUnit.MILLISECONDS)) {
				if (cancelCheck != null && cancelCheck.isStopped()) {
					process.destroyForcibly();
					throw new ShellException("Stopped " + args.get(0) + " before it ended");
				}
			}
			copied.await();
		}
		catch (InterruptedException e) {
			process.destroyForcibly();
			Thread.currentThread().interrupt();
			throw new ShellException("Interrupted while running " + args.get(0), e);
		}
		if (copyError[0] != null) {
			throw new ShellException("Could not read the output of " + args.get(0), copyError[0]);
		}
		if (outputHandler != null) {
			for (String line : lines(captured[0])) {
				outputHandler.onOutput(line);
			}
			for (String line : lines(captured[1])) {
				outputHandler.onError(line);
			}
		}
		return process.exitValue();
	}

	private void copy(@NotNull InputStream from, @NotNull OutputStream to, @NotNull ByteArrayOutputStream capture, @NotNull CountDownLatch copied, @NotNull IOException[] copyError) {
		executor.execute(() -> {
			try (InputStream in = from) {
				final byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) >= 0) {
					to.write(buffer, 0, read);
					if (outputHandler != null) {
						capture.write(buffer, 0, read);
					}
				}
			}
			catch (IOException e) {
				copyError[0] = e;
			}
			finally {
				copied.countDown();
			}
		});
	}

	@NotNull
	private static List<String> lines(@NotNull ByteArrayOutputStream capture) {
		final String text = capture.toString(StandardCharsets.UTF_8);
		return text.isEmpty() ? List.of() : List.of(text.split("\\r?\\n"));
	}
}
