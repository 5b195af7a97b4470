package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a verified remote offers to clone: its branches and tags, and the clone mode.
 */
public final class CloneSpec {
	private final List<String> sources;
	@Nullable
	private final String mode;

	public CloneSpec(@NotNull List<String> sources, @Nullable String mode) {
		this.sources = sources;
		this.mode = mode;
	}

	@NotNull
	public List<String> getSources() {
		return sources;
	}

	@Nullable
	public String getMode() {
		return mode;
	}
}
