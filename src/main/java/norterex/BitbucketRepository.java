package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository at Bitbucket by its owner (the workspace) and slug, with its name and web address once Bitbucket told them.
 */
public final class BitbucketRepository {
	@NotNull
	private final String owner;
	@NotNull
	private final String slug;
	@Nullable
	private final String name;
	@Nullable
	private final String webUrl;

	public BitbucketRepository(@NotNull String owner, @NotNull String slug, @Nullable String name, @Nullable String webUrl) {
		this.owner = owner;
		this.slug = slug;
		this.name = name;
		this.webUrl = webUrl;
	}

	@NotNull
	public String getOwner() {
		return owner;
	}

	@NotNull
	public String getSlug() {
		return slug;
	}

	@NotNull
	public String getName() {
		return name != null ? name : owner + "/" + slug;
	}

	@Nullable
	public String getWebUrl() {
		return webUrl;
	}
}
