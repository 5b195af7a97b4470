/*
 * Rebuilds a change item with new side states while carrying over everything else it holds;
 * subclasses do the actual copy and can copy this state for another parent, cache limit or added
 * flag. The add flag becomes the base class's asyncWorkerRunningOnStart.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An item's state that rebuilds the item through the change list it belongs to.
 */
public abstract class ChangesStateFactoryBase extends ChangesStateBase {
	@NotNull
	final AbstractChanges parent;
	final int cacheLimit;

	protected ChangesStateFactoryBase(boolean add, @NotNull AbstractChanges parent, int cacheLimit) {
		super(add);
		this.parent = parent;
		this.cacheLimit = cacheLimit;
	}

	@NotNull
	protected abstract ChangesStateFactoryBase copyFor(boolean added, int cacheLimit, @NotNull AbstractChanges parent);

	@NotNull
	protected abstract ChangeItem copyWithStates(@NotNull ChangeItem item, @NotNull SideState lSide, @NotNull SideState rSide, boolean match,
	                                             boolean divMatch, @Nullable String sizeData, @NotNull TextStreams lFile, @NotNull TextStreams rFile,
	                                             @Nullable EolFilter lGar, @Nullable EolFilter rGar, @NotNull LineUtil lWq, @NotNull LineUtil rWq);

	@Override
	@NotNull
	ChangeItem withSides(@NotNull ChangeItem item, @NotNull SideState lSide, @NotNull SideState rSide) {
		final ChangeItem copy = copyWithStates(item, lSide, rSide, item.match, item.divMatch, item.sizeData, item.leftStreams, item.rightStreams,
		                                       item.leftEolFilter, item.rightEolFilter, item.leftSeparators, item.rightSeparators);
		// Hunks are not among the copy arguments, so they are set on the copy afterwards; without
		// this the rebuilt item would lack the source item's hunks.
		copy.hunks = item.hunks;
		return copy;
	}
}
