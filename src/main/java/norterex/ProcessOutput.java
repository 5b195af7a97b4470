package norterex;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Collects a tool's output and error output, and reports each of their lines to the callback.
 */
public final class ProcessOutput {
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final ByteArrayOutputStream error = new ByteArrayOutputStream();
	@NotNull
	private final OutputHandler outputHandler;

	public ProcessOutput(@NotNull Reporter callback) {
		outputHandler = new OutputHandler(callback) {
		};
	}

	@NotNull
	public OutputStream getOutputStream() {
		return output;
	}

	@NotNull
	public OutputStream getErrorStream() {
		return error;
	}

	@NotNull
	public OutputHandler getOutputHandler() {
		return outputHandler;
	}
}
