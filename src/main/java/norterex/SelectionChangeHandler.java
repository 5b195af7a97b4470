package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Refreshes the shown repository when the opened repositories change.
 */
final class SelectionChangeHandler implements Runnable {
	@NotNull
	private final TabHost tab;

	SelectionChangeHandler(@NotNull TabHost tab) {
		this.tab = tab;
	}

	@Override
	public void run() {
		this.tab.refresh(false, Collections.singleton(RepoRule.ROOT), ReloadMode.DEFAULT, null);
	}
}
