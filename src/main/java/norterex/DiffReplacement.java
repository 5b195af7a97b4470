/*
 * Replaces a line span on one side of a two-sided diff alignment and rebuilds everything derived
 * from it. create splices the new lines into the edited side's text, widens the edit to the notes'
 * line ranges it touches, shifts the ranges after it, and compares the widened windows of both
 * sides. When the windows differ it styles the new text as changed and re-runs the diff engine
 * only inside that window, trimming equal edge lines; otherwise it copies the other side's styles.
 * It then builds a new alignment and visible-line set, optionally carrying over the previous fold
 * state, and returns them in a result object with final fields.
 */
package norterex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DiffReplacement {
  private static final Logger LOG = LoggerFactory.getLogger("sc.changesview");

  @NotNull private final DiffAlignment diff;
  @NotNull private final VisibleLines folds;
  @NotNull private final Segment notes;
  @NotNull private final Markers context;

  // Replaces the lines [startLine, endLine) on one side of "diff" with the lines in "lines".
  //
  // The LineRanges on "notes" outside of the replaced range are preserved (shifted as needed).

  public static DiffReplacement create(
    @NotNull DiffAlignment diff,
    @NotNull Markers context,
    int startLine,
    int endLine,
    @NotNull List<String> lines,
    @NotNull Segment notes,
    boolean leftSide,
    @NotNull VisibleLines folds,
    boolean showWhitespace,
    @NotNull CompactOptions compactOptions,
    boolean fastMerge,
    int maxLength
  ) {
    // The markers passed in must be empty; they go into the new alignment and are returned with
    // the result.
    Check.assertTrue(context.isEmpty());

    // "before" is the edited side's text and "after" the untouched side, both chosen through
    // leftSide, so the names mean edited/other rather than left/right.
    List<String> before = diff.getTexts(leftSide);
    List<String> after = diff.getTexts(!leftSide);

    // startLine..endLine must lie within the edited side or subList throws; endLine is exclusive.
    List<String> removed = before.subList(startLine, endLine);
    if (LOG.isDebugEnabled()) {
      LOG.debug("Replacing lines on " + (leftSide ? "left" : "right"));
      removed.forEach(line -> LOG.debug("- " + TextUtil.escape(line, false)));
      lines.forEach(line -> LOG.debug("+ " + TextUtil.escape(line, false)));
    }

    List<String> originalBefore = before.subList(0, startLine);
    List<String> originalAfter = before.subList(endLine, before.size());

    // If the replacement ends with a line break and nothing follows it, or nothing is left at all,
    // append an empty trailing line.

    boolean trailingLine = lines.size() >= 1 && LineUtil.endsWithLineBreak(lines.get(lines.size() - 1));
    // Example: replacing the last two lines with ["x\n"] leaves originalAfter empty, so a final ""
    // line is added; the list is copied first so the caller's list is not changed.
    if ((trailingLine && originalAfter.isEmpty()) || (lines.isEmpty() && originalAfter.isEmpty())) {
      lines = new ArrayList<>(lines);
      lines.add("");
    }

    List<String> newBefore = new ArrayList<>();
    newBefore.addAll(originalBefore);
    newBefore.addAll(lines);
    newBefore.addAll(originalAfter);

    // Determine the affected range on both sides, widened to the line ranges touching the replacement.

    int startLeft = 0;
    int endLeft = diff.getSideLength(leftSide);

    int startRight = 0;
    int endRight = diff.getSideLength(!leftSide);

    // Despite its name this is the change in line count on the edited side, counting any added
    // empty line: replacing 2 lines with 5 gives 3, and later ranges are shifted by that much on
    // the edited side only.
    int originalLeftLineCount = lines.size() - removed.size();
    int offsetLeft = leftSide ? originalLeftLineCount : 0;
    int offsetRight = leftSide ? 0 : originalLeftLineCount;

    List<LineRange> beforeRanges = new ArrayList<>();
    List<LineRange> afterRanges = new ArrayList<>();

    // Each existing range is classified against [startLine, endLine) by its edited-side start and
    // exclusive end, which narrows the window startLeft..endLeft (edited side) and
    // startRight..endRight (other side) to the gap between the untouched neighbours.
    for (LineRange range : (List<LineRange>) Check.notNull(notes.getItems())) {
      int aUpper = range.getStart(leftSide);
      int aLower = range.getEnd(leftSide)+1;

      int bUpper = range.getStart(!leftSide);
      int bLower = range.getEnd(!leftSide)+1;

      if (Math.max(aUpper, aLower) < startLine) { // Before replacement
        beforeRanges.add(range);
        startLeft = Math.max(aUpper, aLower);
        startRight = Math.max(bUpper, bLower);
      } else if (aUpper > endLine && aUpper > startLine) { // Later in file than replacement
        afterRanges.add(new LineRange(
          range.getLeftStart() + offsetLeft, range.getLeftEnd() + offsetLeft,
          range.getRightStart() + offsetRight, range.getRightEnd() + offsetRight));

        endLeft = Math.min(endLeft, aUpper);
        endRight = Math.min(endRight, bUpper);
      } else { // Inside or intersects with replacement
        // A touching range widens the window on both sides wherever it reaches over an edge.
        if (aUpper <= startLine) {
          startLeft = aUpper;
          startRight = bUpper;
        }
        if (aLower >= endLine) {
          endLeft = aLower;
          endRight = bLower;
        }
      }
    }

    List<LineRange> ranges = new ArrayList<>(beforeRanges);

    Check.assertTrue(
      startLeft >= 0 && endLeft < Integer.MAX_VALUE &&
      startRight >= 0 && endRight < Integer.MAX_VALUE);

    // Assume lines not changed by the replacement are aligned, whether they are or not.

    List<String> newTexts1 = newBefore.subList(startLeft, endLeft + originalLeftLineCount);
    // The edited window is endLeft - startLeft + delta lines long in the new text; lines outside
    // the windows keep their old pairing without being compared.
    List<String> newTexts2 = after.subList(startRight, endRight);

    LineRange changed;
    // Equal windows produce no changed range; otherwise one range with inclusive ends, oriented
    // back to real left/right, sits between the earlier and later ranges. Example: new edited
    // window 4..7 (exclusive) against other window 4..6 gives LineRange(4, 6, 4, 5) when the left
    // was edited.
    if (!newTexts1.equals(newTexts2)) {
      if (leftSide) {
        changed = new LineRange(startLeft, endLeft + originalLeftLineCount - 1, startRight, endRight - 1);
      } else {
        changed = new LineRange(startRight, endRight - 1, startLeft, endLeft + originalLeftLineCount - 1);
      }
      ranges.add(changed);
    } else {
      changed = null;
    }
    ranges.addAll(afterRanges);

    // Size of the other side's window; its line lists there become the same number of nulls, so
    // that side keeps its length while the edited side gets the new count.
    int newLengthLeft = endRight - startRight;

    List<AlignedItem>[] newLineListsLeft  = collectLineLists(diff, startLeft , endLeft , newTexts1.size(), false, leftSide);
    List<AlignedItem>[] newLineListsRight = collectLineLists(diff, startRight, endRight, newLengthLeft, false, !leftSide);

    CharStyle[][] newStylesLeft, newStylesRight;
    List<LineRange> newRanges;

    // With equal windows the new text takes the other side's styles for the same lines; with a
    // change every character of the window is styled CHANGED and the engine recomputes alignment
    // inside it.
    if (changed == null) {
      newStylesLeft = collectStyles(startRight, endRight, diff, !leftSide);
      newRanges = ranges;
    } else {
      newStylesLeft = styleForLines(newTexts1);
      newRanges = realignLines(diff, newBefore, newLineListsLeft, after, newLineListsRight, changed, ranges, leftSide, maxLength, notes.getContext());
    }

    // The edited side keeps its old styles outside the window with the new middle spliced in;
    // splicing an empty middle at 0..0 just copies every style of the untouched side.
    newStylesLeft = spliceStyles(diff, startLeft, endLeft, newStylesLeft, leftSide);
    newStylesRight = spliceStyles(diff, 0, 0, new CharStyle[0][], !leftSide);

    DiffColors newPolicy = diff.getPolicy();
    DiffAlignment newDiff;

    // DiffAlignment.create takes left before right, so the edited side's texts, styles and line
    // lists go first only when the left side was edited.
    if (leftSide) {
      newDiff = DiffAlignment.create(
        newBefore, after,
        newStylesLeft, newStylesRight,
        newRanges,
        newLineListsLeft, newLineListsRight,
        newPolicy,
        context);
    } else {
      newDiff = DiffAlignment.create(
        after, newBefore,
        newStylesRight, newStylesLeft,
        newRanges,
        newLineListsRight, newLineListsLeft,
        newPolicy,
        context);
    }

    // The edited side's visibility is captured from the old folds before they are replaced.
    BitSet prevVisible = folds.toBitSet(leftSide);

    VisibleLines created = VisibleLines.create(newDiff, newRanges, showWhitespace, compactOptions);

    // Size checks only apply to the edited side since the other side is not modified.

    int originalLengthLeft = diff.getLineCount(leftSide);
    int newLengthLeft2 = newDiff.getLineCount(leftSide);

    List<String> lines1 = before.subList(startLeft, endLeft);
    List<String> lines2 = newTexts1;

    // endAdjust corrects the line-count check for trailing breaks: +1 when the old window's last
    // line ends with a break, -1 when the new window's last line does.
    int endAdjust = 0;
    if (lines1.size() > 0 && lines2.size() > 0) {
      if (LineUtil.endsWithLineBreak(lines1.get(lines1.size() - 1))) {
        endAdjust += 1;
      }
      if (LineUtil.endsWithLineBreak(lines2.get(lines2.size() - 1))) {
        endAdjust -= 1;
      }
    }

    // The edited side's line count must have moved by exactly the window's size change, within the
    // trailing-break correction.
    Check.assertTrue(originalLengthLeft + newTexts1.size() == newLengthLeft2 + (endLeft - startLeft) + endAdjust);

    VisibleLines newFolds;
    // With fastMerge old visibility carries over: lines before the window keep their bit, every
    // line of the new window is visible, and later lines move by the size change. Example: window
    // 2..4 replaced by 3 lines in a 6-line side sets bits 2..4 and moves old bits 4 and 5 to 5 and
    // 6.
    if (fastMerge) {
      BitSet bits = new BitSet(newLengthLeft2);

      for (int i = 0; i < startLeft; i++) {
        bits.set(i, prevVisible.get(i));
      }
      bits.set(startLeft, startLeft + newTexts1.size(), true);
      for (int i = endLeft; i < originalLengthLeft; i++) {
        bits.set(i - endLeft + startLeft + newTexts1.size(), prevVisible.get(i));
      }

      newFolds = created.merge(bits, leftSide);
    } else {
      newFolds = created;
    }

    // The notes are rebuilt from the new ranges with the original settings object.
    return new DiffReplacement(
      newDiff,
      context,
      new Segment(newRanges, notes.getContext()),
      newFolds);
  }

  /**
   * Only create calls this; the fields hold the rebuilt alignment, markers, notes and folds.
   */
  private DiffReplacement(
    @NotNull DiffAlignment diff,
    @NotNull Markers context,
    @NotNull Segment notes,
    @NotNull VisibleLines folds) {
    this.diff = diff;
    this.context = context;
    this.notes = notes;
    this.folds = folds;
  }

  @NotNull
  public DiffAlignment getDiff() {
    return diff;
  }

  @NotNull
  public Markers getContext() {
    return context;
  }

  @NotNull
  public Segment getNotes() {
    return notes;
  }

  @NotNull
  public VisibleLines getFolds() {
    return folds;
  }

  /**
   * Copies the styles of lines start..end-1 on one side, looking each row up through getIndex
   * first; the result has end - start entries.
   */
  private static CharStyle[][] collectStyles(int start, int end, DiffAlignment diff, boolean leftSide) {
    CharStyle[][] style = new CharStyle[end - start][];
    for (int i = 0; i < style.length; i++) {
      int index = diff.getIndex(start + i, leftSide);
      style[i] = diff.getUnits(index, leftSide);
    }
    return style;
  }

  private static int endLineExclusive(@NotNull LineRange range, boolean left) {
    return (left ? range.getLeftEnd() : range.getRightEnd()) + 1;
  }

  private static int startLine(@NotNull LineRange range, boolean left) {
    return left ? range.getLeftStart() : range.getRightStart();
  }

  /**
   * Builds the side's full style array: rows before start and from end onward come from the diff
   * with middle between them, so the length changes by middle.length - (end - start). The asserts
   * need a non-empty side even for 0..0.
   */
  private static CharStyle[][] spliceStyles(
    DiffAlignment diff,
    int start, // Inclusive
    int end, // Exclusive
    CharStyle[][] middle,
    boolean leftSide
  ) {
    int length = diff.getSideLength(leftSide);

    Check.assertTrue(start >= 0 && start < length);
    Check.assertTrue(end >= start && end <= length);

    CharStyle[][] style = new CharStyle[length - (end - start) + middle.length][];
    int k = 0;
    for (int i = 0; i < start; i++) {
      style[k++] = diff.getUnits(diff.getIndex(i, leftSide), leftSide);
    }
    for (CharStyle[] units : middle) {
      style[k++] = units;
    }
    for (int i = end; i < length; i++) {
      style[k++] = diff.getUnits(diff.getIndex(i, leftSide), leftSide);
    }
    return style;
  }

  /**
   * One CHANGED entry per character of each line, including any line-break characters in the
   * string.
   */
  private static CharStyle[][] styleForLines(List<String> lines) {
    CharStyle[][] units = new CharStyle[lines.size()][];

    for (int i = 0; i < lines.size(); i++) {
      String line = lines.get(i);
      CharStyle[] row = new CharStyle[line.length()];
      for (int j = 0; j < line.length(); j++) {
        row[j] = CharStyle.CHANGED;
      }
      units[i] = row;
    }

    return units;
  }

  // Since we removed the alignment for the replaced text, we need to re-align that text.

  private static List<LineRange> realignLines(
    @NotNull DiffAlignment diff,
    @NotNull List<String> left0,
    @NotNull List<AlignedItem>[] newLineListsLeft0,
    @NotNull List<String> right0,
    @NotNull List<AlignedItem>[] newLineListsRight0,
    @NotNull LineRange changed,
    @NotNull List<LineRange> ranges,
    boolean leftSide,
    int maxLength,
    @NotNull DiffSettings settings
  ) {
    // Inclusive starts and exclusive ends of the changed range on the edited side (1) and the
    // other side (2); left0 is the new edited text and right0 the other side's.
    int startLine1 = startLine(changed, leftSide);
    int endLine1 = endLineExclusive(changed, leftSide);

    int startLine2 = startLine(changed, !leftSide);
    int endLine2 = endLineExclusive(changed, !leftSide);

    List<String> lines1 = left0.subList(startLine1, endLine1);
    List<String> lines2 = right0.subList(startLine2, endLine2);

    // Above maxLength total characters on either side the engine is skipped and the single changed
    // range stays; edited-side line lists there stay null, and reused old items get their targets
    // invalidated.
    if (totalLength(lines1) > maxLength || totalLength(lines2) > maxLength) {
      // Texts exceed the length limit: reuse the existing line lists of the other side.

      for (int i = startLine2; i < endLine2; i++) {
        int index2 = diff.getIndex(i, !leftSide);
        List<AlignedItem> lineList2 = diff.getLineList(index2);
        if (lineList2 != null) {
          lineList2.forEach((item) -> item.getTarget().invalidate());
          newLineListsRight0[i] = lineList2;
        }
      }

      return ranges;
    }

    // Whole texts are passed so the engine sees real line numbers; the range list confines the
    // work to the window.
    String[] original1 = left0.toArray(new String[left0.size()]);
    String[] original2 = right0.toArray(new String[right0.size()]);

    // Only re-align in the lines changed by the edit.

    LineRange range = swapSides(changed, leftSide);
    // swapSides orients the range so its left side is the edited side, matching the order of
    // original1 and original2.
    List<LineRange> changedList = Collections.singletonList(range);

    // The sinks drop line lists for lines outside the range, so lists kept for untouched lines are
    // not overwritten.
    Sink1<Integer> leftSink = (index, lineList) -> {
      if (index >= range.getLeftStart() && index <= range.getLeftEnd()) {
        newLineListsLeft0[index] = lineList;
      }
    };
    Sink1<Integer> rightSink = (index, lineList) -> {
      if (index >= range.getRightStart() && index <= range.getRightEnd()) {
        newLineListsRight0[index] = lineList;
      }
    };

    DiffResultPair diffPair;
    try {
      // A DiffException is rethrown unchecked, so callers of create see it as a runtime failure.
      diffPair = DiffEngine.compute(original1, original2, changedList, settings, DefaultDiffPolicy.DEFAULT);
    } catch (DiffException e) {
      throw new UncheckedException(e);
    }

    // The pair's second element is cast to DiffCallbacks, whose line lists are written through the
    // sinks into arrays sized for both sides.
    DiffCallbacks callbacks = (DiffCallbacks) diffPair.second;
    callbacks.applyLineLists(leftSink, rightSink, newLineListsLeft0.length, newLineListsRight0.length);

    @SuppressWarnings("unchecked")
    List<LineRange> ranges2 = (List<LineRange>) diffPair.first;

    // A single returned range must be exactly the requested window; several ranges mean the engine
    // split it.
    if (ranges2.size() == 1) {
      LineRange single = ranges2.get(0);
      Check.assertTrue(single.getLeftStart() == range.getLeftStart());
      Check.assertTrue(single.getLeftEnd() == range.getLeftEnd());
      Check.assertTrue(single.getRightStart() == range.getRightStart());
      Check.assertTrue(single.getRightEnd() == range.getRightEnd());
    }

    // Replace the changed range with the re-aligned ranges.

    List<LineRange> finalRanges = new ArrayList<>(ranges);

    List<LineRange> alteredRanges = new ArrayList<>();
    // Each result range is trimmed of equal, unaligned edge lines, dropped if nothing remains, and
    // turned back to real left/right; the list takes the changed range's position, keeping range
    // order.
    for (LineRange totalRange : ranges2) {
      LineRange alignedRange = trimCommonEdges(totalRange, original1, original2, newLineListsLeft0, newLineListsRight0);
      if (alignedRange != null) {
        alteredRanges.add(swapSides(alignedRange, leftSide));
      }
    }

    int index2 = finalRanges.indexOf(changed);
    Check.assertTrue(index2 >= 0);
    finalRanges.remove(index2);
    finalRanges.addAll(index2, alteredRanges);

    return finalRanges;
  }

  // Trims leading and trailing lines that are equal on both sides and have no aligned items,
  // clearing their line lists.  Returns null if nothing of the range remains.

  @Nullable
  private static LineRange trimCommonEdges(
    @NotNull LineRange range,
    @NotNull String[] lines1,
    @NotNull String[] lines2,
    @NotNull List<AlignedItem>[] lineLists1,
    @NotNull List<AlignedItem>[] lineLists2
  ) {
    int startLine1 = range.getLeftStart();
    int endLine1 = range.getLeftEnd();

    int startLine2 = range.getRightStart();
    int endLine2 = range.getRightEnd();

    while (startLine1 <= endLine1 && startLine2 <= endLine2 &&
      Objects.equals(lines1[startLine1], lines2[startLine2]) &&
      isEmptyLines(lineLists1[startLine1]) &&
      isEmptyLines(lineLists2[startLine2])) {

      lineLists1[startLine1] = null;
      lineLists2[startLine2] = null;

      startLine1++;
      startLine2++;
    }

    while (startLine1 <= endLine1 && startLine2 <= endLine2 &&
      Objects.equals(lines1[endLine1], lines2[endLine2]) &&
      isEmptyLines(lineLists1[endLine1]) &&
      isEmptyLines(lineLists2[endLine2])) {

      lineLists1[endLine1] = null;
      lineLists2[endLine2] = null;

      endLine1--;
      endLine2--;
    }

    // The input object is returned when nothing was trimmed, and null only when both sides are
    // empty.
    if (startLine1 == range.getLeftStart() && endLine1 == range.getLeftEnd() && startLine2 == range.getRightStart() && endLine2 == range.getRightEnd()) {
      return range;
    } else if (startLine1 > endLine1 && startLine2 > endLine2) {
      return null;
    } else {
      return new LineRange(startLine1, endLine1, startLine2, endLine2);
    }
  }

  /**
   * A null list counts as having no aligned items.
   */
  private static boolean isEmptyLines(List<AlignedItem> items) {
    return items == null || items.isEmpty();
  }

  /**
   * It is its own inverse, so it orients ranges both ways; for left edits it returns the same
   * object.
   */
  private static LineRange swapSides(LineRange range, boolean leftSide) {
    if (leftSide) {
      return range;
    } else {
      return new LineRange(range.getRightStart(), range.getRightEnd(), range.getLeftStart(), range.getLeftEnd());
    }
  }

  /**
   * Summed character count of the lines, compared against maxLength.
   */
  private static int totalLength(List<String> lines) {
    int total = 0;
    for (String line : lines) {
      total += line.length();
    }
    return total;
  }

  // Copies the line lists of one side of the diff, replacing the range [start, end) with "desired"
  // entries (null unless "keepAlignedLines").  The resulting array has the new line count of that side.

  @SuppressWarnings("SameParameterValue")
  private static List<AlignedItem>[] collectLineLists(
    DiffAlignment diff,
    int start, // Inclusive
    int end, // Exclusive
    int desired,
    boolean keepAlignedLines,
    boolean left
  ) {
    // Rows outside the window are copied by looking each up through getIndex; with
    // keepAlignedLines, kept lists get their items' targets invalidated. create passes false on
    // both calls, so window entries come out null. The asserts need a non-empty side.
    int length = diff.getSideLength(left);

    Check.assertTrue(start >= 0 && start < length);
    Check.assertTrue(end >= start && end <= length);

    List<AlignedItem>[] newLineLists = newListArray(length - (end - start) + desired);

    int k = 0;
    for (int i = 0; i < start; i++) {
      newLineLists[k++] = diff.getLineList(diff.getIndex(i, left));
    }
    for (int i = start; i < start + desired; i++) {
      if (keepAlignedLines) {
        List<AlignedItem> lineList = diff.getLineList(diff.getIndex(i, left));
        if (lineList != null) {
          lineList.forEach((item) -> item.getTarget().invalidate());
        }
        newLineLists[k++] = lineList;
      } else {
        newLineLists[k++] = null;
      }
    }
    for (int i = end; i < length; i++) {
      newLineLists[k++] = diff.getLineList(diff.getIndex(i, left));
    }
    return newLineLists;
  }

  /**
   * Generic arrays cannot be created directly, so a raw List array is cast; its entries start as
   * null.
   */
  @SuppressWarnings("unchecked")
  @NotNull
  private static List<AlignedItem>[] newListArray(int length) {
    return new List[length];
  }
}
