/*
 * Reads a file version by object id: on each call it reads the whole blob through a new
 * RepositoryAccess and gives the consumer a stream over those bytes.
 */
package norterex;

import java.io.ByteArrayInputStream;

import org.jetbrains.annotations.NotNull;

/**
 * A file version read from the repository's object store by its object id.
 */
public final class StreamHolderImpl implements StreamHolder {
	@NotNull
	private final Repository3 repository;
	@NotNull
	private final String id;

	public StreamHolderImpl(@NotNull Repository3 repository, @NotNull String id) {
		this.repository = repository;
		this.id = id;
	}

	@NotNull
	public String getId() {
		return id;
	}

	@Override
	public Object withInputStream(@NotNull ThrowingStreamConsumer consumer) throws GitException {
		// The whole content sits in memory before the consumer reads its first byte, and every
		// call reads the blob again.
		return consumer.consume(new ByteArrayInputStream(new RepositoryAccess(repository).readBlob(id)));
	}
}
