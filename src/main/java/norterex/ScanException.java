package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A status scan met a state it can't go on from.
 */
public class ScanException extends GitException {
    public ScanException(@NotNull String problem, @NotNull String path) {
        super(problem + ": " + path);
    }
}
