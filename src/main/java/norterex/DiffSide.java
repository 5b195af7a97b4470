/*
 * Contract for one side of a diff: a source and changes chosen by a spread flag, a line mapping,
 * optional per-side range handlers, keyed entries, text output and state checks.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DiffSide
{
	DiffSource getSide(boolean spread);

	@NotNull
	LineMapping getMapping();

	@NotNull
	List getChanges(boolean spread);

	void appendTo(StringBuilder result);

	void addEntry(boolean left, Key key, int lineno, boolean value);

	void addKey(Key key, int startLine, boolean endLine);

	@Nullable
	DiffRangeHandler getInfo(boolean left);

	boolean isEmpty();

	boolean isValid();
}
