package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * The file on disk that stands for a repository file, with the encoding of its text.
 */
public final class ResolvedFile {
	@NotNull
	private final String path;
	@NotNull
	private final Charset encoding;

	public ResolvedFile(@NotNull String path, @NotNull Charset encoding) {
		this.path = path;
		this.encoding = encoding;
	}

	@NotNull
	public String getPath() {
		return path;
	}

	@NotNull
	public Charset getEncoding() {
		return encoding;
	}
}
