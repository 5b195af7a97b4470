package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user of a Log window for what an action needs.
 */
interface PromptProvider {
    /**
     * Asks the user for a line of text under the title, proposing 'initial'; null where the user cancels.
     */
    @Nullable
    String askText(@NotNull String title, @NotNull String initial);
}
