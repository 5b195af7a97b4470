package norterex;

import java.nio.file.Path;
import java.util.function.Supplier;

import com.miratra.norterex.TimeFormat;
import org.jetbrains.annotations.NotNull;

/**
 * Fetches the account list of a hosting service with the configured git executable; the times it shows are
 * formatted by the program's time format.
 */
public final class AccountListFetcher {
    @NotNull
    private final Supplier<Path> gitExecutable;
    @NotNull
    private final TimeFormat timeFormat;

    public AccountListFetcher(@NotNull Supplier<Path> gitExecutable, @NotNull TimeFormat timeFormat) {
        this.gitExecutable = gitExecutable;
        this.timeFormat = timeFormat;
    }
}
