/*
 * A JGit ObjectId that also serves as a CommitId. getHash returns ObjectId.name, the 40-digit
 * lowercase hexadecimal form.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * An object id kept in the program's caches.
 */
public class CacheObjectId extends ObjectId implements CommitId {
	protected CacheObjectId(@NotNull AnyObjectId copy) {
		super(copy);
	}

	/**
	 * The five ints are ObjectId's five 32-bit words, which together make the 20-byte id.
	 */
	protected CacheObjectId(int new_1, int new_2, int new_3, int new_4, int new_5) {
		super(new_1, new_2, new_3, new_4, new_5);
	}

	@NotNull
	@Override
	public String getHash() {
		return name();
	}
}
