package norterex;

import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * The streams of a command whose output is read whole, such as a version query.
 */
public final class VersionOutputHandler implements StreamProvider {
	private final OutputStream out;
	private final OutputStream err;
	private final InputStream in;

	public VersionOutputHandler(@NotNull OutputStream out, @NotNull OutputStream err, @NotNull InputStream in) {
		this.out = out;
		this.err = err;
		this.in = in;
	}

	@NotNull
	@Override
	public OutputStream stdout() {
		return out;
	}

	@NotNull
	@Override
	public OutputStream stderr() {
		return err;
	}

	@NotNull
	@Override
	public InputStream stdin() {
		return in;
	}
}
