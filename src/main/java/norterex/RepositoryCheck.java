package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Verifies a clone source in the background, then hands it on in the UI thread.
 */
public interface RepositoryCheck {
	@NotNull
	String getDescription();

	void check() throws GitException;

	void finish();
}
