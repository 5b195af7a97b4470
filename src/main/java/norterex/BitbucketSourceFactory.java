package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Bitbucket repository of a remote, with the account's token.
 */
public final class BitbucketSourceFactory {
	private BitbucketSourceFactory() {
	}

	/**
	 * Null unless the remote leads to bitbucket.org.
	 */
	@Nullable
	public static BitbucketSource create(@NotNull RemoteConfig config, @NotNull RepositoryContext3 settings) {
		BitbucketReference reference = BitbucketReference.fromUrl(config.getUrl());
		if (reference == null) {
			return null;
		}
		RefPair pair = new RefPair(new RemoteEntry("origin", config.getUrl()), reference, config);
		return new BitbucketSource(Collections.singletonList(pair), BitbucketApi.tokenOf(settings));
	}
}
