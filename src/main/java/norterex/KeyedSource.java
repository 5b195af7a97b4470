package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Something that is found under a key, and shown under a name.
 */
public interface KeyedSource {
	Object getKey();

	@Nullable
	String getName();
}
