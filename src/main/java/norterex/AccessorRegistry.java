package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The program's registered accessors, which report their status once the program has started.
 */
public interface AccessorRegistry {
    void report(@NotNull LogChannel log, @NotNull ProgressMonitor monitor);
}
