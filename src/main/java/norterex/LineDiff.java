/*
 * Runs a histogram diff over two strings encoded as UTF-8 and keeps each side's lines with a bit
 * per line marking those inside an edit. compute builds both texts and picks the comparator, the
 * constructor splits the lines and sets the bits from the edit ranges, and the getters return
 * these lists and bit sets.
 */
package norterex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.HistogramDiff;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.jetbrains.annotations.NotNull;

/**
 * The lines of two texts and which of them differ (histogram diff).
 */
public final class LineDiff {
	@NotNull
	private final List<String> leftLines;
	@NotNull
	private final List<String> rightLines;
	@NotNull
	private final BitSet leftChanged = new BitSet();
	@NotNull
	private final BitSet rightChanged = new BitSet();

	private LineDiff(@NotNull RawText left, @NotNull RawText right, @NotNull EditList edits) {
		leftLines = lines(left);
		rightLines = lines(right);
		for (Edit edit : edits) {
			leftChanged.set(edit.getBeginA(), edit.getEndA());
			rightChanged.set(edit.getBeginB(), edit.getEndB());
		}
	}

	@NotNull
	public static LineDiff compute(@NotNull String left, @NotNull String right, boolean ignoreWhitespace) {
		final RawText leftText = new RawText(left.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		final RawText rightText = new RawText(right.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		// WS_IGNORE_ALL counts lines that differ only in whitespace as equal, so they get no
		// changed bit.
		final RawTextComparator comparator = ignoreWhitespace ? RawTextComparator.WS_IGNORE_ALL : RawTextComparator.DEFAULT;
		return new LineDiff(leftText, rightText, new HistogramDiff().diff(comparator, leftText, rightText));
	}

	@NotNull
	private static List<String> lines(@NotNull RawText text) {
		final List<String> result = new ArrayList<>();
		for (int i = 0; i < text.size(); i++) {
			final String line = text.getString(i);
			// Lines split at LF only, so a CRLF line keeps its CR, which is removed here: "a\r"
			// becomes "a".
			result.add(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
		}
		return result;
	}

	@NotNull
	public List<String> getLeftLines() {
		return leftLines;
	}

	@NotNull
	public List<String> getRightLines() {
		return rightLines;
	}

	@NotNull
	public BitSet getLeftChanged() {
		return leftChanged;
	}

	@NotNull
	public BitSet getRightChanged() {
		return rightChanged;
	}
}
