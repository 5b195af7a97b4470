package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Whether the commits of the Log are signed, as far as they were read.
 */
public final class SignatureCache {
	private final Map<CommitId, Boolean> signed = new ConcurrentHashMap<>();

	@Nullable
	public Boolean get(@NotNull CommitId commitId) {
		return signed.get(commitId);
	}

	public void put(@NotNull CommitId commitId, boolean isSigned) {
		signed.put(commitId, isSigned);
	}

	public void clear() {
		signed.clear();
	}
}
