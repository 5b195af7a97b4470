/*
 * Drives PullRequestCommentsProvider through a small subclass whose hooks return fixed values.
 * RepositoryContext3, LogRepository and LogContext are dynamic proxies that answer by method name.
 * refresh() builds a log context that carries one pull-request ref and asks the provider to
 * refresh. State is kept only once the comment target resolves to a remote. It vanishes when the
 * hosting switch, read through getOperationLog, turns false. The second test puts four comments
 * into that state. It checks lookups by file and side, by commit and in total, plus which sides
 * allow commenting.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B30CommentsTest {
	private static final GitUrl URL = GitUrl.parse("https://dev.azure.com/org/proj/_git/repo");
	private static final PullRequestRef REPO = new PullRequestRef(new ProjectRef("org"), "proj", "repo");
	/**
	 * A lambda serves as the CommitId, answering "c1"; assertSame later relies on this single
	 * instance.
	 */
	private static final CommitId C1 = () -> "c1";

	@TempDir
	Path dir;
	private Repository3 repository;
	/**
	 * The OperationLog lambda in setUp reads this field on each call, so changing it later in a
	 * test takes effect without a new refresh.
	 */
	private boolean hostingEnabled = true;
	private Provider provider;

	/** Loads pull-request comments of Azure DevOps, as GitLab's and Bitbucket's providers do for theirs. */
	private static final class Provider extends PullRequestCommentsProvider {
		/**
		 * Stays null until a test assigns it, and then resolveCommentTarget yields no target and
		 * refresh returns false.
		 */
		RemoteRef target;
		/**
		 * Collects every state passed to attachComment, in call order, so tests can check which
		 * states were attached.
		 */
		final List<RepoModel> attached = new ArrayList<>();

		Provider(RepositoryContext3 settings, boolean leftSideComments) {
			// setUp passes false for leftSideComments, and the second test expects commenting to
			// be refused on the left side.
			super("Azure DevOps", Platform.DEFAULT, new HostingProviderInfo("azure", "Pull Request", "Pull Requests"), new ProviderStates(), settings,
			      new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier()), leftSideComments);
		}

		@Override
		protected GitUrl buildCommitUrl(RefPair refPair, CommitId refs) {
			return URL;
		}

		@Override
		protected boolean canComment(Reference sha1) {
			return true;
		}

		@Override
		protected RemoteRef resolveCommentTarget(RemoteConfig remoteConfig) {
			return target;
		}

		@Override
		protected List collectComments(RepoModel state, Map<BranchEntry, Collection<RefItem>> refItems, Set w, Map<String, Node> refName, RefFilter views) {
			return List.of();
		}

		@Override
		protected List buildThreads(Set<RefItem> refItems, Platform repositoryRef) {
			return List.of();
		}

		@Override
		protected void attachComment(RepoModel state, LogContext logContext, CommitRequest commitRequest) {
			attached.add(state);
		}

		@Override
		protected RepoView createCommentViewer(RepoModel state, boolean includeBranches, Set commits, Filter filter, Options options, RepositoryContext3 hostingSettings, ProgressMonitor progressMonitor) {
			return null;
		}

		@Override
		protected RepoModel createState(RemoteRef remoteRef, RemoteConfig remoteConfig, Platform platform) {
			// The cast holds because tests set target only from RemoteRepo.find.
			return new AzureDevOpsRepoModel((RemoteRepo) remoteRef, remoteConfig, platform);
		}

		@Override
		protected boolean canEditComment(ItemRef commentRef) {
			return true;
		}

		@Override
		protected boolean canReplyToComment(ItemRef commentRef) {
			return true;
		}

		@Override
		protected boolean isReviewable(RefItem refItem) {
			return true;
		}

		@Override
		protected DataLoader createCommentUpdater() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected Task createCommentAction(CommandSpec commentStyle, RepositoryContext3 hostingSettings, ServiceContext context) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected CheckableAction createThreadAction(RefItem refItem, RemoteConfig remoteConfig) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
		// Every proxied call returns the map entry for the method's name and ignores its
		// arguments. Methods left out return null, which works only for non-primitive return
		// types.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> answers.get(method.getName()));
	}

	private static BranchRef comment(long id, String author, FileLocation location, BranchRef parent) {
		// A null location produces a GeneralComment and any other location an InlineComment; both
		// receive the given parent.
		CommentFactory factory = (ref, pullRequestId, parentId, commitId, startedAt, who, body, context) -> location == null
				? new GeneralComment(ref, pullRequestId, id, parentId, commitId, startedAt, who, body, context, parent)
				: new InlineComment(ref, pullRequestId, id, parentId, commitId, startedAt, who, location, body, context, parent);
		// Pull request 7 matches the refs/pull/7/head ref added in refresh(). The parent id is 0
		// for a root comment and 1 for a reply, and the body is "text " plus the id.
		return factory.createComment(REPO, 7, parent == null ? 0 : 1, C1, new Date(1714557600000L), new AuthorIdentity(author, author, null), "text " + id, null);
	}

	@BeforeEach
	void setUp() {
		repository = new Repository3(dir, ConfigFactory.getDefault());
		provider = new Provider(proxy(RepositoryContext3.class, Map.of("getOperationLog", (OperationLog) () -> hostingEnabled)), false);
	}

	private boolean refresh() {
		CommitRefs refs = CommitRefs.create();
		// The single ref ties commit C1 to pull request 7; the fourth assertion of the first test
		// reads it back from the state.
		refs.add(C1, RefName.of("refs/pull/7/head"));
		// The proxy answers only getRepository, getRemoteUrl and getRefs; any other call returns
		// null.
		LogRepository logRepository = proxy(LogRepository.class, Map.of("getRepository", repository, "getRemoteUrl", URL, "getRefs", refs));
		return provider.refresh(proxy(LogContext.class, Map.of("getRepository", logRepository)), new GitCommitRequest(dir), true, true);
	}

	@Test
	void refreshKeepsStateOnlyForRemotesOfTheService() {
		// With no target set, refresh reports false and keeps no state for the repository.
		assertFalse(refresh());
		assertNull(provider.getState(repository));

		provider.target = RemoteRepo.find(URL, Set.of(new AzureDevOpsConfig(new CredentialStore(dir.resolve("secrets")))), false);
		assertTrue(refresh());
		RepoModel state = provider.getState(repository);
		assertEquals(List.of(state), provider.attached);
		// assertSame shows the ref entry keeps the very CommitId instance given to CommitRefs, not
		// an equal copy.
		assertSame(C1, state.getRefEntries().get(RefName.of("refs/pull/7/head")).getCommitId());

		// Turning hosting off hides the state and all comments at once, with no new refresh.
		hostingEnabled = false;
		assertNull(provider.getState(repository));
		assertEquals(List.of(), provider.getAllComments(repository));
	}

	@Test
	void commentsAreListedByCommitAndByFileAndSide() {
		provider.target = RemoteRepo.find(URL, Set.of(new AzureDevOpsConfig(new CredentialStore(dir.resolve("secrets")))), false);
		refresh();
		BranchRef general = comment(1, "ann", null, null);
		BranchRef root = comment(2, "ann", FileLocation.create(PathPrefix.of("src/a.txt"), 3, false), null);
		BranchRef reply = comment(3, "bob", FileLocation.create(PathPrefix.of("src/a.txt"), 3, false), root);
		BranchRef left = comment(4, "bob", FileLocation.create(PathPrefix.of("src/a.txt"), 5, true), null);
		// The map supplies display names for the author ids "ann" and "bob".
		provider.getState(repository).setComments(List.of(general, root, reply, left), Map.of("ann", "Ann", "bob", "Bob"), repository, Filter.ALL);

		LogSelection selection = new LogSelection(repository, new CommitRef(C1), PathPrefix.of("src/a.txt"));
		assertEquals(List.of(root, reply), provider.getCommentsAt(selection, Side.right));
		assertEquals(List.of(left), provider.getCommentsAt(selection, Side.left));
		// The general comment has no file location, so it is left out of the file comments;
		// getAllComments still counts all four.
		assertEquals(List.of(root, reply, left), provider.getFileComments(repository, C1));
		assertEquals(4, provider.getAllComments(repository).size());

		assertTrue(provider.canCommentOn(repository, Side.right));
		assertFalse(provider.canCommentOn(repository, Side.left));
		provider.getState(repository).setCommentsEnabled(false);
		// Turning comments off on the state also blocks the right side.
		assertFalse(provider.canCommentOn(repository, Side.right));
	}
}
