package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * The program a rebase runs in.
 */
public interface RebaseSettings {

    /**
     * The program's name, under which its help is found.
     */
    @NotNull
    String get();

    @NotNull
    Supplier<Services> getServices();
}
