package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells when the reviews of a repository were loaded again or the choice to show outdated pull requests changed.
 */
public interface ReviewNotifier {
	boolean isReviewable(@NotNull Repository3 repo);

	void addDataListener(ProviderListener listener);

	void addShowOutdatedListener(ProviderListener listener);
}
