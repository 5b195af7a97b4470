package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Something a ref operation can point at, such as a branch.
 */
public abstract class RefTargetBase {
	public abstract boolean isRemote();

	public abstract boolean isCurrent();

	@Nullable
	public abstract TrackingRef getTrackingRef();

	public abstract boolean isSymbolic();

	@NotNull
	public abstract String getDisplayName();

	@NotNull
	public abstract String getShortName();
}
