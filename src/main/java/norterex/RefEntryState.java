package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The state of a ref of a commit net.
 */
public class RefEntryState {
	@Nullable
	final DiffRequest info;
	final int refCount;

	RefEntryState(@Nullable DiffRequest info, int refCount) {
		this.info = info;
		this.refCount = refCount;
	}
}
