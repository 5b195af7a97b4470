/*
 * Sends each byte and byte range to two streams, always first then second; flush flushes both in
 * the same order.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Writes everything to two streams.
 */
public final class MirrorOutputStream extends OutputStream {
	private final OutputStream first;
	private final OutputStream second;

	public MirrorOutputStream(@NotNull OutputStream first, @NotNull OutputStream second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public void write(int b) throws IOException {
		// If the first stream throws, the second stream never receives that data.
		first.write(b);
		second.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		first.write(b, off, len);
		second.write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		// close is not overridden, so closing this stream leaves both targets open.
		first.flush();
		second.flush();
	}
}
