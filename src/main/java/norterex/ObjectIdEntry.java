/*
 * Object id that is also a CommitId, built either by copying another id or from five ints handed
 * to CacheObjectId.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.jetbrains.annotations.NotNull;

final class ObjectIdEntry extends CacheObjectId implements CommitId {
	ObjectIdEntry(@NotNull AnyObjectId copy) {
		super(copy);
	}

	ObjectIdEntry(int new_1, int new_2, int new_3, int new_4, int new_5) {
		super(new_1, new_2, new_3, new_4, new_5);
	}
}
