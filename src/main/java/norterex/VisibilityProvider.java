/*
 * Decides an entry's visibility status. The final getStatus only delegates to computeStatus, so
 * subclasses give the rule and callers always go through getStatus.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides whether the file list shows an entry.
 */
public abstract class VisibilityProvider<T> {
	@NotNull
	protected abstract VisibilityStatus computeStatus(@NotNull T entry, @Nullable Object extras);

	@NotNull
	public final VisibilityStatus getStatus(@NotNull T entry, @Nullable Object extras) {
		return computeStatus(entry, extras);
	}
}
