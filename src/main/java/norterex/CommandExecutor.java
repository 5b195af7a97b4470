package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a configured tool on repositories.
 */
public interface CommandExecutor {
    void execute(@NotNull ToolDefinition tool, @NotNull Set repositories);
}
