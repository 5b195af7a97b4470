package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

	/**
	 * Runs the command to its end and returns its exit code.
	 *
	 * @throws ShellException if the command can't be started, its output can't be read, or it was stopped
	 */
	public int run() throws ShellException {
		final Process process;
		try {
			process = new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			process.getOutputStream().close();
		}
		catch (IOException e) {
			throw new ShellException("Could not run " + args.get(0) + ": " + e.getMessage(), e);
		}

		final CountDownLatch copied = new CountDownLatch(1);
		final IOException[] copyError = new IOException[1];
		executor.execute(() -> {
			try (InputStream in = process.getInputStream()) {
				in.transferTo(output);
			}
			catch (IOException e) {
				copyError[0] = e;
			}
			finally {
				copied.countDown();
			}
		});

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
		return process.exitValue();
	}
}
