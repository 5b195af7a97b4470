/*
 * Unified view of a DiffAlignment: each position goes through the owner's sharedIndexes to a row,
 * and that row's combined text, line numbers and annotations are read straight from the owner's
 * package-private arrays.
 */
package norterex;

import java.util.Arrays;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

class CombinedLines implements AlignedLines {

    final DiffAlignment owner;

    CombinedLines(DiffAlignment owner) {
        this.owner = owner;
    }

    @Override
    public int getLeftCount() {
        return owner.sharedIndexes.length;
    }

    @Override
    public int getRightCount() {
        return owner.leftCount;
    }

    @Override
    public int getCommonCount() {
        return owner.rightCount;
    }

    /**
     * Gives -1 for a right-only row, because the owner records -1 as the left line number of such
     * rows.
     */
    @Override
    public int getLeftLine(int index) {
        return owner.leftLineNumbers[owner.sharedIndexes[index]];
    }

    @Override
    public int getRightLine(int index) {
        return owner.rightLineNumbers[owner.sharedIndexes[index]];
    }

    @Override
    public int getIndex(int shortIndex) {
        return owner.sharedIndexes[shortIndex];
    }

    @Override
    public String getText(int index) {
        return owner.combinedTexts[owner.sharedIndexes[index]];
    }

    @NotNull
    @Override
    public Object[] getAnnotations(int index) {
        Object[] ln1 = owner.leftAnnotations != null ? owner.leftAnnotations[owner.sharedIndexes[index]] : DiffAlignment.EMPTY;
        Object[] ln2 = owner.rightAnnotations != null ? owner.rightAnnotations[owner.sharedIndexes[index]] : DiffAlignment.EMPTY;
        // Left annotations come before right ones; when one side is null or empty the other side's
        // array is returned as is, and the result is never null.
        Object[] ln = ln1 != null && ln1.length != 0
                ? ln2 != null && ln2.length != 0 ? Stream.concat(
                Arrays.stream(ln1),
                Arrays.stream(ln2)
        ).toArray(n -> new Object[n]) : ln1
                : ln2;
        Object[] result = ln != null ? ln : DiffAlignment.EMPTY;
        return result;
    }
}
