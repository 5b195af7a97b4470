package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of a change list: the states of its two sides, whether they match, and the texts, line-ending filters and
 * line separators each side is read with.
 */
public abstract class ChangeItem {
	@NotNull
	final SideState leftState;
	@NotNull
	final SideState rightState;
	final boolean match;
	final boolean divMatch;
	@Nullable
	final String sizeData;
	@NotNull
	final TextStreams leftStreams;
	@NotNull
	final TextStreams rightStreams;
	@Nullable
	final EolFilter leftEolFilter;
	@Nullable
	final EolFilter rightEolFilter;
	@NotNull
	final LineUtil leftSeparators;
	@NotNull
	final LineUtil rightSeparators;
	final boolean perfectMatch;
	/**
	 * The hunks in which the right side differs from the left one, numbered from 0.
	 */
	@NotNull
	List<LineRange> hunks = List.of();
	@NotNull
	String leftText = "";
	@NotNull
	String rightText = "";

	protected ChangeItem(@NotNull SideState leftState, @NotNull SideState rightState, boolean match, boolean divMatch, @Nullable String sizeData,
	                     @NotNull TextStreams leftStreams, @NotNull TextStreams rightStreams, @Nullable EolFilter leftEolFilter,
	                     @Nullable EolFilter rightEolFilter, @NotNull LineUtil leftSeparators, @NotNull LineUtil rightSeparators, boolean perfectMatch) {
		this.leftState = leftState;
		this.rightState = rightState;
		this.match = match;
		this.divMatch = divMatch;
		this.sizeData = sizeData;
		this.leftStreams = leftStreams;
		this.rightStreams = rightStreams;
		this.leftEolFilter = leftEolFilter;
		this.rightEolFilter = rightEolFilter;
		this.leftSeparators = leftSeparators;
		this.rightSeparators = rightSeparators;
		this.perfectMatch = perfectMatch;
	}

	/**
	 * The key under which what is computed for the entry, such as its inner changes, is cached.
	 */
	public abstract Object getCacheKey();

	/**
	 * How the line separators of the two sides differ; null if that is not worth showing.
	 */
	@Nullable
	public abstract String getEolDescription();

	/**
	 * How the file modes of the two sides differ; null if they don't.
	 */
	@Nullable
	public abstract String getModeDescription();

	/**
	 * Whether the item stands for the same entry, though the states of its sides may have changed.
	 */
	public abstract boolean isSameAs(ChangeItem item);
}
