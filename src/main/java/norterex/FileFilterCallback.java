/*
 * Walk callback that records whether any visited entry's path satisfies the predicate, writing
 * into a one-element array owned by the caller. It stops the walk by throwing AuthException once
 * the progress flags report cancellation.
 */
package norterex;

import java.util.function.Predicate;

class FileFilterCallback implements WalkCallback {

	final boolean[] matched;
	final Predicate predicate;
	final ProtocolFlags monitor;

	FileFilterCallback(boolean[] result, Predicate predicate, ProtocolFlags progress) {
		this.matched = result;
		this.predicate = predicate;
		this.monitor = progress;
	}

	@Override
	public void accept(WalkEntry walkEntry) {
		// The OR keeps the flag true after the first match; later entries are still tested.
		matched[0] |= predicate.test(walkEntry.getFile().getPath());
	}

	@Override
	public void checkCancelled() throws AuthException {
		if (monitor.isCancelled()) {
			throw new AuthException();
		}
	}

}
