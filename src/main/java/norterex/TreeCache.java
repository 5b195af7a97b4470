package norterex;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * The contents of a repository's recently read blobs, so that the versions of a file that several commits share are
 * read once.
 */
public final class TreeCache {
	private static final int MAX_ENTRIES = 256;

	@NotNull
	private final Repository repository;
	private final Map<ObjectId, byte[]> contents = new LinkedHashMap<>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<ObjectId, byte[]> eldest) {
			return size() > MAX_ENTRIES;
		}
	};

	TreeCache(@NotNull Repository repository) {
		this.repository = repository;
	}

	/**
	 * The content of the blob; empty for the zero id, the side of an added or removed file.
	 */
	@NotNull
	public synchronized byte[] read(@NotNull ObjectId blobId) throws IOException {
		if (ObjectId.zeroId().equals(blobId)) {
			return new byte[0];
		}
		byte[] content = contents.get(blobId);
		if (content == null) {
			try (ObjectReader reader = repository.newObjectReader()) {
				content = reader.open(blobId, Constants.OBJ_BLOB).getBytes();
			}
			contents.put(blobId.copy(), content);
		}
		return content;
	}
}
