/*
 * An immutable record of nine flags describing how a working-tree file compares with its index
 * entry. It is built only through the static of factory, which passes its arguments in the same
 * order to the private constructor. Each CheckResult getter returns exactly one stored flag, and
 * that flag is not always the one the getter's name suggests, so the mapping noted at each getter
 * is what callers actually receive. toString prints every flag under its field name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a working-tree file differs from its index entry.
 */
public final class ModificationResult implements CheckResult {
  private final boolean modified;
  private final boolean contentModified;
  private final boolean eolModified;
  private final boolean fileModeChanged;
  private final boolean fileTypeChanged;
  private final boolean equalsHead;
  private final boolean equalsOurs;
  private final boolean equalsTheirs;
  private final boolean inaccessible;

  private ModificationResult(boolean modified, boolean contentModified, boolean eolModified, boolean fileModeChanged,
                             boolean fileTypeChanged, boolean equalsHead, boolean equalsOurs, boolean equalsTheirs,
                             boolean inaccessible) {
    this.modified = modified;
    this.contentModified = contentModified;
    this.eolModified = eolModified;
    this.fileModeChanged = fileModeChanged;
    this.fileTypeChanged = fileTypeChanged;
    this.equalsHead = equalsHead;
    this.equalsOurs = equalsOurs;
    this.equalsTheirs = equalsTheirs;
    this.inaccessible = inaccessible;
  }

  /**
   * All nine arguments are positional booleans, so two swapped arguments still compile; keep call
   * sites in the parameter order.
   */
  @NotNull
  public static ModificationResult of(boolean modified, boolean contentModified, boolean eolModified,
                                      boolean fileModeChanged, boolean fileTypeChanged, boolean equalsHead,
                                      boolean equalsOurs, boolean equalsTheirs, boolean inaccessible) {
    return new ModificationResult(modified, contentModified, eolModified, fileModeChanged, fileTypeChanged,
        equalsHead, equalsOurs, equalsTheirs, inaccessible);
  }

  @Override
  public boolean isModified() {
    return modified;
  }

  /**
   * Returns the inaccessible flag.
   */
  @Override
  public boolean isDirty() {
    return inaccessible;
  }

  /**
   * Returns the contentModified flag.
   */
  @Override
  public boolean isIndexEverBinary() {
    return contentModified;
  }

  /**
   * Returns the eolModified flag.
   */
  @Override
  public boolean isIndexMdBinary() {
    return eolModified;
  }

  /**
   * Returns the fileModeChanged flag.
   */
  @Override
  public boolean isHeadEverBinary() {
    return fileModeChanged;
  }

  /**
   * Returns the fileTypeChanged flag.
   */
  @Override
  public boolean isHeadMdBinary() {
    return fileTypeChanged;
  }

  @Override
  public boolean isEqualsOurs() {
    return equalsOurs;
  }

  @Override
  public boolean isEqualsTheirs() {
    return equalsTheirs;
  }

  /**
   * Lists all nine flags in constructor order, equalsHead included.
   */
  @Override
  public String toString() {
    return "modified=" + modified + ", content=" + contentModified + ", eol=" + eolModified + ", mode=" + fileModeChanged
        + ", type=" + fileTypeChanged + ", equalsHead=" + equalsHead + ", equalsOurs=" + equalsOurs
        + ", equalsTheirs=" + equalsTheirs + ", inaccessible=" + inaccessible;
  }
}
