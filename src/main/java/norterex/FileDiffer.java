/*
 * Builds the line model of a new file version and links each line to the lines of the last version
 * in its parent chain. diff loads the parent lines and reads the child as text (honouring a byte
 * order mark), as binary or as a placeholder. It then registers the new DiffLines with
 * repositoryAccess, and either adds every line as unmodified or diffs against the last parent
 * version. applyChunks walks the diff chunks, reusing byte-identical parent lines, adding changed
 * lines with parent sources from mapLineRanges, and attaching parent lines in insertion chunks to
 * a neighbouring child line.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FileDiffer {
  /**
   * Filled once in the static initializer with the names of charsets whose decoders average one
   * char per byte.
   */
  private static final Set singleByteCharsets = new HashSet();
  private final RepositoryAccess repositoryAccess;
  private final GitRepository fileSystem;
  private final CommitInfoReader contentProvider;
  private final LineSplitter lineSplitter;

  // Maps each line of the old range to the first and last line of the new range it covers.
  private static int[][] mapLineRanges(int oldFrom, int oldTo, int newFrom, int newTo) {
    // A range whose to is from - 1 is empty; an empty old range yields a zero-length array.
    int oldCount = oldTo - oldFrom + 1;
    int newCount = newTo - newFrom + 1;
    int[][] ranges = new int[oldCount][2];
    int i;
    // More new lines than old: the new lines are partitioned, each old line owning its matched
    // start up to the line before the next old line's start, and the last one owning up to newTo.
    // E.g. old 5..6 and new 10..13 with matches 10 and 12 give [10,11] and [12,13].
    if (oldCount != 0 && oldCount < newCount) {
      for(i = 0; i < oldCount; ++i) {
        ranges[i][0] = LineMatcher.match(oldFrom, oldTo, oldFrom + i, newFrom, newTo);
        if (i > 0) {
          ranges[i - 1][1] = ranges[i][0] - 1;
        }
      }

      ranges[oldCount - 1][1] = newTo;
    } else {
      // Otherwise each old line maps to a single new line, with start and end equal.
      for(i = 0; i < oldCount; ++i) {
        ranges[i][0] = ranges[i][1] = LineMatcher.match(oldFrom, oldTo, oldFrom + i, newFrom, newTo);
      }
    }

    // The coverage set is built only when DebugFlags is enabled; the start <= end check below runs
    // in every case.
    Set newToLines = DebugFlags.isEnabled() ? new HashSet() : null;

    for(int[] range : ranges) {
      Check.require(range[0] <= range[1]);
      if (newToLines != null) {
        for(i = range[0]; i <= range[1]; ++i) {
          newToLines.add(i);
        }
      }
    }

    // In debug mode every new line must lie in some range; skipped when there are no old lines.
    if (newToLines != null && ranges.length > 0) {
      for(i = newFrom; i <= newTo; ++i) {
        Check.require(newToLines.contains(i));
      }
    }

    return ranges;
  }

  public FileDiffer(@NotNull RepositoryAccess lineAccess, @NotNull GitRepository fileSystem, @NotNull LineSplitter lineSplitter) {
    if (lineAccess == null) {
      $$$reportNull$$$0(0);
    }
    if (fileSystem == null) {
      $$$reportNull$$$0(1);
    }
    if (lineSplitter == null) {
      $$$reportNull$$$0(2);
    }
    this.repositoryAccess = lineAccess;
    this.fileSystem = fileSystem;
    // The commit reader is built once, from the repository's tree walk factory with default flags.
    this.contentProvider = fileSystem.getCommitInfoReader(fileSystem.getTreeWalkFactory(), WalkFlags.DEFAULT);
    this.lineSplitter = lineSplitter;
  }

  @Nullable
  public CommitId diff(@Nullable FileEntry parentEntry, @NotNull FileEntry entry, boolean modified) throws GitException {
    if (entry == null) {
      $$$reportNull$$$0(3);
    }
    // A null parentEntry leaves parentLines null, and all child lines are then added unmodified
    // below.
    DiffLines parentLines = parentEntry != null ? this.repositoryAccess.load(parentEntry.ref) : null;
    List parentLineData = null;
    boolean parentTrailingNewline = false;
    Iterator lineIterator;
    if (parentLines != null) {
      // Parent lines are copied into LineData so they can be compared with the child lines byte
      // for byte.
      parentLineData = new ArrayList();
      parentTrailingNewline = parentLines.hasTrailingNewline();
      lineIterator = parentLines.getLines().iterator();

      while(lineIterator.hasNext()) {
        DiffLine cl = (DiffLine)lineIterator.next();
        parentLineData.add(new LineData(cl.getContent(), cl.getInfo()));
      }
    }

    // The child ref must not already have lines in repositoryAccess; create below makes them.
    Check.require(this.repositoryAccess.find(entry.ref) == null);
    CommitInfo newCommitId = this.contentProvider.resolve(entry.ref.getCommit());
    Charset encoding = this.repositoryAccess.defaultCharset();
    boolean binary;
    List childLineData;
    DiffLines childLines;
    try {
      boolean hasBom = false;
      UrlFactory commitUrl = entry.ref.getUrl();
      byte[] childContent = this.readContent(entry);
      // Null content means a non-regular entry, which readLines turns into one placeholder line.
      if (childContent == null || !GitRepository.isBinary(childContent)) {
        binary = false;
        // A byte order mark switches decoding to UTF-8, and its bytes are skipped when splitting
        // into lines.
        if (childContent != null && (Bom.length(childContent) > 0 || Bom.isUtf8(childContent))) {
          hasBom = true;
          encoding = StandardCharsets.UTF_8;
        }

        if (childContent != null) {
          childLineData = this.lineSplitter.split(childContent, hasBom ? Bom.length(childContent) : 0);
        } else {
          childLineData = toByteLines(readLines(entry, this.fileSystem));
        }
      } else {
        // Binary content is not split by lineSplitter; it goes through readLines instead.
        binary = true;
        childLineData = toByteLines(readLines(entry, this.fileSystem));
      }

      childLines = this.repositoryAccess.create(new FileLocation(newCommitId, commitUrl), binary, isRegularFile(entry));
    } catch (IOException e) {
      throw new GitException(e);
    }

    // Registers the child with its parent and the modified flag before any line is added or
    // linked.
    this.repositoryAccess.register(childLines, parentLines, modified);
    // No parent: each child line is its own start and end, unmodified, with no source.
    if (parentLines == null) {
      lineIterator = childLineData.iterator();

      while(lineIterator.hasNext()) {
        LineData cl = (LineData)lineIterator.next();
        DiffLine line = childLines.addLine(cl.getBytes(), cl.getInfo(), null, encoding);
        line.link(childLines.getParent(), childLines);
        line.setModified(false);
        line.setDetails(line, childLines, null, null, null, false);
      }

      return null;
    } else {
      // follow the parent chain to its last version
      DiffLines lastLine;
      DiffLines nextLines;
      for(lastLine = parentLines; !lastLine.isLast(); lastLine = nextLines) {
        nextLines = lastLine.next(true);
        // next(true) returning null ends the walk early at the current version.
        if (nextLines == null) {
          break;
        }
      }

      boolean trailingNewline;
      // If the chain moved past the direct parent, the comparison uses that later version's lines
      // and trailing-newline flag instead.
      if (lastLine != parentLines) {
        parentLineData = new ArrayList();
        lineIterator = lastLine.getLines().iterator();

        while(lineIterator.hasNext()) {
          DiffLine parentLine = (DiffLine)lineIterator.next();
          parentLineData.add(new LineData(parentLine.getContent(), parentLine.getInfo()));
        }

        trailingNewline = lastLine.hasTrailingNewline();
      } else {
        trailingNewline = parentTrailingNewline;
      }

      List parentToChildMapping;
      // Only text whose last version lacks a trailing newline is diffed line by line; otherwise
      // one chunk labelled "different" spans all lines of both sides.
      if (!trailingNewline && !binary) {
        parentToChildMapping = LineDiffer.diff(buildLineSequence(parentLineData), buildLineSequence(childLineData));
      } else {
        parentToChildMapping = Collections.singletonList(new LineRange("different", 0, parentLineData.size() - 1, 0, childLineData.size() - 1));
      }

      applyChunks(parentToChildMapping, parentLineData, childLineData, lastLine, childLines, encoding);
      // Both paths return null.
      return null;
    }
  }

  @Nullable
  private byte[] readContent(FileEntry entry) {
    // Only regular and executable files have blob content; any other entry gives null.
    if (!isRegularFile(entry)) {
      return null;
    } else {
      return (byte[])GitRepository.readBlob(this.fileSystem, entry.path, (stream) -> StreamHolder.readAll(stream));
    }
  }

  private static LineSequence buildLineSequence(List lines) {
    LineSequence lineSequence = new LineSequence();

    LineData info;
    // Collects only each line's info, in order, as the input LineDiffer compares.
    for(Iterator iterator = lines.iterator(); iterator.hasNext(); lineSequence.add(info.getInfo())) {
      info = (LineData)iterator.next();
    }

    return lineSequence;
  }

  @NotNull
  private static List readLines(@NotNull FileEntry entry, @NotNull GitRepository repo) throws IOException {
    if (entry == null) {
      $$$reportNull$$$0(4);
    }
    if (repo == null) {
      $$$reportNull$$$0(5);
    }
    List lines = new ArrayList();
    if (!isRegularFile(entry)) {
      // A non-regular entry becomes the single line "No file".
      List noFile = Collections.singletonList("No file");
      if (noFile == null) {
        $$$reportNull$$$0(6);
      }
      return noFile;
    } else {
      Holder resultHolder = new Holder();
      // The walk stores any GitException in resultHolder instead of throwing it; it is rethrown
      // below wrapped in IOException.
      TreeWalker.walk(new ListCollector(), lines, new ReadTask(repo, entry, resultHolder));
      GitException error = (GitException)resultHolder.get();
      if (error != null) {
        throw new IOException(error);
      } else if (lines == null) {
        $$$reportNull$$$0(7);
      }

      return lines;
    }
  }

  private static boolean isRegularFile(FileEntry entry) {
    return entry.type == EntryType.REGULAR_FILE || entry.type == EntryType.EXECUTABLE_FILE;
  }

  private static List toByteLines(@NotNull List lines) {
    if (lines == null) {
      $$$reportNull$$$0(8);
    }
    List result = new ArrayList();

    for(Iterator iterator = lines.iterator(); iterator.hasNext(); ) {
      String line = (String)iterator.next();
      byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
      // Each line becomes its UTF-8 bytes plus a LineInfo built from 0 and those same bytes.
      result.add(new LineData(bytes, new LineInfo(0L, bytes)));
    }

    return result;
  }

  private static void applyChunks(List parentToChildMapping, List parentFile, List childFile, DiffLines lastLine, DiffLines childLines, @Nullable Charset encoding) {
    // fileIndex walks the parent list and lastLine, childIndex walks the child list; each chunk's
    // new side indexes parent lines and its old side child lines.
    int fileIndex = 0;
    int childIndex = 0;
    List insertionChunks = new ArrayList();

    LineRange chunk;
    int d;
    for(Iterator chunkIterator = parentToChildMapping.iterator(); chunkIterator.hasNext(); fileIndex = chunk.getNewTo() + 1) {
      chunk = (LineRange)chunkIterator.next();

      // Lines before the chunk are unchanged regions, so both cursors advance in step.
      for(d = chunk.getNewFrom(); fileIndex < d; ++childIndex) {
        copyOrReplaceLine((LineData)childFile.get(childIndex), (LineData)parentFile.get(fileIndex), childLines, lastLine, encoding, fileIndex);
        ++fileIndex;
      }

      int[][] commitFileToParentFileMapping = mapLineRanges(chunk.getOldFrom(), chunk.getOldTo(), chunk.getNewFrom(), chunk.getNewTo());

      for(int oldLineNo = chunk.getOldFrom(); oldLineNo <= chunk.getOldTo(); ++oldLineNo) {
        LineData childFileLine = (LineData)childFile.get(oldLineNo);
        DiffLine line = childLines.addLine(childFileLine.getBytes(), childFileLine.getInfo(), null, encoding);
        line.link(childLines.getParent(), childLines);
        // Each child line in the chunk gets a new DiffLine, marked modified only when both sides
        // of the chunk have the same number of lines.
        line.setModified(chunk.getOldCount() == chunk.getNewCount());
        // mapping[0] and mapping[1] are the first and last parent lines this child line covers;
        // they become its from and to sources.
        int[] mapping = commitFileToParentFileMapping[oldLineNo - chunk.getOldFrom()];
        int mappingTo = mapping[0];
        int mappingFrom = mapping[1];
        int lastLineCount = lastLine.size();
        // With an empty last version there are no sources; otherwise both mapped lines must exist.
        Check.require(mappingTo < lastLineCount && mappingFrom < lastLineCount || lastLineCount == 0);
        DiffLine fromLine = null;
        DiffLine toLine = null;
        DiffLines owner = null;
        if (lastLineCount > 0) {
          fromLine = (DiffLine)Check.notNull(lastLine.lineAt(mappingTo));
          toLine = (DiffLine)Check.notNull(lastLine.lineAt(mappingFrom));
          owner = lastLine;
          line.setSource(fromLine, toLine, lastLine);
        }

        // The last argument is true when the chunk has no parent lines, i.e. lines present only on
        // the child side.
        line.setDetails(line, childLines, fromLine, toLine, owner, chunk.getNewCount() == 0);
      }

      Check.require(chunk.getOldCount() == commitFileToParentFileMapping.length);
      // A chunk with no child lines has nowhere to put its parent lines yet; they are attached
      // once all child lines exist.
      if (chunk.getOldCount() == 0) {
        insertionChunks.add(chunk);
      }

      // After each chunk both cursors jump past it: childIndex to oldTo + 1 here and fileIndex to
      // newTo + 1 in the loop update.
      childIndex = chunk.getOldTo() + 1;
    }

    // Copies the unchanged tail after the last chunk.
    while(fileIndex < parentFile.size()) {
      copyOrReplaceLine((LineData)childFile.get(childIndex), (LineData)parentFile.get(fileIndex), childLines, lastLine, encoding, fileIndex);
      ++fileIndex;
      ++childIndex;
    }

    if (childLines.size() > 0) {
      Iterator chunkIterator = insertionChunks.iterator();

      while(chunkIterator.hasNext()) {
        LineRange insertionChunk = (LineRange)chunkIterator.next();
        // Attaches to the child line at the chunk's position, or at oldTo when that position is
        // past the end; e.g. oldFrom 5 in a 5-line child uses oldTo 4.
        d = insertionChunk.getOldFrom();
        if (d >= childLines.size()) {
          d = insertionChunk.getOldTo();
        }

        Check.require(d >= 0 && d <= childLines.size());
        DiffLine line = childLines.lineAt(d);

        for(int from = insertionChunk.getNewFrom(); from <= insertionChunk.getNewTo(); ++from) {
          DiffLine parentFileLine = lastLine.lineAt(from);
          parentFileLine.attachTo(childLines);
          line.attach(parentFileLine);
        }
      }
    }

    // Each child line must have entered childLines exactly once.
    Check.require(childFile.size() == childLines.size());
    if (childLines.isLast() && !childLines.hasTrailingNewline() && lastLine.isLast() && !lastLine.hasTrailingNewline() && lastLine == childLines.next(true)) {
      childLines.setLines(parentToChildMapping);
    }

  }

  private static void copyOrReplaceLine(LineData childFileLine, LineData parentFileLine, DiffLines childLines, DiffLines lastLines, @Nullable Charset encoding, int lastLineIndex) {
    // Identical bytes reuse the parent's DiffLine object in the child; otherwise a new modified
    // line takes the parent line as both from and to source and copies its details.
    DiffLine line = lastLines.lineAt(lastLineIndex);
    if (Arrays.equals(childFileLine.getBytes(), parentFileLine.getBytes())) {
      childLines.add(line);
    } else {
      DiffLine newCl = childLines.addLine(childFileLine.getBytes(), childFileLine.getInfo(), null, encoding);
      newCl.link(childLines.getParent(), childLines);
      newCl.setModified(true);
      newCl.setSource(line, line, lastLines);
      newCl.setDetails(line.getStart(), line.getEnd(), line.getOwner(), line.getEndMarker(), line.getFlags(), false);
    }

  }

  private static void $$$reportNull$$$0(int index) {
    String format;
    // Indices 6 and 7 report a null return and throw IllegalStateException; the others name an
    // argument position and throw IllegalArgumentException.
    switch(index) {
      case 6:
      case 7:
        format = "@NotNull method must not return null";
        break;
      default:
        format = "Argument %s for @NotNull parameter must not be null";
    }

    Object[] args = new Object[index == 6 || index == 7 ? 0 : 1];
    switch(index) {
      case 1:
      case 3:
      case 5:
        args[0] = "1";
        break;
      case 2:
        args[0] = "2";
        break;
      case 6:
      case 7:
        break;
      default:
        args[0] = "0";
    }

    String message = String.format(format, args);
    switch(index) {
      case 6:
      case 7:
        throw new IllegalStateException(message);
      default:
        throw new IllegalArgumentException(message);
    }
  }

  static {
    Iterator iterator = Charset.availableCharsets().values().iterator();

    while(iterator.hasNext()) {
      Charset charset = (Charset)iterator.next();
      // An average of one char per byte is the test for a single-byte charset.
      if (HeightCalculator.isEqual(charset.newDecoder().averageCharsPerByte(), 1.0)) {
        singleByteCharsets.add(charset.name());
      }
    }

  }
}
