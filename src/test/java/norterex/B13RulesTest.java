/*
 * Tests small rule and option types: flag sets, index filters, the attribute stack for nested
 * folders, toggle actions backed by simple models, the stream adapter's error wrapping and the
 * login-shell environment reader. Models are anonymous classes over one-element arrays, so each
 * test reads and changes the state the action sees.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class B13RulesTest {
	@Test
	void flagSetTestsSubsetsIntersectionAndRemoval() {
		final FlagSet localHead = FlagSet.of(NodeFlag.LOCAL, NodeFlag.HEAD);
		final FlagSet empty = FlagSet.of();
		// Flags print as letters: l for LOCAL and h for HEAD.
		assertEquals("lh", localHead.toString());
		assertTrue(localHead.containsAll(FlagSet.of(NodeFlag.HEAD)));
		assertFalse(localHead.containsAll(FlagSet.of(NodeFlag.HEAD, NodeFlag.REMOTE)));
		// Every set contains the empty set, but the empty set intersects nothing, not even itself.
		assertTrue(localHead.containsAll(empty));
		assertTrue(localHead.intersects(FlagSet.of(NodeFlag.HEAD, NodeFlag.REMOTE)));
		assertFalse(empty.intersects(empty));

		// without returns a new set and ignores flags that are absent, such as KEEP; the original
		// still prints "lh".
		final FlagSet withoutHead = FlagSet.without(localHead, NodeFlag.HEAD, NodeFlag.KEEP);
		assertEquals("l", withoutHead.toString());
		assertEquals("lh", localHead.toString());
	}

	@Test
	void indexFilterMatchesAnyOrAllOfTheKinds() {
		// isInverted reports true, yet matches still answers true for ADDED and false for
		// MODIFIED.
		final IndexFilter any = new IndexFilter(Set.of(IndexState.ADDED), null, null, true, false);
		assertTrue(any.matches(IndexState.ADDED, null, null));
		assertFalse(any.matches(IndexState.MODIFIED, null, null));
		assertTrue(any.isInverted());

		// Takes the first constant of each enum, since the test does not depend on which one it
		// is.
		final WorktreeState worktree = WorktreeState.values()[0];
		final FlagState flag = FlagState.values()[0];
		// With the final flag set, every kind must match, so a null flag state makes matches
		// false.
		final IndexFilter all = new IndexFilter(Set.of(IndexState.ADDED), Set.of(worktree), Set.of(flag), false, true);
		assertTrue(all.matches(IndexState.ADDED, worktree, flag));
		assertFalse(all.matches(IndexState.ADDED, worktree, null));
	}

	@Test
	void attributeStackFindsTheNearestParentFolder() throws IOException {
		final AttributeNodeStack stack = new AttributeNodeStack();
		final AttributeNode root = stack.push("", file("*.txt text"));
		final AttributeNode a = stack.push("a", file("*.txt -text"));
		// Attributes arrive from the nearest folder outward: a's -text comes before the root's
		// text.
		assertEquals(List.of("-text", "text"), collect(a, "a/x.txt"));
		final AttributeNode ab = stack.push("a/b", file("*.txt eol=lf"));
		assertEquals(List.of("eol", "-text", "text"), collect(ab, "a/b/x.txt"));

		final AttributeNode sibling = stack.push("ab", file("*.md diff"));
		// "ab" is not under "a" even though its name starts with "a", so only the root's rule
		// applies.
		assertEquals(List.of("text"), collect(sibling, "ab/x.txt"));
		assertEquals(List.of("text"), collect(root, "x.txt"));
		// A path starting with "/" is rejected when pushed.
		assertThrows(RuntimeException.class, () -> stack.push("/abs", new AttributeFile()));
	}

	private static AttributeFile file(String text) throws IOException {
		final AttributeFile file = new AttributeFile();
		file.load(new StringReader(text));
		return file;
	}

	private static List<String> collect(AttributeNode node, String path) {
		final List<String> names = new ArrayList<>();
		node.collectAttributes(path, entry -> {
			// UNSET values get a "-" prefix; the callback returns true for every entry.
			names.add((entry.getValue() == Attribute.UNSET ? "-" : "") + entry.getName());
			return true;
		});
		return names;
	}

	@Test
	void compareTypeTogglesActAsRadioItems() {
		final CompareType[] current = {CompareType.STAGED};
		final CompareTypeModel model = new CompareTypeModel() {
			public CompareType getCompareType() {
				return current[0];
			}

			public void setCompareType(CompareType compareType) {
				current[0] = compareType;
			}
		};
		final ActionContext context = new ActionContext();
		final CompareTypeToggle staged = new CompareTypeToggle(context, CompareType.STAGED, model);
		final CompareTypeToggle unstaged = new CompareTypeToggle(context, CompareType.UNSTAGED, model);
		assertTrue(staged.isChecked());
		assertFalse(unstaged.isChecked());

		// Invoking an unchecked toggle selects its type in the model.
		unstaged.invoke();
		assertSame(CompareType.UNSTAGED, current[0]);
		assertTrue(unstaged.isChecked());
		// Invoking it again keeps it checked, which is how a radio item behaves.
		unstaged.invoke();
		assertTrue(unstaged.isChecked());
		// staged reads the model again on a context change and is no longer checked.
		staged.contextChanged();
		assertFalse(staged.isChecked());
	}

	@Test
	void includeIgnoredToggleFlipsTheModel() {
		final boolean[] include = {false};
		final IncludeIgnoredModel model = new IncludeIgnoredModel() {
			public boolean isIncludeIgnored() {
				return include[0];
			}

			public void setIncludeIgnored(boolean includeIgnored) {
				include[0] = includeIgnored;
			}
		};
		final IncludeIgnoredToggle toggle = new IncludeIgnoredToggle(new ActionContext(), model);
		assertFalse(toggle.isChecked());
		// Each invoke flips the model value, and isChecked follows it.
		toggle.invoke();
		assertTrue(include[0]);
		assertTrue(toggle.isChecked());
		toggle.invoke();
		assertFalse(include[0]);
		assertFalse(toggle.isChecked());
	}

	@Test
	void streamAccessReadsTheHolderAndReportsReadErrorsAsIOException() throws IOException {
		// The holder passes a stream with the bytes "abc" to the consumer.
		final StreamHolder holder = consumer -> consumer.consume(new ByteArrayInputStream("abc".getBytes()));
		final StreamAccessAdapter access = new StreamAccessAdapter(holder);
		assertEquals("abc", access.read(stream -> new String(stream.readAllBytes())));

		final IOException failure = new IOException("broken");
		// An IOException thrown by the reader comes back as an IOException whose cause is a
		// GitException wrapping the original.
		final IOException thrown = assertThrows(IOException.class, () -> access.read(stream -> {
			throw failure;
		}));
		assertInstanceOf(GitException.class, thrown.getCause());
		assertSame(failure, thrown.getCause().getCause());
	}

	@Test
	void environmentReaderReadsTheLoginShellEnvironment() throws ShellException {
		// The reader gets an executor that starts each task on a new thread.
		final Map environment = new EnvironmentReader(task -> new Thread(task).start()).readEnvironment();
		assertTrue(environment.containsKey("PATH"));
		assertEquals(new HashSet<>(environment.keySet()).size(), environment.size());
		// The result never holds an entry under the empty key.
		assertNull(environment.get(""));
	}
}
