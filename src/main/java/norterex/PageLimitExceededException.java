package norterex;

import java.io.IOException;

/**
 * A paged listing has more pages than its visitor takes.
 */
public class PageLimitExceededException extends IOException {
	public PageLimitExceededException() {
		super("The listing has more pages than can be shown.");
	}
}
