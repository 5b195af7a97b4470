package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the action registered for an id, or {@code null} if there is none.
 */
public interface ButtonProvider {
	@Nullable
	CheckableAction getButton(@NotNull ActionId id);

	@Nullable
	default CheckableAction getAction(@NotNull ActionId id) {
		return getButton(id);
	}
}
