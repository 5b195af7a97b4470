package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository root to select, and why.
 */
public record RootSelection(@NotNull String rootId, @NotNull SelectionKind kind) {
}
