/*
 * A change-list entry that adds to ChangeItem the file's repository/path key, the line-ending and
 * file-mode descriptions, and the originating ChangesSource. isSameAs and toString use the
 * repository/path key, while getCacheKey uses the source's key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry in the change list.
 */
public class ChangeItemState extends ChangeItem {

  final CommitQuery key;

  @Nullable
  final String eolDescription;

  @Nullable
  final String modeDescription;

  @NotNull
  final ChangesSource source;

  public ChangeItemState(
      @NotNull Repository3 repository, @NotNull UrlFactory pathSource,
      @NotNull SideState lSide, @NotNull SideState rSide,
      boolean match, boolean divMatch, @Nullable String modeDescription,
      @NotNull TextStreams lFile, @NotNull TextStreams rFile,
      @Nullable EolFilter lGar, @Nullable EolFilter rGar,
      @NotNull LineUtil lWq, @NotNull LineUtil rWq,
      @Nullable String eolDescription, @Nullable String permsDescription,
      @NotNull ChangesSource source, boolean perfectMatch) {
    // The seventh argument goes to the base class unchanged (ChangesModel passes size data there),
    // and permsDescription is what becomes modeDescription.
    super(lSide, rSide, match, divMatch, modeDescription, lFile, rFile, lGar, rGar,
        lWq, rWq, perfectMatch);
    this.eolDescription = eolDescription;
    this.modeDescription = permsDescription;
    this.source = source;
    this.key = new CommitQuery(repository, pathSource);
  }

  @Override
  public String toString() {
    return key.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getCacheKey() {
    // Items built separately from sources with equal keys share a cache key.
    return source.getCacheKey();
  }


  /**
   * {@inheritDoc}
   */
  @Override
  @Nullable
  public String getEolDescription() {
    return eolDescription;
  }

  @Override
  @Nullable
  public String getModeDescription() {
    return modeDescription;
  }

  @Override
  public boolean isSameAs(ChangeItem item) {
    // A null item gives false; a ChangeItem of another class throws a ClassCastException.
    return item != null && RepoRef.isSame(((ChangeItemState)item).key, key);
  }

  public CommitQuery getKey() {
    return key;
  }
}
