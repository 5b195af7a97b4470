package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The hunks of a file to save or revert: each a {@link LineRange} of index lines (left) against working-tree
 * lines (right), for {@link TargetSide#STAGED} of HEAD lines against index lines, numbered from 1, ends included,
 * empty where the end lies before the start.
 */
public final class LineRanges {
	private static final Pattern LINE_END = Pattern.compile("(?<=\n)");

	private final List<LineRange> ranges;

	private LineRanges(@NotNull List<LineRange> ranges) {
		this.ranges = ranges;
	}

	@NotNull
	public static LineRanges fromList(@NotNull List changes) {
		final List<LineRange> ranges = new ArrayList<>();
		for (Object change : changes) {
			ranges.add((LineRange) change);
		}
		ranges.sort(Comparator.comparingInt(LineRange::getLeftFrom).reversed());
		return new LineRanges(ranges);
	}

	/**
	 * The text of the written side: the index text with the hunks' working-tree lines, or the working-tree
	 * text with the hunks' index lines (for {@link TargetSide#STAGED}, given HEAD's text and the index text: the
	 * index text with the hunks' HEAD lines).
	 */
	@NotNull
	public String apply(@NotNull String index, @NotNull String workingTree, @NotNull TargetSide side) {
		final boolean toIndex = side == TargetSide.INDEX;
		final List<String> source = split(toIndex ? workingTree : index);
		final List<String> target = split(toIndex ? index : workingTree);
		for (LineRange range : ranges) {
			final int targetFrom = range.getStart(toIndex) - 1;
			final int targetTo = range.getEnd(toIndex);
			final int sourceFrom = range.getStart(!toIndex) - 1;
			final int sourceTo = range.getEnd(!toIndex);
			final List<String> replaced = target.subList(targetFrom, Math.max(targetFrom, targetTo));
			replaced.clear();
			replaced.addAll(source.subList(sourceFrom, Math.max(sourceFrom, sourceTo)));
		}
		return String.join("", target);
	}

	@NotNull
	private static List<String> split(@NotNull String text) {
		final List<String> lines = new ArrayList<>();
		if (!text.isEmpty()) {
			lines.addAll(List.of(LINE_END.split(text)));
		}
		return lines;
	}
}
