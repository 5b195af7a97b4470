/*
 * Builds and holds a line alignment of two texts as one sequence of rows: common rows pair a left
 * and a right line, while left rows and right rows come from one side only, placed fragment by
 * fragment with left rows first. Parallel per-row arrays hold kind, texts, line numbers, styles,
 * fragment, inner lists and annotations, and three ascending index arrays choose the rows each
 * view shows. create is the only builder from texts; withAnnotations reuses every array and swaps
 * the annotations. LeftLines, RightLines and CombinedLines read the package-private arrays
 * directly.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Возвращает вариант расположения строк для текстов из двух частей с расширенной поддержкой фрагментов.
 */
public class DiffAlignment {

    /**
     * Shared zero-length result handed out instead of a null annotation row, also by the view
     * classes.
     */
    static final Object[] EMPTY = new Object[0];

    /**
     * Row positions visible on the left side (common and left rows), strictly ascending; position
     * i of the left view is row leftIndexes[i].
     */
    final int[] leftIndexes;
    /**
     * Same for the right side: common and right rows.
     */
    final int[] rightIndexes;
    /**
     * Rows of the unified view; create can leave out an empty last left line and an empty last
     * right line, and every listed row but the last must end with a newline.
     */
    final int[] sharedIndexes;
    /**
     * Left row count minus one when an empty last left line was left out of the unified view;
     * exposed through CombinedLines.getRightCount.
     */
    final int leftCount;
    /**
     * Same for the right side, exposed through CombinedLines.getCommonCount.
     */
    final int rightCount;
    /**
     * Per-row unified text: the right line for common rows and the row's own line otherwise,
     * except that the last left line may carry an appended newline (see create).
     */
    final String[] combinedTexts;
    /**
     * 0-based line number in the left input for each row, -1 for right rows; rightLineNumbers
     * mirrors this.
     */
    final int[] leftLineNumbers;
    final int[] rightLineNumbers;
    /**
     * LineOrigin.code of each row; its length is the row count that size returns.
     */
    private final byte[] kinds;
    /**
     * Per-row text as seen from the left: the left line for common rows and the row's own line for
     * left and right rows; rightTexts likewise with the right line.
     */
    final String[] leftTexts;
    final String[] rightTexts;
    /**
     * Per-row character styles, one entry per character of the matching leftTexts line, as
     * checkLengths enforces.
     */
    private final CharStyle[][] leftUnits;
    private final CharStyle[][] rightUnits;
    /**
     * Fragment each left or right row came from; null for common rows, and for every row when
     * create got no fragments.
     */
    private final LineRange[] fragments;
    /**
     * Inner list of each differing row, taken from the caller's per-line lists; null for common
     * rows and for all rows without fragments.
     */
    private final List[] lineLists;
    /**
     * Null when the left marker map was empty; otherwise rows without marks hold null.
     */
    @Nullable
    final Object[][] leftAnnotations;
    @Nullable
    final Object[][] rightAnnotations;
    @NotNull
    private final DiffColors policy;

    public static DiffAlignment create(@NotNull List leftTexts, @NotNull List rightTexts,
            @NotNull CharStyle[][] leftUnits, @NotNull CharStyle[][] rightUnits,
            @Nullable List fragments, @NotNull List[] leftLineLists, @NotNull List[] rightLineLists,
            @NotNull DiffColors policy, @NotNull Markers marks)
    {
        // Each side needs at least one line, and its last line must not end with a newline; lines
        // carry their own separators.
        Check.check(leftTexts.size() >= 1 && !LineUtil.endsWithNewline((String) leftTexts.get(leftTexts.size() - 1)));
        Check.check(rightTexts.size() >= 1 && !LineUtil.endsWithNewline((String) rightTexts.get(rightTexts.size() - 1)));

        Check.check(leftTexts.size() == leftUnits.length);
        Check.check(leftTexts.size() == leftLineLists.length);
        Check.check(rightTexts.size() == rightUnits.length);
        Check.check(rightTexts.size() == rightLineLists.length);

        int lastLeftIndex = leftTexts.size() - 1;
        String lastLeftLine = (String) leftTexts.get(lastLeftIndex);
        boolean missingNewlineLeft = !LineUtil.endsWithNewline(lastLeftLine);
        // An empty last line stands for the end after a final separator; as a left or right row it
        // may be kept out of the unified view, see below.
        boolean emptyLeft = "".equals(lastLeftLine);

        int lastRightIndex = rightTexts.size() - 1;
        boolean emptyRight = "".equals(rightTexts.get(lastRightIndex));

        List<LineOrigin> kinds = new ArrayList<>();

        List<String> leftTextsTmp = new ArrayList<>(leftTexts.size());
        List<String> rightTextsTmp = new ArrayList<>(rightTexts.size());

        // все строки находятся правильно, с правильными разделителями, включая финальный,
        // но последняя может быть не с \n
        List<String> combinedTmp = new ArrayList<>(rightTexts.size());
        List<Integer> leftIndexes = new ArrayList<>();
        List<Integer> rightIndexes = new ArrayList<>();
        List<Integer> sharedIndexes = new ArrayList<>();
        List<Integer> leftLineNumbers = new ArrayList<>();
        List<Integer> rightLineNumbers = new ArrayList<>();

        List<LineRange> fragmentsTmp = new ArrayList<>(rightTexts.size());

        List<List> inners = new ArrayList<>();
        List<CharStyle[]> leftTmp = new ArrayList<>();
        List<CharStyle[]> rightUni = new ArrayList<>();

        int index = 0;

        boolean commonAfterLeftEmpty = false;
        boolean commonAfterRightEmpty = false;

        if (fragments != null) {
            // Inclusive end of the previous fragment on each side, -1 before the first; locLeft
            // and locRight count input lines consumed so far and become the line numbers.
            int lastLeftTo = -1;
            int lastRightTo = -1;
            int locLeft = 0;
            int locRight = 0;
            for (LineRange fragment: (List<LineRange>) fragments) {
                int leftFrom = fragment.getLeftFrom();
                int leftTo = fragment.getLeftTo();
                int rightFrom = fragment.getRightFrom();
                int rightTo = fragment.getRightTo();
                int rightPos = lastRightTo + 1;
                int leftPos = lastLeftTo + 1;
                // Lines between the previous fragment and this one are common; the loop is bounded
                // by the right gap only and pairs each right line with the left line at the same
                // offset.
                while (rightPos < rightFrom) {
                    leftIndexes.add(index);
                    rightIndexes.add(index);
                    sharedIndexes.add(index);
                    index++;
                    kinds.add(LineOrigin.common);
                    String left = (String) leftTexts.get(leftPos);
                    String right = (String) rightTexts.get(rightPos);
                    leftTextsTmp.add(left);
                    rightTextsTmp.add(right);
                    combinedTmp.add(right);

                    // Common rows carry no inner list, so a non-null list on either source line is
                    // an internal error.
                    if (leftLineLists[locLeft] != null || rightLineLists[locRight] != null)
                    {
                        throw new InternalException("inner-blocks-null-1"
                                + ";leftIndex=" + locLeft
                                + ";rightIndex=" + locRight
                                + ";leftSize=" + leftTexts.size() + ";rightSize=" + rightTexts.size()
                                + ";lastLeftTo=" + lastLeftTo + ";lastRightTo=" + lastRightTo
                        );
                    }

                    fragmentsTmp.add(null);
                    inners.add(null);

                    leftTmp.add(leftUnits[leftPos]);
                    rightUni.add(rightUnits[rightPos]);

                    leftLineNumbers.add(locLeft++);
                    rightLineNumbers.add(locRight++);

                    rightPos++;
                    leftPos++;
                }

                // True when rightFrom points at a right line other than an empty last line.
                boolean rightDifferent = rightFrom < lastRightIndex || rightFrom == lastRightIndex && !emptyRight;

                // The last left line has no newline, so when a right line follows it in the
                // unified view it gets one there; e.g. left ["a\n","b"], right ["a\n","c"],
                // fragment 1..1/1..1 gives unified rows "a\n", "b\n", "c".
                boolean needLeftEolAligned = missingNewlineLeft && rightDifferent;

                leftPos = leftFrom;
                // A range whose end is below its start adds no rows.
                while (leftPos <= leftTo) {
                    boolean lastLineLeftAligned = leftPos == lastLeftIndex;
                    leftIndexes.add(index);
                    // An empty last left line stays in the left view but not in the unified one,
                    // and leftCount later drops by one.
                    if (lastLineLeftAligned && emptyLeft) {
                        commonAfterLeftEmpty = true;
                    } else {
                        sharedIndexes.add(index);
                    }
                    index++;
                    kinds.add(LineOrigin.left);
                    String ln = (String) leftTexts.get(leftPos);
                    // Left rows show the same line on both sides, so both per-side texts and
                    // styles take the left line.
                    leftTextsTmp.add(ln);
                    rightTextsTmp.add(ln);
                    // Only the combined copy gets the newline; leftTexts and rightTexts keep the
                    // line as given so it still matches its style array length.
                    combinedTmp.add(lastLineLeftAligned && needLeftEolAligned ? ln + "\n" : ln);
                    fragmentsTmp.add(fragment);
                    inners.add(leftLineLists[leftPos]);
                    CharStyle[] cus = leftUnits[leftPos];
                    leftTmp.add(cus);
                    rightUni.add(cus);
                    leftLineNumbers.add(locLeft++);
                    rightLineNumbers.add(-1);
                    leftPos++;
                }

                // пустая последняя правая строка не попадает в общий вид, если предыдущая общая строка без разделителя
                boolean keepLastRight = !(emptyRight && sharedIndexes.size() > 0
                        && !LineUtil.endsWithNewline(combinedTmp.get(sharedIndexes.get(sharedIndexes.size() - 1))));
                // Recomputed for every fragment, so the value after the loop comes from the last
                // fragment; e.g. left ["x\n","y"], right ["x\n",""], fragment 1..1/1..1: "y" is
                // the last unified row without a newline, so the empty right line is left out and
                // rightCount becomes 1.
                commonAfterRightEmpty = !keepLastRight;

                rightPos = rightFrom;
                while (rightPos <= rightTo) {
                    rightIndexes.add(index);
                    // Only the last right line can be left out; earlier right lines always join
                    // the unified view.
                    if (rightPos < lastRightIndex || keepLastRight) {
                        sharedIndexes.add(index);
                    }
                    index++;
                    kinds.add(LineOrigin.right);

                    String ln = (String) rightTexts.get(rightPos);
                    leftTextsTmp.add(ln);
                    rightTextsTmp.add(ln);
                    combinedTmp.add(ln);
                    fragmentsTmp.add(fragment);
                    inners.add(rightLineLists[rightPos]);
                    CharStyle[] cus = rightUnits[rightPos];
                    leftTmp.add(cus);
                    rightUni.add(cus);
                    rightLineNumbers.add(locRight++);
                    leftLineNumbers.add(-1);
                    rightPos++;
                }

                lastLeftTo = leftTo;
                lastRightTo = rightTo;
            }

            // After the last fragment the remaining lines pair up as common rows until either side
            // runs out.
            while (locLeft < leftTexts.size() && locRight < rightTexts.size()) {
                leftIndexes.add(index);
                rightIndexes.add(index);
                sharedIndexes.add(index);
                index++;
                kinds.add(LineOrigin.common);
                String left = (String) leftTexts.get(locLeft);
                String right = (String) rightTexts.get(locRight);

                if (leftLineLists[locLeft] != null || rightLineLists[locRight] != null)  {
                    throw new InternalException("inner-blocks-null-2"
                            + ";leftIndex=" + locLeft
                            + ";rightIndex=" + locRight
                            + ";leftSize=" + leftTexts.size() + ";rightSize=" + rightTexts.size()
                            + ";lastLeftTo=" + lastLeftTo + ";lastRightTo=" + lastRightTo
                    );
                }

                leftTextsTmp.add(left);
                rightTextsTmp.add(right);
                combinedTmp.add(right);
                leftTmp.add(leftUnits[locLeft]);
                rightUni.add(rightUnits[locRight]);
                leftLineNumbers.add(locLeft++);
                rightLineNumbers.add(locRight++);
                fragmentsTmp.add(null);
                inners.add(null);
            }
        } else {
            // Without fragments the whole left text becomes left rows followed by the whole right
            // text as right rows; emptyBoth is false only when the right text is a single empty
            // line.
            boolean emptyBoth = rightTexts.size() >= 2 || !emptyRight;
            // E.g. left ["a"], right ["b"]: the left row's unified text becomes "a\n" so that "b"
            // can follow it.
            boolean needEolAligned = missingNewlineLeft && emptyBoth;
            for (int locLeft = 0; locLeft < leftTexts.size(); locLeft++) {
                String ln = (String) leftTexts.get(locLeft);
                boolean lastLineLeftAligned = locLeft == lastLeftIndex;
                leftIndexes.add(index);
                if (lastLineLeftAligned && emptyLeft && emptyBoth) {
                    commonAfterLeftEmpty = true;
                } else {
                    sharedIndexes.add(index);
                }

                index++;
                kinds.add(LineOrigin.left);
                leftTextsTmp.add(ln);
                rightTextsTmp.add(ln);
                combinedTmp.add(lastLineLeftAligned && needEolAligned ? ln + "\n" : ln);
                CharStyle[] cus = leftUnits[locLeft];
                leftTmp.add(cus);
                rightUni.add(cus);
                leftLineNumbers.add(locLeft);
                rightLineNumbers.add(-1);
                fragmentsTmp.add(null);
                inners.add(null);
            }

            // Drops the empty right line only when it is the entire right text and the last
            // unified row lacks a newline, e.g. left ["a"], right [""] leaves just "a" in the
            // unified view.
            boolean keepLastRight = !(!emptyBoth && emptyRight && sharedIndexes.size() > 0
                    && !LineUtil.endsWithNewline(combinedTmp.get(sharedIndexes.get(sharedIndexes.size() - 1))));
            commonAfterRightEmpty = !keepLastRight;
            for (int locRight = 0; locRight < rightTexts.size(); locRight++) {
                String ln = (String) rightTexts.get(locRight);
                rightIndexes.add(index);
                if (locRight < lastRightIndex || keepLastRight) {
                    sharedIndexes.add(index);
                }
                index++;
                kinds.add(LineOrigin.right);
                leftTextsTmp.add(ln);
                rightTextsTmp.add(ln);
                combinedTmp.add(ln);
                CharStyle[] cus = rightUnits[locRight];
                leftTmp.add(cus);
                rightUni.add(cus);
                rightLineNumbers.add(locRight);
                leftLineNumbers.add(-1);
                fragmentsTmp.add(null);
                inners.add(null);
            }
        }

        byte[] kindsArray = new byte[kinds.size()];
        for (int i = 0; i < kinds.size(); i++) {
            kindsArray[i] = kinds.get(i).code;
        }

        checkSeparators(sharedIndexes, combinedTmp, leftIndexes.size(), rightIndexes.size());
        // The left-out empty last line still sits in leftIndexes, so the count is one less than
        // the index array length.
        int leftCount = leftIndexes.size() - (commonAfterLeftEmpty ? 1 : 0);
        int rightCount = rightIndexes.size() - (commonAfterRightEmpty ? 1 : 0);

        int[] leftIndexesArray = toIntArray(leftIndexes);
        int[] rightIndexesArray = toIntArray(rightIndexes);

        // Marker maps are keyed by position in each side's view and placed on rows through that
        // side's index array.
        Object[][] leftAnnotations = buildAnnotations(marks.getLeft(), leftIndexesArray, kinds.size());
        Object[][] rightAnnotations = buildAnnotations(marks.getRight(), rightIndexesArray, kinds.size());

        return new DiffAlignment(
                leftIndexesArray,
                rightIndexesArray,
                toIntArray(sharedIndexes),
                leftCount,
                rightCount,
                kindsArray,
                leftTextsTmp.toArray(size -> new String[size]),
                rightTextsTmp.toArray(size -> new String[size]),
                combinedTmp.toArray(size -> new String[size]),
                leftLineNumbers.stream().mapToInt(Integer::intValue).toArray(),
                rightLineNumbers.stream().mapToInt(Integer::intValue).toArray(),
                leftTmp.toArray(size -> new CharStyle[size][]),
                rightUni.toArray(size -> new CharStyle[size][]),
                fragmentsTmp.toArray(size -> new LineRange[size]),
                inners.toArray(size -> new List[size]),
                leftAnnotations,
                rightAnnotations,
                policy
        );
    }

    /**
     * Returns a new alignment that shares every array of rc by reference and only rebuilds both
     * annotation tables from marks; rc itself is not changed.
     */
    public static DiffAlignment withAnnotations(DiffAlignment rc, Markers marks) {
        Object[][] leftAnnotations = buildAnnotations(marks.getLeft(), rc.leftIndexes, rc.kinds.length);
        Object[][] rightAnnotations = buildAnnotations(marks.getRight(), rc.rightIndexes, rc.kinds.length);
        return new DiffAlignment(
                rc.leftIndexes,
                rc.rightIndexes,
                rc.sharedIndexes,
                rc.leftCount,
                rc.rightCount,
                rc.kinds,
                rc.leftTexts,
                rc.rightTexts,
                rc.combinedTexts,
                rc.leftLineNumbers,
                rc.rightLineNumbers,
                rc.leftUnits,
                rc.rightUnits,
                rc.fragments,
                rc.lineLists,
                leftAnnotations,
                rightAnnotations,
                rc.policy
        );
    }

    private DiffAlignment(int[] leftIndexes, int[] rightIndexes, int[] sharedIndexes, int leftCount, int rightCount,
                          byte[] kinds, String[] leftTexts, String[] rightTexts, String[] combinedTexts,
                          int[] leftLineNumbers, int[] rightLineNumbers,
                          CharStyle[][] leftUnits, CharStyle[][] rightUnits, LineRange[] fragments, List[] lineLists,
                          @Nullable Object[][] leftAnnotations, @Nullable Object[][] rightAnnotations, @NotNull DiffColors policy){
        // Index arrays may be shorter than the row count, every per-row array checked here must
        // match it, and annotations may be null.
        Check.check(leftIndexes.length <= kinds.length);
        Check.check(rightIndexes.length <= kinds.length);
        Check.check(sharedIndexes.length <= kinds.length);
        Check.check(kinds.length == leftTexts.length);
        Check.check(kinds.length == rightTexts.length);
        Check.check(kinds.length == leftLineNumbers.length);
        Check.check(kinds.length == rightLineNumbers.length);
        Check.check(kinds.length == leftUnits.length);
        Check.check(kinds.length == rightUnits.length);
        Check.check(kinds.length == lineLists.length);
        Check.check(leftAnnotations == null || kinds.length == leftAnnotations.length);
        Check.check(rightAnnotations == null || kinds.length == rightAnnotations.length);
        checkLengths(rightTexts, rightUnits);
        checkLengths(leftTexts, leftUnits);

        this.leftIndexes = leftIndexes;
        this.rightIndexes = rightIndexes;
        this.sharedIndexes = sharedIndexes;
        this.leftCount = leftCount;
        this.rightCount = rightCount;
        this.kinds = kinds;
        this.leftTexts = leftTexts;
        this.rightTexts = rightTexts;
        this.combinedTexts = combinedTexts;
        this.leftLineNumbers = leftLineNumbers;
        this.rightLineNumbers = rightLineNumbers;
        this.leftUnits = leftUnits;
        this.rightUnits = rightUnits;
        this.fragments = fragments;
        this.lineLists = lineLists;
        this.leftAnnotations = leftAnnotations;
        this.rightAnnotations = rightAnnotations;
        this.policy = policy;
    }

    public int size() {
        return kinds.length;
    }

    /**
     * Includes an empty last line left out of the unified view; getSideLength returns the same.
     */
    public int getLineCount(boolean isLeft) {
        return isLeft ? leftIndexes.length : rightIndexes.length;
    }

    /**
     * index is a row position in 0..size()-1, not a position within a side view.
     */
    public int getLineNumber(int index, boolean isLeft) {
        return (isLeft ? leftLineNumbers : rightLineNumbers)[index];
    }

    public LineRange getFragment(int index) {
        return fragments[index];
    }

    public List getLineList(int index) {
        return lineLists[index];
    }

    @NotNull
    public String getText(int index, boolean isLeft) {
        String txt = (isLeft ? leftTexts : rightTexts)[index];
        return txt;
    }

    @NotNull
    public Object[] getAnnotations(int index, boolean isLeft) {
        Object[][] annotations = isLeft ? leftAnnotations : rightAnnotations;
        Object[] ln = annotations != null ? annotations[index] : null;
        Object[] result = ln != null ? ln : EMPTY;
        return result;
    }

    public CharStyle[] getUnits(int index, boolean isLeft) {
        return isLeft ? leftUnits[index] : rightUnits[index];
    }

    /**
     * Maps a position in one side's view to its row; findIndex is the reverse mapping.
     */
    public int getIndex(int shortIndex, boolean left) {
        return (left ? leftIndexes : rightIndexes)[shortIndex];
    }

    public int getSharedIndex(int shortIndex) {
        return sharedIndexes[shortIndex];
    }

    /**
     * Returns the side view position of row index; for a row absent from that side it gives the
     * nearest position after it when round is set, else the one before, clamped to the view.
     */
    public int findIndex(int index, boolean isLeft, boolean round) {
        return binarySearchIndex(isLeft ? leftIndexes : rightIndexes, index, round);
    }

    public int findSharedIndex(int index, boolean round) {
        return binarySearchIndex(sharedIndexes, index, round);
    }

    public int getSideLength(boolean isLeft) {
        return isLeft ? leftIndexes.length : rightIndexes.length;
    }

    /**
     * Rebuilds that side's input lines in order, common rows giving that side's own line.
     */
    public List getTexts(boolean isLeft) {
        return selectTexts(isLeft ? leftTexts : rightTexts, isLeft ? leftIndexes : rightIndexes);
    }

    public AlignedLines getView(boolean isLeft) {
        return isLeft ? new LeftLines(this) : new RightLines(this);
    }

    public AlignedLines getCombinedView() {
        return new CombinedLines(this);
    }

    @NotNull
    public DiffColors getPolicy() {
        DiffColors result = policy;
        return result;
    }

    private List selectTexts(String[] texts, int[] indexes) {
        List result = new ArrayList<>();
        for (int index: indexes) {
            result.add(texts[index]);
        }
        return result;
    }

    private static void checkLengths(String[] lines, CharStyle[][] uys) {
        for (int i = 0; i < lines.length; i++) {
            Check.check(lines[i].length() == uys[i].length);
        }
    }

    @Nullable
    private static Object[][] buildAnnotations(Map source, int[] indexes, int lines) {
        if (source.isEmpty()) {
            return null;
        }
        Object[][] result = new Object[lines][];
        for (Integer line: (Set<Integer>) source.keySet()) {
            int index = indexes[line];
            List row = (List) source.get(line);
            result[index] = row.toArray(n -> new Object[n]);
        }
        return result;
    }

    /**
     * Converts to int[] and checks that each value is greater than the one before, so duplicate or
     * unordered positions fail.
     */
    private static int[] toIntArray(List<Integer> list) {
        int[] result = list.stream().mapToInt(Integer::intValue).toArray();
        for (int i = 1; i < result.length; i++) {
            Check.check(result[i - 1] < result[i]);
        }
        return result;
    }

    /**
     * E.g. indexes [0, 1, 4] and index 3: binarySearch gives -3 and the insertion point is 2, so
     * round returns 2 (row 4) and no round returns 1 (row 1); an exact hit returns its own
     * position, and an empty array gives 0.
     */
    private static int binarySearchIndex(int[] indexes, int index, boolean round) {
        int i = Arrays.binarySearch(indexes, index);
        if (i < 0) {
            i = Math.max(0, Math.abs(i + 1) - (round ? 0 : 1));
        }
        return Math.max(0, Math.min(i, indexes.length - 1));
    }

    /**
     * The last unified row must have no newline and every earlier one must end with one; the sizes
     * only go into the exception message.
     */
    private static void checkSeparators(List sharedIndexes, List combinedTexts, int leftLength, int rightLength) {
        for (int i = 0; i < sharedIndexes.size(); i++) {
            int index = (Integer) sharedIndexes.get(i);
            String txt = (String) combinedTexts.get(index);
            boolean eolExpected = i < sharedIndexes.size() - 1;
            boolean eolActual = LineUtil.endsWithNewline(txt);
            if (eolExpected != eolActual) {
                String msg = "unified-line-separator;i=" + i + ";size=" + sharedIndexes.size()
                        + ";leftSize=" + leftLength + ";rightSize=" + rightLength;
                throw new InternalException(msg);
            }
        }
    }
}
