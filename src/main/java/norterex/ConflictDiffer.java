package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares the versions of a conflicted file line by line; each result comes with the line separator of the compared text.
 */
public final class ConflictDiffer {
	private ConflictDiffer() {
	}

	/**
	 * Ours against theirs; the separator of ours, or of theirs if fromLeft is false.
	 */
	@NotNull
	public static DiffResultPair compareSides(@NotNull ConflictSources sources, boolean fromLeft) {
		final String left = decode(sources.getLeftContent(), sources.getLeftEncoding());
		final String right = decode(sources.getRightContent(), sources.getRightEncoding());
		return new DiffResultPair(LineDiff.compute(left, right, false), separatorOf(fromLeft ? left : right));
	}

	/**
	 * The merge base against ours (left) or theirs.
	 */
	@NotNull
	public static DiffResultPair compareWithBase(@NotNull ConflictSources sources, boolean left, @Nullable byte[] base, @NotNull Charset baseEncoding) {
		final String side = left ? decode(sources.getLeftContent(), sources.getLeftEncoding()) : decode(sources.getRightContent(), sources.getRightEncoding());
		final String baseText = decode(base, baseEncoding);
		return new DiffResultPair(LineDiff.compute(baseText, side, false), separatorOf(baseText));
	}

	@NotNull
	static String decode(@Nullable byte[] content, @NotNull Charset encoding) {
		return content != null ? new String(content, encoding) : "";
	}

	@NotNull
	private static LineUtil separatorOf(@NotNull String text) {
		final int index = text.indexOf('\n');
		if (index < 0) {
			return LineUtil.NONE;
		}
		return index > 0 && text.charAt(index - 1) == '\r' ? LineUtil.CRLF : LineUtil.LF;
	}
}
