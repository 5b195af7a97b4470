package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitId {
	@NotNull
	String getHash();

	@NotNull
	default String toHexString() {
		return getHash();
	}
}
