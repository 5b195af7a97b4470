package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Bitbucket repository whose pull-request comments are shown.
 */
public class BitbucketSource extends RemoteRef {
	public static final GitUrl KIND = GitUrl.parse("https://bitbucket.org");
	@Nullable
	private final String token;

	public BitbucketSource() {
		this(Collections.emptyList(), null);
	}

	public BitbucketSource(@NotNull List<RefPair> pairs, @Nullable String token) {
		super(pairs);
		this.token = token;
	}

	/**
	 * The token requests to the repository authenticate with, null for anonymous requests.
	 */
	@Nullable
	public String getToken() {
		return token;
	}

	/**
	 * The Bitbucket repositories the remotes lead to.
	 */
	@NotNull
	public static List<BitbucketReference> getReferences(@Nullable RemoteConfig2 remotes) {
		List<BitbucketReference> references = new ArrayList<>();
		for (RemoteEntry remote : remotes != null ? remotes.getRemotes() : Collections.<RemoteEntry>emptyList()) {
			BitbucketReference reference = BitbucketReference.fromUrl(remote.getUrl());
			if (reference != null && !references.contains(reference)) {
				references.add(reference);
			}
		}
		return references;
	}
}
