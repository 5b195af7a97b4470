package norterex;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lines of one file version in a line history, and the version before it.
 */
public final class DiffLines {
  private final boolean binary;
  private final boolean regularFile;
  private final List<DiffLine> lines = new ArrayList<>();
  @Nullable
  private DiffLines parent;
  private boolean modified;
  @NotNull
  private List<LineRange> chunks = Collections.emptyList();

  DiffLines(boolean binary, boolean regularFile) {
    this.binary = binary;
    this.regularFile = regularFile;
  }

  void setParent(@Nullable DiffLines parent, boolean modified) {
    this.parent = parent;
    this.modified = modified;
  }

  /**
   * Whether the lines can't be compared one by one: binary content, or no regular file.
   */
  public boolean hasTrailingNewline() {
    return binary || !regularFile;
  }

  @NotNull
  public List<DiffLine> getLines() {
    return Collections.unmodifiableList(lines);
  }

  /**
   * Whether this version holds content of its own: the file was modified here, or there is no earlier version.
   */
  public boolean isLast() {
    return modified || parent == null;
  }

  /**
   * The earlier version; with 'skipCopies', the first earlier version that holds content of its own.
   */
  @Nullable
  public DiffLines next(boolean skipCopies) {
    DiffLines version = parent;
    while (skipCopies && version != null && !version.isLast()) {
      version = version.parent;
    }
    return version;
  }

  @Nullable
  public DiffLines getParent() {
    return parent;
  }

  public int size() {
    return lines.size();
  }

  @NotNull
  public DiffLine lineAt(int index) {
    return lines.get(index);
  }

  /**
   * Adds a new line; its text is decoded from the content unless given.
   */
  @NotNull
  public DiffLine addLine(@NotNull byte[] content, @NotNull LineInfo info, @Nullable String text, @Nullable Charset encoding) {
    final DiffLine line = new DiffLine(content, info, text, encoding != null ? encoding : Charset.defaultCharset());
    lines.add(line);
    return line;
  }

  /**
   * Adds a line kept unchanged from an earlier version.
   */
  public void add(@NotNull DiffLine line) {
    lines.add(line);
  }

  /**
   * The blocks in which this version differs from the earlier one.
   */
  public void setLines(@NotNull List<LineRange> chunks) {
    this.chunks = List.copyOf(chunks);
  }
}
