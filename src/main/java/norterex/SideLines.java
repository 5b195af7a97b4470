/*
 * Holds one side's text as lines that keep their endings, and records for each line the hunk that
 * covers it. A diff view can then ask for a line's text, a whole-line changed style and the hunk
 * behind a line. Keys added with addKey give their line back through indexOf, and can also
 * annotate that line.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text of one side of a change-list item, line by line, each line knowing the hunk it belongs to.
 */
final class SideLines implements DiffSource, SideContent {
	@NotNull
	private final String name;
	@NotNull
	private final String[] lines;
	@Nullable
	private final LineRange[] hunkOfLine;
	private final boolean changed;
	/**
	 * Keys are looked up by identity, so only the same Key object finds its line. A later addKey
	 * for the same key replaces its line.
	 */
	private final Map<Key, Integer> keys = new IdentityHashMap<>();
	private final Map<Integer, List<Object>> annotations = new HashMap<>();

	SideLines(@NotNull String name, @NotNull String text, @NotNull List<LineRange> hunks, boolean left) {
		this.name = name;
		// The lookbehind split keeps each "\n" on its line, so "a\nb" gives ["a\n", "b"] and
		// getText joins them back unchanged. Empty text is handled apart because splitting ""
		// would yield one empty line.
		this.lines = text.isEmpty() ? new String[0] : text.split("(?<=\n)");
		this.hunkOfLine = new LineRange[lines.length];
		this.changed = !hunks.isEmpty();
		for (LineRange hunk : hunks) {
			final int from = left ? hunk.getLeftFrom() : hunk.getRightFrom();
			final int to = left ? hunk.getLeftTo() : hunk.getRightTo();
			for (int line = from; line <= to && line < lines.length; line++) {
				hunkOfLine[line] = hunk;
			}
		}
	}

	@Override
	@NotNull
	public String getName() {
		return name;
	}

	@Override
	public int getLineCount() {
		return lines.length;
	}

	@Override
	public LineKind getKind(int index) {
		return LineKind.text;
	}

	@Override
	public String getLine(int index) {
		return lines[index];
	}

	@Override
	@Nullable
	public Object getData(int index) {
		return hunkOfLine[index];
	}

	@Override
	@Nullable
	public CharStyle[] getSpans(int index) {
		if (hunkOfLine[index] == null) {
			return null;
		}
		// The length leaves out the line ending, so a changed line "ab\r\n" gets two CHANGED
		// styles.
		final CharStyle[] spans = new CharStyle[getLineLength(index)];
		Arrays.fill(spans, CharStyle.CHANGED);
		return spans;
	}

	@Override
	@Nullable
	public List getAnnotations(int index) {
		return annotations.get(index);
	}

	@Override
	public LineKind getLineData(int line) {
		return getKind(line);
	}

	@Override
	public int getLineLength(int line) {
		return lines[line].replaceAll("\r?\n$", "").length();
	}

	@Override
	@Nullable
	public LineAnnotation getLineAnnotation(int line, LineFilter filter) {
		// The before and after filters read the marks of the neighbouring line. The first
		// LineAnnotation among them is returned, and any Key stored there is skipped.
		final List<Object> marks = annotations.get(filter == LineFilter.before ? line - 1 : filter == LineFilter.after ? line + 1 : line);
		if (marks != null) {
			for (Object mark : marks) {
				if (mark instanceof LineAnnotation) {
					return (LineAnnotation) mark;
				}
			}
		}
		return null;
	}

	void addKey(@NotNull Key key, int line, boolean annotate) {
		keys.put(key, line);
		if (annotate) {
			annotations.computeIfAbsent(line, l -> new ArrayList<>()).add(key);
		}
	}

	@Override
	public int indexOf(Key key) {
		return keys.getOrDefault(key, -1);
	}

	@Override
	public boolean hasChanges() {
		return changed;
	}

	@NotNull
	String getText() {
		return String.join("", lines);
	}
}
