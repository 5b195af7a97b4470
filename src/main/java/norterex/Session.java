package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of the user's work with the open repositories, shared by the views that show it.
 */
public class Session {
	/**
	 * The commit header shows the hash and the committer.
	 */
	public static final int HEADER_MODE = 1;

	/**
	 * The images of users fetched from gravatar.com, by e-mail address.
	 */
	private final Map<String, byte[]> userImages = new ConcurrentHashMap<>();

	/**
	 * Forgets the fetched user images, so that they are fetched anew.
	 */
	public void clearCache() {
		userImages.clear();
	}

	/**
	 * Whether user images are fetched from gravatar.com; turning it off forgets the fetched ones.
	 */
	public void setGravatarMode(boolean enabled) {
		if (!enabled) {
			clearCache();
		}
	}
}
