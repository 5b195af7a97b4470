/*
 * Three actions share one remembered search text per repository: the finding action asks for it
 * and saves it, while the next and previous actions reuse it. Each action then walks the graph
 * from the selected node with its step function until a commit the Log shows matches, ignoring
 * case.
 */
package norterex;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds commits in the Log by a text in their subject or author: the filter action asks for the text and goes to the
 * first matching commit from the selected one on; the next and previous actions go on to the older or newer match
 * along the first parents or children. Commits the Log's node filter hides are skipped.
 */
final class LogScopeActions extends SelectAction<Repo> {
    /**
     * The text last entered for each repository, shared by all instances. Weak keys let an entry
     * go once its repository is no longer referenced, and every access locks the map because
     * WeakHashMap is not synchronized.
     */
    private static final Map<Repo, String> TEXTS = new WeakHashMap<>();

    @NotNull
    private final LogPanelOwner logView;
    @Nullable
    private final PromptProvider promptProvider;
    /**
     * Gives the neighbours to walk to from a node; only the first of them is used.
     */
    @NotNull
    private final Function<GraphNode, List<GraphNode>> step;

    private LogScopeActions(@NotNull Repo repo, @NotNull LogPanelOwner logView, @Nullable PromptProvider promptProvider, @NotNull String title,
                            @NotNull Function<GraphNode, List<GraphNode>> step) {
        super(repo);
        this.logView = logView;
        this.promptProvider = promptProvider;
        this.step = step;
        setTitle(title);
        updateState();
    }

    @NotNull
    static CheckableAction createFilterAction(@NotNull BrowseController browseController, @NotNull Repo repo, @NotNull LogViewName logViewName,
                                              @NotNull PromptProvider promptProvider, @NotNull EventBus eventBus, @NotNull LogPanelOwner logView,
                                              @NotNull ProgressMonitor monitor) {
        return new LogScopeActions(repo, logView, promptProvider, "Find Commit", GraphNode::getParents);
    }

    @NotNull
    static CheckableAction createFilterNextAction(@NotNull BrowseController browseController, @NotNull Repo repo, @NotNull LogViewName logViewName,
                                                  @NotNull PromptProvider promptProvider, @NotNull EventBus eventBus, @NotNull LogPanelOwner logView,
                                                  @NotNull ProgressMonitor monitor) {
        return new LogScopeActions(repo, logView, null, "Find Next", GraphNode::getParents);
    }

    @NotNull
    static CheckableAction createFilterPreviousAction(@NotNull BrowseController browseController, @NotNull Repo repo, @NotNull LogViewName logViewName,
                                                      @NotNull PromptProvider promptProvider, @NotNull EventBus eventBus, @NotNull LogPanelOwner logView,
                                                      @NotNull ProgressMonitor monitor) {
        return new LogScopeActions(repo, logView, null, "Find Previous", GraphNode::getChildren);
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        // The next and previous actions never ask for a text, so they stay disabled until one has
        // been entered for the repository.
        return repo.getSelectedNode() != null && (this.promptProvider != null || text(repo) != null);
    }

    @Override
    protected void runOnObject(@NotNull Repo repo) {
        GraphNode node = Check.notNull(repo.getSelectedNode());
        String text = text(repo);
        if (this.promptProvider != null) {
            // The dialog is prefilled with the previous text, or left empty before any search.
            text = this.promptProvider.askText(getTitle(), text != null ? text : "");
            // Cancelling or entering nothing leaves the stored text unchanged and searches
            // nothing.
            if (text == null || text.isEmpty()) {
                return;
            }
            synchronized (TEXTS) {
                TEXTS.put(repo, text);
            }
        } else {
            // Next and previous start past the selected node so the current match is not found
            // again; the finding action tests the selected node itself first.
            node = next(node);
        }
        // The needle is lowercased once with the root locale, the same way contains lowercases
        // each field, so "Fix" finds "fix bug".
        String needle = Check.notNull(text).toLowerCase(Locale.ROOT);
        // The walk ends when a node has no neighbour in the step direction; if nothing matches,
        // the selection stays as it was.
        for (; node != null; node = next(node)) {
            if (this.logView.getNodeFilter().matches(node) && (contains(node.getSubject(), needle) || contains(node.getAuthorName(), needle))) {
                repo.selectNode(node);
                return;
            }
        }
    }

    @Nullable
    private GraphNode next(@NotNull GraphNode node) {
        List<GraphNode> nodes = this.step.apply(node);
        // With getParents this follows the first parent of a merge.
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    @Nullable
    private static String text(@NotNull Repo repo) {
        synchronized (TEXTS) {
            return TEXTS.get(repo);
        }
    }

    private static boolean contains(@Nullable String value, @NotNull String needle) {
        // A missing subject or author never matches.
        return value != null && value.toLowerCase(Locale.ROOT).contains(needle);
    }
}
