package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a view's updates in the background, one at a time: a new update cancels the one still running.
 */
public interface Updater {
	void submit(@NotNull Request request);

	void cancel();

	interface Request extends Runnable {
		void cancel();
	}
}
