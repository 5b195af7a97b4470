/*
 * Read-only line access to a named text: a line count and, per line index, its kind, text, and
 * optional data, character styles and annotations.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TextSource
{
	@NotNull
	String getName();

	int getLineCount();

	LineKind getKind(int index);

	String getLine(int index);

	@Nullable
	Object getData(int index);

	@Nullable
	CharStyle[] getSpans(int index);

	@Nullable
	List getAnnotations(int index);
}
