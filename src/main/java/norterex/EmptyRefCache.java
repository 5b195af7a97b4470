/*
 * RefCache that keeps nothing: find always returns null and store discards the model, but both
 * still reject a null repository with IllegalArgumentException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EmptyRefCache implements RefCache {

	@Override
	@Nullable
	public StatusModel find(@NotNull Repository3 repo) {
		if (repo == null) {
			failNull(0);
		}
		return null;
	}

	@Override
	public void store(@NotNull Repository3 repo, @Nullable StatusModel model) {
		if (repo == null) {
			failNull(1);
		}
	}

	private static void failNull(int site) {
		final String msg = String.format("Argument %s for @NotNull parameter must not be null", "0");
		throw new IllegalArgumentException(msg);
	}
}
