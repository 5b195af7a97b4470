/*
 * StreamProvider that gives git three in-memory streams supplied by the caller: stdout and stderr
 * collect in byte buffers, and stdin reads from a byte array. runWithStdin uses it to pass
 * newline-separated paths. The owner field is stored but not used by these methods.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class ProcessStreams implements StreamProvider {
	final BatchedPathCommand owner;
	final ByteArrayOutputStream stdout;
	final ByteArrayOutputStream stderr;
	final ByteArrayInputStream stdin;

	ProcessStreams(BatchedPathCommand owner, ByteArrayOutputStream rawOut, ByteArrayOutputStream errOut, ByteArrayInputStream in) {
		this.owner = owner;
		this.stdout = rawOut;
		this.stderr = errOut;
		this.stdin = in;
	}

	@Override
	public OutputStream stdout() {
		return stdout;
	}

	@Override
	public OutputStream stderr() {
		return stderr;
	}

	@Override
	public InputStream stdin() {
		return stdin;
	}
}
