package norterex;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.jetbrains.annotations.NotNull;

/**
 * Finds the hunks of a change-list item: where the right text differs from the left one.
 */
public final class ChangeBuilder {
	@NotNull
	private final DiffAlgorithm algorithm;

	public ChangeBuilder() {
		this(DefaultDiffPolicy.DEFAULT);
	}

	public ChangeBuilder(@NotNull DefaultDiffPolicy policy) {
		this.algorithm = policy.getAlgorithm();
	}

	/**
	 * The hunks, numbered from 0, ends included, empty where the end lies before the start.
	 */
	@NotNull
	public List<LineRange> build(@NotNull String left, @NotNull String right) {
		return LineDiffer.diff(algorithm, toSequence(left), toSequence(right));
	}

	@NotNull
	private static LineSequence toSequence(@NotNull String text) {
		final LineSequence lines = new LineSequence();
		if (!text.isEmpty()) {
			for (String line : text.split("(?<=\n)")) {
				lines.add(new LineInfo(line.hashCode(), line.getBytes(StandardCharsets.UTF_8)));
			}
		}
		return lines;
	}
}
