package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What was found out about an SVN repository to clone: its root, the chosen URL and its trunk/branches/tags layout.
 */
public final class SvnRepositoryInfo {
	@Nullable
	private final SvnLocation rootUrl;
	@NotNull
	private final SvnLocation url;
	@NotNull
	private final String layout;
	@Nullable
	private final String standardLayout;
	private final boolean standardLayoutSuggested;

	public SvnRepositoryInfo(@Nullable SvnLocation rootUrl, @NotNull SvnLocation url, @NotNull String layout, @Nullable String standardLayout, boolean standardLayoutSuggested) {
		this.rootUrl = rootUrl;
		this.url = url;
		this.layout = layout;
		this.standardLayout = standardLayout;
		this.standardLayoutSuggested = standardLayoutSuggested;
	}

	@Nullable
	public SvnLocation getRootUrl() {
		return rootUrl;
	}

	@NotNull
	public SvnLocation getUrl() {
		return url;
	}

	@NotNull
	public String getLayout() {
		return layout;
	}

	/**
	 * The standard layout detected below the root, or null if the repository has none.
	 */
	@Nullable
	public String getStandardLayout() {
		return standardLayout;
	}

	public boolean isStandardLayoutSuggested() {
		return standardLayoutSuggested;
	}
}
