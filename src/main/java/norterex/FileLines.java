package norterex;

import java.nio.charset.Charset;

import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.NotNull;

/**
 * The lines of a file's content as a diff compares them, each decoded with the file's charset.
 */
final class FileLines extends RawText {
	@NotNull
	private final Charset charset;

	FileLines(@NotNull byte[] content, @NotNull Charset charset) {
		super(content);
		this.charset = charset;
	}

	@NotNull
	String lineAt(int index) {
		final int start = lines.get(index + 1);
		int end = lines.get(index + 2);
		if (end > start && content[end - 1] == '\n') {
			end--;
		}
		return new String(content, start, end - start, charset);
	}
}
