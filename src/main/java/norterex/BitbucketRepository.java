package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository at Bitbucket by its workspace and slug, with its name and web address once Bitbucket told them.
 */
public final class BitbucketRepository {
	@NotNull
	private final String workspace;
	@NotNull
	private final String slug;
	@Nullable
	private final String name;
	@Nullable
	private final String webUrl;

	public BitbucketRepository(@NotNull String workspace, @NotNull String slug, @Nullable String name, @Nullable String webUrl) {
		this.workspace = workspace;
		this.slug = slug;
		this.name = name;
		this.webUrl = webUrl;
	}

	@NotNull
	public String getWorkspace() {
		return workspace;
	}

	@NotNull
	public String getSlug() {
		return slug;
	}

	@NotNull
	public String getName() {
		return name != null ? name : workspace + "/" + slug;
	}

	@Nullable
	public String getWebUrl() {
		return webUrl;
	}
}
