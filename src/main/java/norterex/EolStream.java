package norterex;

import java.io.FilterInputStream;
import java.io.InputStream;

import org.eclipse.jgit.util.io.AutoCRLFInputStream;
import org.eclipse.jgit.util.io.AutoLFInputStream;
import org.jetbrains.annotations.NotNull;

/**
 * Reads a stream with its line endings converted to LF or to CRLF.
 */
public class EolStream extends FilterInputStream {
	public EolStream(@NotNull InputStream in, @NotNull EolMode mode) {
		super(mode == EolMode.CRLF ? new AutoCRLFInputStream(in, true) : AutoLFInputStream.create(in, AutoLFInputStream.StreamFlag.DETECT_BINARY));
	}
}
