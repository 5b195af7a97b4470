package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * For a conflicted file, the side its working-tree content equals.
 */
public enum EqualityHint {
    equalsOurs,
    equalsTheirs;

    /**
     * The side the checked content equals; null where it equals neither.
     */
    @Nullable
    public static EqualityHint of(@NotNull CheckResult check) {
        if (check.isEqualsOurs()) {
            return equalsOurs;
        }
        return check.isEqualsTheirs() ? equalsTheirs : null;
    }
}
