/*
 * Specializes the base state factory for ChangesModel. It creates copies bound to a ChangesModel
 * parent and rebuilds ChangeItemState entries when the base class asks for an item with new side
 * states.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ChangesStateFactory extends ChangesStateFactoryBase {

  public ChangesStateFactory (boolean add, @NotNull ChangesModel parent, int cacheLimit) {
    super(add, parent, cacheLimit);
  }

  @NotNull
  protected ChangeItemState copyItem(@NotNull ChangeItemState item, @NotNull SideState lSide,
      @NotNull SideState rSide, boolean match, boolean divMatch, @Nullable String sizeData,
      @NotNull TextStreams lFile, @NotNull TextStreams rFile, @Nullable EolFilter lGar, @Nullable EolFilter rGar,
      @NotNull LineUtil lWq, @NotNull LineUtil rWq) {
    // The sides, match flags, size data, streams and filters come from the arguments. The key,
    // separators, descriptions, source and perfect-match flag are taken from the
    // existing item.
    return new ChangeItemState(item.key.getRepository(), item.key.getUrl(),
        lSide, rSide,
        match, divMatch,
        sizeData, lFile,
        rFile, lGar,
        rGar, item.leftSeparators,
        item.rightSeparators, item.eolDescription,
        item.modeDescription, item.source, item.perfectMatch);
  }

  @NotNull
  protected ChangesStateFactory createFor(boolean added, int cacheLimit,
      @NotNull ChangesModel parent) {
    return new ChangesStateFactory(added, parent, cacheLimit);
  }

  @Override
  @NotNull
  protected ChangesStateFactoryBase copyFor(boolean added, int cacheLimit,
      @NotNull AbstractChanges parent) {
    // The parent must be a ChangesModel; otherwise the cast throws a ClassCastException.
    return createFor(added, cacheLimit, (ChangesModel) parent);
  }

  @Override
  @NotNull
  protected ChangeItem copyWithStates(@NotNull ChangeItem item, @NotNull SideState lSide,
      @NotNull SideState rSide, boolean match, boolean divMatch, @Nullable String sizeData,
      @NotNull TextStreams lFile, @NotNull TextStreams rFile, @Nullable EolFilter lGar, @Nullable EolFilter rGar,
      @NotNull LineUtil lWq, @NotNull LineUtil rWq) {
    // Items must be ChangeItemState instances, as produced by ChangesModel.prepareChange.
    return copyItem((ChangeItemState) item, lSide, rSide, match, divMatch, sizeData, lFile, rFile, lGar, rGar,
        lWq, rWq);
  }
}
