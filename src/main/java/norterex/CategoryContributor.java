package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds further categories and entries to the Branches view, such as those of an integration.
 */
public interface CategoryContributor {
	void contribute(@Nullable Object input, @Nullable Object options, @NotNull CategoryNodes model);
}
