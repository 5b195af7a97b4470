package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file's entry in the index (for a removed file, its entry in HEAD): the blob it holds and how it differs from HEAD.
 */
public class IndexEntry {
	private final String objectId;
	@Nullable
	private final IndexState status;

	public IndexEntry(@NotNull String objectId, @Nullable IndexState status) {
		this.objectId = objectId;
		this.status = status;
	}

	@NotNull
	public String getObjectId() {
		return objectId;
	}

	@Nullable
	public IndexState getStatus() {
		return status;
	}
}
