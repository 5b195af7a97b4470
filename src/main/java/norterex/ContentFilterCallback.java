/*
 * Is called for each changed file in a commit's walk. Once any file's diff has a line the
 * predicate accepts, it sets matched[0], which the caller reads afterwards. Entries lacking either
 * id are skipped, as is binary content. Both texts are read from the tree cache and handed to
 * DiffContentFilter as UTF-8, with the same lineMatches map used for every file.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.jgit.diff.RawText;

/**
 * Looks at the lines a commit changes, file by file, and notes whether a removed or added line matches the filter.
 */
class ContentFilterCallback implements WalkCallback {
	final TreeCache cache;
	final GitRepository repository;
	final GraphNode node;
	/**
	 * A one-element array shared with the caller, so the result set here is visible after the
	 * walk.
	 */
	final boolean[] matched;
	final Predicate predicate;
	final ProtocolFlags monitor;
	private final Map<String, Boolean> lineMatches = new HashMap<>();

	ContentFilterCallback(TreeCache cache, GitRepository repository, GraphNode node, boolean[] result, Predicate predicate, ProtocolFlags progress) {
		this.cache = cache;
		this.repository = repository;
		this.node = node;
		this.matched = result;
		this.predicate = predicate;
		this.monitor = progress;
	}

	@Override
	public void accept(WalkEntry walkEntry) {
		// After the first match, the remaining files are not read at all.
		if (matched[0] || walkEntry.getOldId() == null || walkEntry.getNewId() == null) {
			return;
		}
		try {
			final byte[] oldContent = cache.read(walkEntry.getOldId());
			final byte[] newContent = cache.read(walkEntry.getNewId());
			if (RawText.isBinary(oldContent) || RawText.isBinary(newContent)) {
				return;
			}
			// The StringWriter output is discarded; only the matched flag carries the result.
			new DiffContentFilter(lineMatches, matched, predicate).apply(new ByteArrayInputStream(oldContent), new ByteArrayInputStream(newContent),
			                                                           StandardCharsets.UTF_8.name(), new StringWriter());
		}
		catch (IOException e) {
			// Adds the path and commit id so a read failure can be traced to its file.
			throw new UncheckedIOException("Reading " + walkEntry.getFile().getPath() + " of " + node.getCommitId(), e);
		}
	}

	@Override
	public void checkCancelled() throws AuthException {
		if (monitor.isCancelled()) {
			// Cancellation is reported as AuthException, which checkCancelled's signature allows.
			throw new AuthException();
		}
	}
}
