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
	private Consumer<Map<String, String>> environmentModifier;
	@Nullable
	private OutputHandler outputHandler;
	@Nullable
	private OutputSink errorSink;
	@Nullable
	private InputStream input;
	@Nullable
	private ProcessHandle processHandle;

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

	public void setDirectory(@Nullable Path directory) {
		this.directory = directory;
	}

	public void setError(@NotNull OutputStream error) {
		this.error = error;
	}

	public void setEnvironmentModifier(@Nullable Consumer<Map<String, String>> environmentModifier) {
		this.environmentModifier = environmentModifier;
	}

	/**
	 * Called with the process environment before the command starts.
	 */
	public void setEnvironmentHook(@Nullable Consumer<Map<String, String>> environmentHook) {
		setEnvironmentModifier(environmentHook);
	}

	public void setCancelListener(@Nullable CancelListener cancelListener) {
		this.cancelCheck = cancelListener;
	}

	/**
	 * Gets each line of the output and, without an error sink, of the error output; an output sink
	 * with a stream takes the standard output instead of the output stream.
	 */
	public void setOutputHandler(@Nullable OutputHandler outputHandler) {
		this.outputHandler = outputHandler;
	}

	/**
	 * Where the error output goes; without one it is dropped.
	 */
	public void setOutputSink(@Nullable OutputSink errorSink) {
		this.errorSink = errorSink;
	}

	public void setInput(@Nullable InputStream input) {
		this.input = input;
	}

	/**
	 * With a handle, a stopped command marks the handle cancelled and run() returns its exit code.
	 */
	public void setProcessHandle(@Nullable ProcessHandle processHandle) {
		this.processHandle = processHandle;
	}

	/**
	 * Runs the command to its end and returns its exit code.
	 *
	 * @throws ShellException if the command can't be started, its output can't be read, or it was stopped
	 */
	public int run() throws ShellException {
		final Process process;
		try {
			final ProcessBuilder builder = new ProcessBuilder(args);
			if (directory != null) {
				builder.directory(directory.toFile());
			}
			if (environmentModifier != null) {
				environmentModifier.accept(builder.environment());
			}
			if (errorSink == null && error == null && outputHandler == null) {
				builder.redirectError(ProcessBuilder.Redirect.DISCARD);
			}
			process = builder.start();
			if (input == null) {
				process.getOutputStream().close();
			}
		}
		catch (IOException e) {
			throw new ShellException("Could not run " + args.get(0) + ": " + e.getMessage(), e);
		}

		if (input != null) {
			final InputStream in = input;
			executor.execute(() -> {
				try (OutputStream processIn = process.getOutputStream()) {
					in.transferTo(processIn);
				}
				catch (IOException ignored) {
					// the command stopped reading its input
				}
			});
		}
		final boolean withError = errorSink != null || error != null || outputHandler != null;
		final CountDownLatch copied = new CountDownLatch(withError ? 2 : 1);
		final IOException[] copyError = new IOException[1];
		copy(process.getInputStream(), output, outputHandler, false, copied, copyError);
		if (withError) {
			copy(process.getErrorStream(), error != null ? error : OutputStream.nullOutputStream(), errorSink != null ? errorSink : outputHandler, true, copied, copyError);
		}

		try {
			while (!process.waitFor(POLL_MILLIS, TimeUnit.MILLISECONDS)) {
				if (cancelCheck != null && cancelCheck.isStopped()) {
					process.destroyForcibly();
					if (processHandle == null) {
						throw new ShellException("Stopped " + args.get(0) + " before it ended");
					}
					processHandle.cancel();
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
		return process.exitValue();
	}

	private void copy(@NotNull InputStream from, @NotNull OutputStream to, @Nullable OutputHandler handler, boolean isError, @NotNull CountDownLatch copied, @NotNull IOException[] copyError) {
		final OutputStream stream = handler instanceof OutputSink && ((OutputSink) handler).getStream() != null && (!isError || handler == errorSink) ? ((OutputSink) handler).getStream() : to;
		final OutputHandler lines = stream == to ? handler : null;
		executor.execute(() -> {
			try (InputStream in = from) {
				if (lines == null) {
					in.transferTo(stream);
				}
				else {
					final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						stream.write((line + "\n").getBytes(StandardCharsets.UTF_8));
						if (isError) {
							lines.onError(line);
						}
						else {
							lines.onOutput(line);
						}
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
}
