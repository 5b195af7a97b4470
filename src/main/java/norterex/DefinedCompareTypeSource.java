package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The supplier to provide the compare type to apply.
 *
 */
public interface DefinedCompareTypeSource {
    /**
     * The compare type to apply when the shown change is synchronized.
     *
     * @return {@code null} to keep the current compare type, the type to apply otherwise
     */
    @Nullable
    CompareType getDefinedCompareType();
}
