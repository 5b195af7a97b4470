/*
 * Right-side view of a DiffAlignment: positions map through the owner's rightIndexes to common and
 * right-only rows, reading right texts, line numbers and annotations, while the left line number
 * is always -1.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RightLines implements AlignedLines {

    final DiffAlignment owner;

    RightLines(DiffAlignment owner) {
        this.owner = owner;
    }

    @Override
    public int getLeftCount() {
        return owner.rightIndexes.length;
    }

    @Override
    public int getRightCount() {
        return 0;
    }

    @Override
    public int getCommonCount() {
        return owner.rightIndexes.length;
    }

    @Override
    public int getLeftLine(int index) {
        return -1;
    }

    @Override
    public int getRightLine(int index) {
        return owner.rightLineNumbers[owner.rightIndexes[index]];
    }

    @Override
    public int getIndex(int shortIndex) {
        return owner.rightIndexes[shortIndex];
    }

    @Override
    public String getText(int index) {
        return owner.rightTexts[owner.rightIndexes[index]];
    }

    @NotNull
    @Override
    public Object[] getAnnotations(int index) {
        // Rows with no right annotation, or an alignment built without any right marks, give the
        // shared empty array instead of null.
        Object[] ln = owner.rightAnnotations != null ? owner.rightAnnotations[owner.rightIndexes[index]] : null;
        Object[] result = ln != null ? ln : DiffAlignment.EMPTY;
        return result;
    }
}
