/*
 * Clones one repository with git and blocks until git exits. setRepository must be called before
 * getCloneUrl or run. The failure and the finished flag are volatile, so another thread can poll
 * them. finished is set whatever happens, and getFailure is non-null only after a GitException.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Clones a repository of a hosting service into its target directory with git, authenticating
 * with the account's token if there is one.
 */
public final class CheckoutOperation {
	private final ApiClient client;
	@Nullable
	private final CredentialStore settings;
	private final ProgressAdapter progress;
	private final ServiceContext2 store;
	private final CredentialProvider credentials;
	private final CredentialStore context;
	private final ProgressMonitor monitor;
	@Nullable
	private ProviderRepository repository;
	@Nullable
	private volatile GitException failure;
	private volatile boolean finished;

	public CheckoutOperation(@NotNull ApiClient client, @Nullable CredentialStore settings, @NotNull ProgressAdapter progress, @NotNull ServiceContext2 store,
	                         @NotNull CredentialProvider credentials, @NotNull CredentialStore context, @NotNull ProgressMonitor monitor) {
		this.client = client;
		this.settings = settings;
		this.progress = progress;
		this.store = store;
		this.credentials = credentials;
		this.context = context;
		this.monitor = monitor;
	}

	void setRepository(@NotNull ProviderRepository repository) {
		this.repository = repository;
	}

	/**
	 * The URL the repository is cloned from: "owner/name.git" on the client's host.
	 */
	@NotNull
	public String getCloneUrl() {
		// This throws NullPointerException if setRepository was not called. The repository's name
		// plus ".git" is resolved against the client's host URL.
		return GitUrl.append(client.getHostUrl(), UrlFactory.resolve(Check.notNull(repository).getName() + ".git")).toString();
	}

	public void run() {
		try {
			final ProviderRepository target = Check.notNull(repository);
			final Path directory = target.getTargetDirectory().toAbsolutePath();
			final String url = getCloneUrl();
			// The client's own token comes first, then the credential provider's.
			final String token = client.getToken() != null ? client.getToken() : credentials.getToken();
			final CommandLine cmd = new CommandLine("clone");
			// "--" keeps git from reading the URL or the directory as options.
			cmd.add("--", url, directory.toString());
			progress.report("Cloning " + url);
			final ByteArrayOutputStream err = new ByteArrayOutputStream();
			// git runs in the parent directory because clone creates the target directory itself.
			// With a token, git's GIT_CONFIG_COUNT, KEY and VALUE variables add an Authorization
			// header to its HTTP requests. Without a token, the environment is left as it is.
			final int exitCode = ConfigFactory.getDefault().runGit(cmd, directory.getParent(), token == null ? null : environment -> {
				environment.put("GIT_CONFIG_COUNT", "1");
				environment.put("GIT_CONFIG_KEY_0", "http.extraHeader");
				environment.put("GIT_CONFIG_VALUE_0", "Authorization: Bearer " + token);
			}, null, new ByteArrayOutputStream(), err,
			                                                       InputStream.nullInputStream(), false, token, null, monitor);
			if (exitCode != 0) {
				// git's error output, decoded as UTF-8, becomes the message.
				throw new GitException("Cloning " + url + " failed: " + err.toString(StandardCharsets.UTF_8).trim());
			}
			progress.report("Cloned " + url);
		} catch (GitException e) {
			// The dialog is queued on the SWT display thread; the failure is recorded for pollers.
			failure = e;
			Display.getDefault().asyncExec(() -> MessageDialogs.showError("Clone", "The repository could not be cloned", String.valueOf(e.getMessage()), monitor));
		} finally {
			// This is set on success and on every failure, including the unchecked
			// NullPointerException from a missing repository.
			finished = true;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	@Nullable
	public GitException getFailure() {
		return failure;
	}
}
