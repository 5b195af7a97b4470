package norterex;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A line in a file's line history. A line that a later version keeps unchanged is the same object in both versions.
 */
public final class DiffLine {
  @NotNull
  private final byte[] content;
  @NotNull
  private final LineInfo info;
  @NotNull
  private final String text;
  @Nullable
  private DiffLines version;
  @Nullable
  private DiffLines previousVersion;
  private boolean modified;
  @Nullable
  private DiffLine sourceFrom;
  @Nullable
  private DiffLine sourceTo;
  @Nullable
  private DiffLines sourceVersion;
  @Nullable
  private DiffLine origin;
  @Nullable
  private DiffLines originVersion;
  @Nullable
  private DiffLine replacedFrom;
  @Nullable
  private DiffLine replacedTo;
  @Nullable
  private DiffLines replacedVersion;
  private boolean added;
  private final List<DiffLine> removedBefore = new ArrayList<>();
  @Nullable
  private DiffLines removedIn;

  DiffLine(@NotNull byte[] content, @NotNull LineInfo info, @Nullable String text, @NotNull Charset encoding) {
    this.content = content;
    this.info = info;
    this.text = text != null ? text : new String(content, encoding);
  }

  @NotNull
  public byte[] getContent() {
    return content;
  }

  @NotNull
  public LineInfo getInfo() {
    return info;
  }

  /**
   * Places the line in 'version', whose earlier version is 'previousVersion'.
   */
  public void link(@Nullable DiffLines previousVersion, @NotNull DiffLines version) {
    this.previousVersion = previousVersion;
    this.version = version;
  }

  /**
   * Whether the line changed a line of the earlier version (rather than being added or kept).
   */
  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * The lines from..to of the earlier version 'version' that this line stands for.
   */
  public void setSource(@NotNull DiffLine from, @NotNull DiffLine to, @NotNull DiffLines version) {
    this.sourceFrom = from;
    this.sourceTo = to;
    this.sourceVersion = version;
  }

  /**
   * Where the line's content comes from: the line 'start' of version 'end' that brought it in, which replaced
   * lines 'from'..'to' of version 'replaced' (none if the line was new), or was only 'added' there.
   */
  public void setDetails(@NotNull DiffLine start, @NotNull DiffLines end, @Nullable DiffLine from, @Nullable DiffLine to, @Nullable DiffLines replaced, boolean added) {
    this.origin = start;
    this.originVersion = end;
    this.replacedFrom = from;
    this.replacedTo = to;
    this.replacedVersion = replaced;
    this.added = added;
  }

  /**
   * The line that brought this line's content in.
   */
  @NotNull
  public DiffLine getStart() {
    return Check.notNull(origin);
  }

  /**
   * The version in which this line's content came in.
   */
  @NotNull
  public DiffLines getEnd() {
    return Check.notNull(originVersion);
  }

  /**
   * The first line that the content replaced when it came in.
   */
  @Nullable
  public DiffLine getOwner() {
    return replacedFrom;
  }

  /**
   * The last line that the content replaced when it came in.
   */
  @Nullable
  public DiffLine getEndMarker() {
    return replacedTo;
  }

  /**
   * The version whose lines the content replaced when it came in.
   */
  @Nullable
  public DiffLines getFlags() {
    return replacedVersion;
  }

  /**
   * Keeps 'removed', a line of the earlier version that is gone, as removed before this line.
   */
  public void attach(@NotNull DiffLine removed) {
    removedBefore.add(removed);
  }

  /**
   * Marks this line as removed in 'version'.
   */
  public void attachTo(@NotNull DiffLines version) {
    this.removedIn = version;
  }
}
