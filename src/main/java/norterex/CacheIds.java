package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commit ids from their hexadecimal form.
 */
public final class CacheIds {
	private CacheIds() {
	}

	/**
	 * Whether the text is a full (40 digit) hexadecimal commit id.
	 */
	public static boolean isValid(@NotNull String id) {
		return ObjectId.isId(id);
	}

	public static boolean isCommitId(@NotNull String id) {
		return isValid(id);
	}

	@NotNull
	public static CommitId parseCommitId(@NotNull String id) throws GitException {
		try {
			return parse(id);
		}
		catch (IllegalArgumentException e) {
			throw new GitException("Invalid commit id '" + id + "'");
		}
	}

	/**
	 * The commit id as the caches keep it; fails if it is not a full commit id.
	 */
	@NotNull
	public static CacheObjectId toCacheId(@NotNull CommitId id) throws GitException {
		if (id instanceof AnyObjectId) {
			return new CacheObjectId((AnyObjectId) id);
		}
		if (!isValid(id.getHash())) {
			throw new GitException("Not a commit id: " + id.getHash());
		}
		return new CacheObjectId(ObjectId.fromString(id.getHash()));
	}

	@NotNull
	public static CommitId of(@NotNull AnyObjectId id) {
		return id instanceof CommitId ? (CommitId) id : new Id(id);
	}

	@Nullable
	public static CommitId ofNullable(@Nullable AnyObjectId id) {
		return id != null ? of(id) : null;
	}

	@NotNull
	public static CommitId toCommitId(@NotNull AnyObjectId id) {
		return new Id(id);
	}

	@Nullable
	public static CommitId asCommitId(@Nullable AnyObjectId id) {
		return ofNullable(id);
	}

	@NotNull
	public static ObjectId toObjectId(@NotNull CommitId id) {
		return id instanceof AnyObjectId ? ((AnyObjectId) id).toObjectId() : ObjectId.fromString(id.getHash());
	}

	/**
	 * The id made of the first 20 bytes of raw, such as a SHA-1 digest.
	 */
	@NotNull
	public static CommitId fromBytes(@NotNull byte[] raw) {
		return new Id(ObjectId.fromRaw(raw));
	}

	@NotNull
	public static CommitId fromCommit(@NotNull RevCommit commit) {
		return toCommitId(commit);
	}

	@NotNull
	public static CommitId parse(@NotNull String id) {
		return new Id(ObjectId.fromString(id));
	}

	private static final class Id extends CacheObjectId {
		Id(@NotNull AnyObjectId id) {
			super(id);
		}

		@NotNull
		@Override
		public String getHash() {
			return name();
		}

		@Override
		public String toString() {
			return name();
		}
	}
}
