/*
 * Checks the rules that decide whether a file row appears in a status view. View options hide
 * ignored, unchanged, skipped, assume-unchanged and unversioned entries, and an active status
 * filter turns a hidden unversioned file into an invisible-but-modified one. It also checks which
 * file categories the options allow, and a collector that gathers index, worktree and flag states
 * and answers any-of and subset queries.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class StatusFilteringTest {

	/**
	 * Either no matchers or one non-inverted matcher that accepts every state, so filtering
	 * changes only whether a filter is present, not which entries match.
	 */
	private static StatusVisibility visibility(ViewOptions options, boolean filtering) {
		List<StatusMatcher> matchers = filtering ? List.of(new StatusMatcher() {
			@Override
			public boolean matches(IndexState indexState, WorktreeState worktreeState, FlagState flagState) {
				return true;
			}

			@Override
			public boolean isInverted() {
				return false;
			}
		}) : List.of();
		return new StatusVisibility(options, new StatusFilter(matchers));
	}

	@Test
	void entryStatusFollowsViewOptions() {
		ViewOptions options = new ViewOptions();
		StatusVisibility visibility = visibility(options, false);
		TreeEntry entry = new TreeEntry("a.txt", FileMode2.FILE, null);

		entry.setStatus(IndexState.MODIFIED, null, null);
		// A modified index alone is visible with default options, and adding an ignored worktree
		// state hides it as ignored until ignored files are shown.
		assertEquals(VisibilityStatus.visible, visibility.getStatus(entry, null));

		entry.setStatus(IndexState.MODIFIED, WorktreeState.IGNORED, null);
		assertEquals(VisibilityStatus.invisible_ignored, visibility.getStatus(entry, null));
		options.setShowIgnored(true);
		assertEquals(VisibilityStatus.visible, visibility.getStatus(entry, null));
	}

	@Test
	void unchangedIndexHidesWorktreeChangesAndSpecialStates() {
		ViewOptions options = new ViewOptions();
		StatusVisibility visibility = visibility(options, false);
		// By default an unchanged index with worktree changes, a skipped flag and assume-unchanged
		// all count as unchanged. Assume-unchanged shows once its option is on, and worktree
		// changes show once unchanged files are shown, while a skipped worktree state stays hidden
		// even then.
		assertEquals(VisibilityStatus.invisible_unchanged, visibility.statusFor(IndexState.UNCHANGED, WorktreeState.MODIFIED, null, false));
		assertEquals(VisibilityStatus.invisible_unchanged, visibility.statusFor(null, null, FlagState.SKIPPED, false));
		assertEquals(VisibilityStatus.invisible_unchanged, visibility.statusFor(IndexState.UNCHANGED, WorktreeState.ASSUME_UNCHANGED, null, false));
		options.setShowAssumeUnchanged(true);
		assertEquals(VisibilityStatus.visible, visibility.statusFor(IndexState.UNCHANGED, WorktreeState.ASSUME_UNCHANGED, null, false));
		options.setShowUnchanged(true);
		assertEquals(VisibilityStatus.visible, visibility.statusFor(IndexState.UNCHANGED, WorktreeState.MODIFIED, null, false));
		assertEquals(VisibilityStatus.invisible_unchanged, visibility.statusFor(IndexState.UNCHANGED, WorktreeState.SKIPPED, null, false));
	}

	@Test
	void hiddenUnversionedFilesCountAsModifiedOnlyWhileFiltering() {
		ViewOptions options = new ViewOptions();
		options.setShowUnchanged(true);
		options.setShowUnversioned(false);
		// With unversioned files hidden, an unversioned worktree state is unchanged without a
		// filter but modified with one, and an added index with an unversioned flag counts as
		// modified even without a filter.
		assertEquals(VisibilityStatus.invisible_unchanged, visibility(options, false).statusFor(null, WorktreeState.UNVERSIONED, null, false));
		assertEquals(VisibilityStatus.invisible_modified, visibility(options, true).statusFor(null, WorktreeState.UNVERSIONED, null, false));
		assertEquals(VisibilityStatus.invisible_modified, visibility(options, false).statusFor(IndexState.ADDED, null, FlagState.UNVERSIONED, false));
	}

	@Test
	void categoriesAllowedByOptions() {
		ViewOptions options = new ViewOptions();
		// The last argument lets unversioned files through when the options alone do not, yet
		// ignored files stay disallowed, and skipped files are allowed once unchanged and skipped
		// files are both shown.
		assertTrue(StatusVisibility.isAllowed(FileCategory.CHANGED, options, false));
		assertFalse(StatusVisibility.isAllowed(FileCategory.UNVERSIONED, options, false));
		assertTrue(StatusVisibility.isAllowed(FileCategory.UNVERSIONED, options, true));
		assertFalse(StatusVisibility.isAllowed(FileCategory.IGNORED, options, true));
		options.setShowUnchanged(true);
		options.setShowSkipped(true);
		assertTrue(StatusVisibility.isAllowed(FileCategory.SKIPPED, options, false));
	}

	@Test
	void collectorAnswersContainmentQueries() {
		StatusCollector collector = new StatusCollector();
		collector.addIndex(IndexState.ADDED);
		// A null index state is accepted and leaves no trace in the queries or the text.
		collector.addIndex(null);
		collector.addWorktree(WorktreeState.MODIFIED);
		collector.addWorktree(WorktreeState.MISSING);
		collector.addFlag(FlagState.SKIPPED);

		assertTrue(collector.containsAnyIndex(EnumSet.of(IndexState.REMOVED, IndexState.ADDED)));
		assertFalse(collector.containsAnyIndex(EnumSet.of(IndexState.MODIFIED)));
		assertTrue(collector.containsAnyWorktree(EnumSet.of(WorktreeState.MISSING)));
		// The subset check holds only when every collected worktree state is in the given set, so
		// a set without MISSING fails, and an empty flag set matches nothing.
		assertFalse(collector.worktreeSubsetOf(EnumSet.of(WorktreeState.MODIFIED)));
		assertTrue(collector.worktreeSubsetOf(EnumSet.of(WorktreeState.MODIFIED, WorktreeState.MISSING)));
		assertTrue(collector.containsAnyFlag(EnumSet.of(FlagState.SKIPPED)));
		assertFalse(collector.containsAnyFlag(EnumSet.noneOf(FlagState.class)));
		// The order of worktree states in the text is not fixed, so both orders are accepted, and
		// flags do not appear in it.
		assertTrue(collector.toString().matches("index\\(ADDED\\), wt\\((MODIFIED, MISSING|MISSING, MODIFIED)\\)"));
	}
}
