package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Starts external programs, such as diff tools, terminals and file managers, without waiting for them.
 */
public final class ProcessLauncher {
    public void launch(@NotNull List<String> command, @NotNull Path directory) throws IOException {
        new ProcessBuilder(command).directory(directory.toFile()).inheritIO().start();
    }
}
