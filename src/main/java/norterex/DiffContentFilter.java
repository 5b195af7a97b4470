package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.RawTextComparator;
import org.jetbrains.annotations.NotNull;

/**
 * Compares two versions of a file line by line, writes the removed ("-") and added ("+") lines, and tells whether
 * one of them matches the filter; the filter's answer for a line text is remembered in the map.
 */
final class DiffContentFilter {
	@NotNull
	private final Map<String, Boolean> matches;
	@NotNull
	private final boolean[] result;
	@NotNull
	private final Predicate predicate;

	DiffContentFilter(@NotNull Map<String, Boolean> matches, @NotNull boolean[] result, @NotNull Predicate predicate) {
		this.matches = matches;
		this.result = result;
		this.predicate = predicate;
	}

	void apply(@NotNull InputStream oldStream, @NotNull InputStream newStream, @NotNull String charsetName, @NotNull Writer out) throws IOException {
		final Charset charset = Charset.forName(charsetName);
		final FileLines oldLines = new FileLines(oldStream.readAllBytes(), charset);
		final FileLines newLines = new FileLines(newStream.readAllBytes(), charset);
		for (Edit edit : DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(RawTextComparator.DEFAULT, oldLines, newLines)) {
			test(oldLines, edit.getBeginA(), edit.getEndA(), '-', out);
			test(newLines, edit.getBeginB(), edit.getEndB(), '+', out);
		}
		out.flush();
	}

	@SuppressWarnings("unchecked")
	private void test(@NotNull FileLines lines, int begin, int end, char prefix, @NotNull Writer out) throws IOException {
		for (int i = begin; i < end; i++) {
			final String line = lines.lineAt(i);
			out.write(prefix + line + "\n");
			result[0] |= matches.computeIfAbsent(line, predicate::test);
		}
	}
}
