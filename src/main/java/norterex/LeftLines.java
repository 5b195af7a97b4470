/*
 * Left-side view of a DiffAlignment: each position maps through the owner's leftIndexes to a
 * common or left-only row, texts and annotations come from the left arrays, and the right line
 * number is always -1.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LeftLines implements AlignedLines {

    final DiffAlignment owner;

    LeftLines(DiffAlignment owner) {
        this.owner = owner;
    }

    @Override
    public int getLeftCount() {
        return owner.leftIndexes.length;
    }

    @Override
    public int getRightCount() {
        return owner.leftIndexes.length;
    }

    @Override
    public int getCommonCount() {
        return 0;
    }

    @Override
    public int getLeftLine(int index) {
        // Yields the 0-based line number in the left input, because create records the running
        // left counter for every row placed in leftIndexes.
        return owner.leftLineNumbers[owner.leftIndexes[index]];
    }

    @Override
    public int getRightLine(int index) {
        return -1;
    }

    @Override
    public int getIndex(int shortIndex) {
        return owner.leftIndexes[shortIndex];
    }

    @Override
    public String getText(int index) {
        return owner.leftTexts[owner.leftIndexes[index]];
    }

    @NotNull
    @Override
    public Object[] getAnnotations(int index) {
        Object[] ln = owner.leftAnnotations != null ? owner.leftAnnotations[owner.leftIndexes[index]] : null;
        Object[] result = ln != null ? ln : DiffAlignment.EMPTY;
        return result;
    }
}
