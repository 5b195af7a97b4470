package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * The id of a tree or blob in the object database.
 */
public final class ObjectId2 extends ObjectId implements CommitId {
	public ObjectId2(@NotNull AnyObjectId id) {
		super(id);
	}

	@NotNull
	@Override
	public String getHash() {
		return name();
	}
}
