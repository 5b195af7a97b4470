/*
 * Supplies the streams for a git process. stdout and stderr are each a LineStream that splits the
 * written bytes into lines and passes every non-empty line to the reporter. stdin is an empty
 * stream.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Hands each line git writes to a reporter and gives git no input.
 */
public class DefaultStreams implements StreamProvider {
	private final OutputStream stdout;
	private final OutputStream stderr;

	public DefaultStreams(@NotNull Reporter reporter) {
		// Two separate LineStreams keep a partial stdout line and a partial stderr line from
		// mixing in one buffer. Both still end in the same reporter.
		this.stdout = new LineStream(reporter::report);
		this.stderr = new LineStream(reporter::report);
	}

	@NotNull
	@Override
	public OutputStream stdout() {
		return stdout;
	}

	@NotNull
	@Override
	public OutputStream stderr() {
		return stderr;
	}

	@NotNull
	@Override
	public InputStream stdin() {
		// InputStream.nullInputStream returns a new stream on each call, and reading it gives -1
		// at once, so git sees end of input.
		return InputStream.nullInputStream();
	}

	/**
	 * Hands each line written to it to a consumer.
	 */
	static final class LineStream extends OutputStream {
		private final Consumer<String> consumer;
		private final ByteArrayOutputStream line = new ByteArrayOutputStream();

		LineStream(@NotNull Consumer<String> consumer) {
			this.consumer = consumer;
		}

		@Override
		public synchronized void write(int b) {
			// Both CR and LF end a line. For CRLF, the LF finds the buffer already empty, so no
			// blank line appears; "a\r\nb" followed by close yields "a" and then "b".
			if (b == '\n' || b == '\r') {
				flushLine();
			} else {
				// Bytes are buffered raw and decoded as UTF-8 only when a line ends, so a
				// multi-byte character split across write calls stays whole.
				line.write(b);
			}
		}

		@Override
		public synchronized void close() {
			// Hands on a last line that had no line ending. Without this, text after the final
			// newline would never reach the consumer.
			flushLine();
		}

		private void flushLine() {
			// An empty buffer is skipped, so blank lines in git's output are never reported.
			if (line.size() > 0) {
				consumer.accept(line.toString(StandardCharsets.UTF_8));
				line.reset();
			}
		}
	}
}
