/*
 * Runs from a repository command. It reads the upstream remote's URL and the HEAD commit, then
 * makes sure the remote's host is the API client's host. In a background task it fetches GitHub's
 * combined commit status and returns a result that shows it as text.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Retrieves the checks (the combined CI status) of HEAD from GitHub, where the remote of the current branch
 * points at it, and shows them.
 */
final class CheckRetriever extends RepositoryJobCommand {
    private static final String TITLE = "Retrieve Checks";
    /**
     * This applies to connecting and to reading, each separately.
     */
    private static final int TIMEOUT_MILLIS = 30_000;

    CheckRetriever(@NotNull ServiceContext context) {
        super(TITLE, context);
    }

    @Override
    protected void perform(@NotNull RepoState state) {
        final String url = read(state, git -> git.readRemoteUrl(git.readUpstreamRemote()));
        final CommitId head = read(state, RepoCommandExecutor::readHead);
        // If either value is null, the command stops quietly.
        if (url == null || head == null) {
            return;
        }
        final ApiClient api = ApiClient.create(ClientSettings.DEFAULT);
        final GitUrl remote = GitUrl.parse(url);
        final String host = api.getHostUrl().getHost(false);
        final String path = remote.getPath(true);
        // The host check ignores case. A remote on any other host, or one without a path, gets
        // only the information dialog.
        if (host == null || !host.equalsIgnoreCase(remote.getHost(false)) || path == null) {
            MessageDialogs.showInformation("checks", TITLE, "The checks are retrieved from GitHub only", "The remote " + url + " is not on " + host + ".", false, context.getDialogOwner());
            return;
        }
        // Leading and trailing slashes are stripped, then a trailing ".git". For example,
        // "/owner/repo.git" becomes "owner/repo".
        final String repository = path.replaceAll("^/+|/+$", "").replaceAll("\\.git$", "");
        context.getTaskRunner().execute(new RepositoryTask(state) {
            @Nullable
            @Override
            protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext repoContext, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
                final String checks;
                try {
                    // The API path is repos/{owner/repo}/commits/{hash}/status, joined to the
                    // client's base URL.
                    checks = readStatus(new URL(GitUrl.append(api.getBaseUrl(), UrlFactory.resolve("repos/" + repository + "/commits/" + head.getHash() + "/status")).toUrl(false)));
                } catch (IOException e) {
                    // A network or parse failure becomes a GitException for the task runner.
                    throw new GitException("Failed to retrieve the checks of " + head.getHash(), e);
                }
                // The dialog is not opened here. It is returned as the task's result and shown
                // later with the monitor it is given.
                return monitor -> MessageDialogs.show("checks", TITLE, "Checks of " + head.getHash(), checks, false, monitor);
            }
        }, new TaskName(TITLE));
    }

    /**
     * The combined state of the commit's statuses, followed by each status on a line of its own.
     */
    @NotNull
    private static String readStatus(@NotNull URL url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/vnd.github+json");
            // A response that is not a JSON object makes this cast throw ClassCastException, which
            // is turned into an IOException below.
            final Map<?, ?> combined = (Map<?, ?>) new JSONParser().parse(GitHubRepositoryService.readBody(connection, url));
            // The output is one line for the combined state, then one line per status. For
            // example: "State: success", then "ci/build: success".
            final StringBuilder text = new StringBuilder("State: ").append(combined.get("state"));
            final Object statuses = combined.get("statuses");
            // If "statuses" is missing or not an array, only the State line is returned.
            if (statuses instanceof JSONArray) {
                for (Object item : (JSONArray) statuses) {
                    final Map<?, ?> check = (Map<?, ?>) item;
                    text.append('\n').append(check.get("context")).append(": ").append(check.get("state"));
                }
            }
            return text.toString();
        } catch (ParseException | ClassCastException e) {
            throw new IOException("Invalid response from " + url + ": " + e.getMessage(), e);
        } finally {
            // The connection is released whether the read succeeds or fails.
            connection.disconnect();
        }
    }
}
