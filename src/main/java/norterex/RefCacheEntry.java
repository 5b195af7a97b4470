/*
 * Holds one local branch of a commit net with its merge and push refs and the commit each of them
 * points to. Entries compare as values through equals and hashCode, and refInfo is the only
 * mutable field.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A local branch of a commit net with the refs it merges from and pushes to, and their commits.
 */
final class RefCacheEntry {
	@NotNull
	final RefName refName;
	@Nullable
	final RefName mergeRef;
	final boolean hasTracking;
	@Nullable
	final RefName pushRef;
	@Nullable
	final CommitId localCommit;
	@Nullable
	final CommitId mergeCommit;
	@Nullable
	final CommitId pushCommit;
	/**
	 * Takes no part in equals or hashCode, so setting it never changes how the entry compares.
	 */
	@Nullable
	DiffRequest refInfo;

	RefCacheEntry(@NotNull RefName refName, @Nullable RefName mergeRef, boolean hasTracking, @Nullable RefName pushRef,
	              @Nullable CommitId localCommit, @Nullable CommitId mergeCommit, @Nullable CommitId pushCommit) {
		this.refName = refName;
		this.mergeRef = mergeRef;
		this.hasTracking = hasTracking;
		this.pushRef = pushRef;
		this.localCommit = localCommit;
		this.mergeCommit = mergeCommit;
		this.pushCommit = pushCommit;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RefCacheEntry)) {
			return false;
		}
		final RefCacheEntry other = (RefCacheEntry) obj;
		// Every final field takes part, so two entries match only when the names, the tracking
		// flag and all three commits agree.
		return refName.equals(other.refName) && Objects.equals(mergeRef, other.mergeRef) && hasTracking == other.hasTracking
				&& Objects.equals(pushRef, other.pushRef) && Objects.equals(localCommit, other.localCommit)
				&& Objects.equals(mergeCommit, other.mergeCommit) && Objects.equals(pushCommit, other.pushCommit);
	}

	@Override
	public int hashCode() {
		// Hashes a subset of the fields that equals checks, so equal entries always share a hash.
		// Entries that differ only in hasTracking, mergeCommit or pushCommit merely land in the
		// same bucket.
		return Objects.hash(refName, mergeRef, pushRef, localCommit);
	}
}
