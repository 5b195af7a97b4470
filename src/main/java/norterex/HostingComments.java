/*
 * Adapts a GitLab, Azure DevOps or Bitbucket pull-request comment provider into a Log hosting
 * provider, and serves that provider as its context of credentials, settings and transport.
 * updateRepository checks for a stored token and asks the provider to refresh a minimal Log of the
 * repository. It then runs the provider's viewer on the task runner. describe, listChildren and
 * getCommitUrl pass to the provider, and listChildren adds context-menu actions for each comment
 * on the commit's files. findAll caches the Azure profile whose email getProgress's settings
 * report; the remaining context getters return fixed values or throw
 * UnsupportedOperationException.
 */
package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Proxy;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting service's pull-request comments in the Log: the service's comment provider, with the account the
 * Hosting Providers dialog stored, for the repositories whose origin is on the service.
 */
final class HostingComments extends HostedReviews implements RepositoryContext3 {
	/**
	 * One transport shared by every instance; getContext and getFileStatus return it, and findAll
	 * passes it to the Azure profile request.
	 */
	private static final ServiceContext2 TRANSPORT = new ServiceContext2("NorteRex", 30000);
	private final PullRequestCommentsProvider provider;
	private final String tokenKey;
	private final ServiceContext services;
	/**
	 * Set by findAll on its first successful profile request and then kept; until then getProgress
	 * reports an empty email.
	 */
	@Nullable
	private AccountInfo azureProfile;

	private HostingComments(@NotNull HostingProviderInfo service, @NotNull String tokenKey, @NotNull ServiceContext services,
	                        @NotNull Function<HostingComments, PullRequestCommentsProvider> provider) {
		// Passes empty host and commits-page strings; updateRepository and getCommitUrl are
		// overridden here, so neither uses the superclass's host comparison.
		super(service, "", "");
		this.tokenKey = tokenKey;
		this.services = services;
		// Runs last, so a factory receiving this already sees tokenKey and services; the provider
		// field itself is still null while the factory runs.
		this.provider = provider.apply(this);
	}

	/**
	 * The merge requests of the GitLab server the gitlab.url setting names, read with the stored GitLab token.
	 */
	@NotNull
	static HostingComments gitLab(@NotNull ProviderSettings states, @NotNull ServiceContext services) {
		// Each factory pairs a service description with its credential-store key and a lambda that
		// builds the matching provider around the new instance.
		return new HostingComments(HostingTypes.GITLAB, "gitlab.token", services, account -> new GitLabHostingService(account, states, services));
	}

	@NotNull
	static HostingComments azure(@NotNull ProviderSettings states, @NotNull ServiceContext services) {
		return new HostingComments(AzureDevOpsPlatform.INSTANCE, "azure.token", services, account -> new AzureDevOpsProvider(account, states, services));
	}

	@NotNull
	static HostingComments bitbucket(@NotNull ProviderSettings states, @NotNull ServiceContext services) {
		return new HostingComments(BitbucketHostType.INSTANCE, "bitbucket.token", services, account -> new BitbucketProvider(account, states, services));
	}

	/**
	 * Takes the repository's pull requests, then loads their comments in the background; false where the origin is not on the service.
	 */
	@Override
	public boolean updateRepository(@NotNull RepositorySnapshot repo, boolean flag) {
		final Repository3 repository = repo.getRepository();
		final GitUrl origin = repo.getOrigin().getUrl();
		final LogRepository shown = new LogRepository() {
			@NotNull
			@Override
			public Repository3 getRepository() {
				return repository;
			}

			@NotNull
			@Override
			public GitUrl getRemoteUrl() {
				return origin;
			}

			@NotNull
			@Override
			public CommitRefs getRefs() {
				return CommitRefs.create();
			}
		};
		// Without a stored token the provider is never asked to refresh; a missing token or a
		// false refresh both return false.
		if (getCredentials().getSecret() == null || !provider.refresh(logOf(shown), new GitCommitRequest(repository.getRootPath()), true, true)) {
			return false;
		}
		// Reached only after a successful refresh. The viewer runs on the task runner only when it
		// is a Runnable; otherwise it is created and not used further.
		final RepoView view = provider.createViewerFor(RemoteConfig.from(shown), false, null, Filter.ALL, Options.DEFAULT, this, services.getProgressMonitor());
		if (view instanceof Runnable) {
			services.getTaskRunner().execute((Runnable) view);
		}
		return true;
	}

	@Override
	public void describe(@NotNull Repository3 repository, @NotNull CommitId revInfoImpl, @NotNull OutputSink output) {
		provider.writeComments(repository, revInfoImpl, output);
	}

	/**
	 * Adding a comment to the commit; editing, replying to and deleting the comments on its files.
	 */
	@Override
	@NotNull
	public List listChildren(@NotNull Repository3 repository, @NotNull GraphNode parent) {
		// Copied into a new list, so the comment actions below can be appended without changing
		// the list the provider returned.
		final List<CheckableAction> actions = new ArrayList<>(provider.getCommitActions(repository, parent));
		final RepoModel state = provider.getState(repository);
		final RefTree tree = state != null ? state.getRefTree() : null;
		// A state without a ref tree, or a node without a commit, yields only the provider's
		// commit actions; a non-null tree also means state is non-null for getRemoteConfig below.
		if (tree != null && parent.getCommitId() != null) {
			for (PathPrefix path : tree.getPaths(parent.getCommitId())) {
				addCommentActions(tree.getRoots(parent.getCommitId(), path.asString()), state.getRemoteConfig(), actions);
			}
		}
		return actions;
	}

	private void addCommentActions(@NotNull List<RefTreeNode> nodes, @NotNull RemoteConfig remoteConfig, @NotNull List<CheckableAction> actions) {
		// Depth-first: each node's actions come before those of its children, reached through
		// getChildren.
		for (RefTreeNode node : nodes) {
			provider.fillContextMenu(remoteConfig, node, new MenuFiller() {
				@Override
				public void add(@NotNull CheckableAction action) {
					// Runs of whitespace in the comment text collapse to one space, so a "Reply"
					// action on "Looks good\n  thanks" becomes "Reply: Looks good thanks".
					action.setTitle(action.getTitle() + ": " + node.getNode().getText().replaceAll("\\s+", " "));
					actions.add(action);
				}

				@Override
				public void fillMenu(MenuBuilder menu, @NotNull List items) {
				}
			});
			addCommentActions(node.getChildren(), remoteConfig, actions);
		}
	}

	/**
	 * The router follows the provider's changes through this.
	 */
	@Override
	public void removeListener(@NotNull ProviderListener listener) {
		provider.registerObserver(changed -> listener.accept(this));
	}

	@Override
	@Nullable
	public String getCommitUrl(@NotNull Repository3 repository, @NotNull CommitId commitData) {
		return provider.getCommitUrl(repository, commitData);
	}

	@NotNull
	@Override
	public Credentials getCredentials() {
		// A new Credentials is built and the store is read on every call, so a token stored later
		// is seen by the next call.
		final Credentials credentials = new Credentials(tokenKey);
		try {
			credentials.setSecret(UserProfile.current().getCredentialStore().get(tokenKey));
		} catch (IOException e) {
			// The store's IOException is rethrown unchecked, because this method declares no
			// checked exceptions.
			throw new UncheckedIOException(e);
		}
		return credentials;
	}

	@NotNull
	@Override
	public OperationLog getOperationLog() {
		return () -> true;
	}

	@NotNull
	@Override
	public RemoteManager getRemotes() {
		return DateFormat::getDateTimeInstance;
	}

	@NotNull
	@Override
	public ProgressTracker getProgress() {
		return new ProgressTracker() {
			@NotNull
			@Override
			public Supplier<Font> getCommentSettings() {
				return () -> null;
			}

			@NotNull
			@Override
			public ServiceSettings getSettings() {
				// The email comes from the profile cached by findAll, or is empty before that; the
				// token is read through a TaskRunner on the same key as getCredentials.
				return new ServiceSettings(azureProfile != null ? azureProfile.email : "", null, new TaskRunner(UserProfile.current().getCredentialStore(), tokenKey));
			}
		};
	}

	@NotNull
	@Override
	public Executor getRepository() {
		// getRepository, getTags and getSubmodules have nothing to offer in this context and throw
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@NotNull
	@Override
	public ServiceContext2 getContext() {
		return TRANSPORT;
	}

	@NotNull
	@Override
	public TagManager getTags() {
		throw new UnsupportedOperationException();
	}

	@NotNull
	@Override
	public ServiceContext2 getFileStatus() {
		return TRANSPORT;
	}

	@NotNull
	@Override
	public SubmoduleManager getSubmodules() {
		throw new UnsupportedOperationException();
	}

	@NotNull
	@Override
	public AuthSettings getUserSettings() {
		return new AuthSettings(null, null);
	}

	@NotNull
	@Override
	public Set findAll(@NotNull String qualifier, @Nullable Class qualifierType) {
		// Only the "azure" qualifier yields anything; qualifierType is not consulted.
		if (!qualifier.equals("azure")) {
			return Collections.emptySet();
		}
		final AzureDevOpsConfig config = HostingProvidersAction.createAzureConfig(UserProfile.current().getCredentialStore());
		// The profile is requested only while none is cached and a manual token is present; later
		// calls reuse the cached profile.
		if (azureProfile == null && config.getManualAccessToken().isPresent()) {
			try {
				azureProfile = AzureDevOpsClient.getUserProfile(new AccessToken(config.getManualAccessToken().getValue(), true), getUserSettings(), new RequestContext(Proxy.NO_PROXY), TRANSPORT, null);
			} catch (Exception e) {
				// On any failure the config is returned without profile data and nothing is
				// cached, so the next call tries again.
				return Set.of(config);
			}
		}
		if (azureProfile != null) {
			// Copies the cached profile into the config built fresh on this call.
			config.updateFrom(azureProfile);
		}
		return Set.of(config);
	}

	/**
	 * The Log of the repository as the provider reads it: its origin and refs.
	 */
	@NotNull
	private static LogContext logOf(@NotNull LogRepository shown) {
		// Only getRepository and getStatus return the repository; the other getters give empty
		// collections or null, or throw UnsupportedOperationException.
		return new LogContext() {
			@NotNull
			@Override
			public LogRepository getRepository() {
				return shown;
			}

			@NotNull
			@Override
			public Repository3 getStatus() {
				return shown.getRepository();
			}

			@Override
			public boolean isFiltered() {
				return false;
			}

			@NotNull
			@Override
			public Set getBranches() {
				return Collections.emptySet();
			}

			@NotNull
			@Override
			public UrlFactory getSettings() {
				throw new UnsupportedOperationException();
			}

			@NotNull
			@Override
			public List getCommits() {
				return Collections.emptyList();
			}

			@NotNull
			@Override
			public CommitIndex getCommitIndex() {
				throw new UnsupportedOperationException();
			}

			@NotNull
			@Override
			public TagSet getTags() {
				throw new UnsupportedOperationException();
			}

			@Override
			public CommitId getHead() {
				return null;
			}

			@Override
			public CommitId getUpstream() {
				return null;
			}

			@Override
			public CommitId getCurrentBranch() {
				return null;
			}

			@Override
			public RefName getRevision() {
				return null;
			}

			@NotNull
			@Override
			public Map getRefMap() {
				return Collections.emptyMap();
			}

			@NotNull
			@Override
			public CommitStore getCommitStore() {
				throw new UnsupportedOperationException();
			}

			@NotNull
			@Override
			public GraphLayout getGraphLayout() {
				throw new UnsupportedOperationException();
			}

			@Override
			public GitFlowConfig getColorScheme() {
				return null;
			}

			@NotNull
			@Override
			public LogRevWalk getRevWalk() {
				throw new UnsupportedOperationException();
			}

			@Override
			public LocalRef getLocalRef() {
				return null;
			}

			@NotNull
			@Override
			public LogQuery getQuery() {
				throw new UnsupportedOperationException();
			}

			@Override
			public ChangeFilter getChangeFilter() {
				return null;
			}
		};
	}
}
