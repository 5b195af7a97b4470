package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Which refs the Log leaves out: meta refs (refs/meta/) unless they are to be shown.
 */
public final class RefLimits {
	public static final RefLimits NONE = new RefLimits(true);

	private final boolean showMetaRefs;

	RefLimits(boolean showMetaRefs) {
		this.showMetaRefs = showMetaRefs;
	}

	public boolean isShown(@NotNull RefName ref) {
		return showMetaRefs || !ref.getFullName().startsWith("refs/meta/");
	}
}
