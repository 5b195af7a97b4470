package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the bytes of a line into text in the file's charset.
 */
public final class LineDecoder {
	@NotNull
	private final Charset charset;

	public LineDecoder(@NotNull Charset charset) {
		this.charset = charset;
	}

	@NotNull
	public String decode(@NotNull byte[] line) {
		return new String(line, charset);
	}
}
