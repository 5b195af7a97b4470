/*
 * A repository as a listing names it: its git URL and its name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryItem {
	@NotNull
	GitUrl getUrl();

	@NotNull
	String getName();
}
