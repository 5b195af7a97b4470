/*
 * A test on an entry's properties that returns true where the entry matches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface PropertyMatcher {
	boolean matches(@NotNull EntryProperties properties);
}
