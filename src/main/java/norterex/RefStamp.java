package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a repository's refs as they were last read: each ref with the commit it points to.
 */
public final class RefStamp {
	@NotNull
	private Map<RefName, CommitId> refs = Collections.emptyMap();
	private boolean loaded;
	@Nullable
	private RefIndex index;

	@NotNull
	public static RefStamp empty() {
		return new RefStamp();
	}

	/**
	 * Takes the refs as read now; unless forced, refs equal to those held leave the stamp as it is.
	 *
	 * @return whether the stamp was renewed
	 */
	synchronized boolean update(@NotNull Map<RefName, CommitId> refs, boolean force) {
		if (loaded && !force && refs.equals(this.refs)) {
			return false;
		}
		this.refs = Collections.unmodifiableMap(new HashMap<>(refs));
		this.loaded = true;
		this.index = null;
		return true;
	}

	synchronized boolean isLoaded() {
		return loaded;
	}

	@NotNull
	synchronized RefIndex getIndex() {
		if (index == null) {
			index = RefIndex.of(refs);
		}
		return index;
	}
}
