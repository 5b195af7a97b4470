/*
 * Gives a GitUrl and a path string, neither of which may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RowModel {
	@NotNull
	GitUrl getUrl();

	@NotNull
	String getPath();
}
