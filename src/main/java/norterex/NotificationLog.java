package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes notifications on to the notifications log and keeps the latest of them to show again.
 */
public final class NotificationLog implements NotificationService {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.notifications");
	private static final int KEPT = 50;

	private final Deque<String> recent = new ArrayDeque<>();

	@Override
	public void notify(@NotNull NotificationLevel level, @NotNull String title, @NotNull String message) {
		if (level == NotificationLevel.WARNING) {
			LOG.warn(title + ": " + message);
		}
		else {
			LOG.info(title + ": " + message);
		}
		synchronized (recent) {
			recent.addFirst(level + " " + title + ": " + message);
			if (recent.size() > KEPT) {
				recent.removeLast();
			}
		}
	}

	/**
	 * The latest notifications, the newest first.
	 */
	@NotNull
	public List<String> getRecent() {
		synchronized (recent) {
			return new ArrayList<>(recent);
		}
	}
}
