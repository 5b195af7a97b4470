package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Bitbucket repository: its workspace and slug.
 */
public class BitbucketReference extends PullRequestRef {
	public BitbucketReference(@NotNull String workspace, @NotNull String slug) {
		super(new ProjectRef(workspace), workspace, slug);
	}

	/**
	 * The repository a remote URL on the host of the bitbucket.url setting leads to, null for any other URL.
	 */
	@Nullable
	public static BitbucketReference fromUrl(@NotNull GitUrl url) {
		String host = url.getHost(false);
		String path = url.getPath(true);
		if (host == null || !host.equalsIgnoreCase(GitUrl.parse(new BitbucketUrlProperty().getValue()).getHost(false)) || path == null) {
			return null;
		}
		String[] parts = path.replaceAll("^/+|/+$", "").replaceAll("\\.git$", "").split("/");
		return parts.length == 2 ? new BitbucketReference(parts[0], parts[1]) : null;
	}

	@NotNull
	public String getWorkspace() {
		return getOwner();
	}

	@NotNull
	public String getSlug() {
		return getRepository();
	}

	/**
	 * The web address of the service, against which paths of its pages resolve.
	 */
	@NotNull
	public Link getUrl() {
		return new Link(BitbucketSource.KIND.toString());
	}

	@NotNull
	public GitUrl getRepositoryUrl() {
		return GitUrl.create(BitbucketSource.KIND, UrlFactory.of(getWorkspace() + "/" + getSlug()));
	}

	/**
	 * A web address.
	 */
	public static final class Link {
		private final String url;

		Link(@NotNull String url) {
			this.url = url;
		}

		@NotNull
		public Link resolve(@NotNull String path) {
			return new Link((url.endsWith("/") ? url : url + "/") + path.replaceAll("^/+", ""));
		}

		@NotNull
		public String asString() {
			return url;
		}
	}
}
