package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps the lines of a two-sided diff view to the lines of its left and right texts.
 */
public interface LineMapping
{
	/**
	 * The line of the left text shown at the view's line, or -1 if it shows none.
	 */
	int toLeft(int lineno);

	/**
	 * The line of the right text shown at the view's line, or -1 if it shows none.
	 */
	int toRight(int lineno);

	Side sideOf(int lineno);

	int indexOf(Key key);

	/**
	 * The changed line ranges ({@link IntRange}) of the view.
	 */
	@NotNull
	List getChunks();

	@Nullable
	IntRange chunkAt(int index);
}
