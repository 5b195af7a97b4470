/*
 * DefaultStreams variant whose stdin is the given in-memory pathspec bytes, so git reads
 * --pathspec-from-file=- input from it; the other streams come from DefaultStreams with the
 * reporter.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class PathspecStdinSource extends DefaultStreams {
	final PathspecFileCommand owner;
	final ByteArrayInputStream stdin;

	PathspecStdinSource(PathspecFileCommand owner, Reporter reporter, ByteArrayInputStream stdin) {
		super(reporter);
		this.owner = owner;
		this.stdin = stdin;
	}

	@Override
	public InputStream stdin() {
		return stdin;
	}
}
