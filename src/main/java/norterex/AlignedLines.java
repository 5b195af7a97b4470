/*
 * Read-only row view over a diff alignment: counts, side line numbers, text and annotations per
 * position, with size and getLine delegating to getLeftCount and getText.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface AlignedLines {
    int getLeftCount();
    int getRightCount();
    int getCommonCount();
    int getLeftLine(int index);
    int getRightLine(int index);
    int getIndex(int shortIndex);
    String getText(int index);
    @NotNull Object[] getAnnotations(int index);

    default int size() {
        return getLeftCount();
    }

    default String getLine(int index) {
        return getText(index);
    }
}
