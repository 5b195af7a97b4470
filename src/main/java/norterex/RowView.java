/*
 * Gives a GitUrl host and a full name, neither of which may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RowView {
	@NotNull
	GitUrl getHost();

	@NotNull
	String getFullName();
}
