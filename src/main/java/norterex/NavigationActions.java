/*
 * Builds the Log actions that move the selection to a parent or child commit, and back and forward
 * along those moves. Each GoToAction move records where it started and ended in its repository's
 * History. The HistoryActions then walk that History: they peek one step off its current position,
 * select the node found there and move the position onto it. Histories are kept per Repo in one
 * shared map and are made on first use.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log's commit navigation: to the first parent or child of the selected commit, and back and forward along the
 * commits it went to.
 */
final class NavigationActions {
    /**
     * Weak keys let a repository's history go once nothing else holds the Repo.
     */
    private static final Map<Repo, History> HISTORIES = new WeakHashMap<>();

    private NavigationActions() {
    }

    @NotNull
    static CheckableAction createBackAction(@NotNull Repo repo, @NotNull ServiceContext services) {
        return new HistoryAction(repo, "Back", -1);
    }

    @NotNull
    static CheckableAction createForwardAction(@NotNull Repo repo, @NotNull ServiceContext services) {
        return new HistoryAction(repo, "Forward", 1);
    }

    @NotNull
    static CheckableAction createGoToParentAction(@NotNull Repo repo, @NotNull PromptProvider promptProvider, @NotNull ServiceContext services) {
        return new GoToAction(repo, "Go to Parent", GraphNode::getParents);
    }

    @NotNull
    static CheckableAction createGoToChildAction(@NotNull Repo repo, @NotNull PromptProvider promptProvider, @NotNull ServiceContext services) {
        return new GoToAction(repo, "Go to Child", GraphNode::getChildren);
    }

    /**
     * Synchronized on the class, so concurrent callers get a single History per repository.
     */
    @NotNull
    private static synchronized History historyOf(@NotNull Repo repo) {
        return HISTORIES.computeIfAbsent(repo, key -> new History());
    }

    /**
     * A list of visited nodes with a cursor: entries after position are the forward steps, entries
     * before it the back steps.
     */
    private static final class History {
        private final List<GraphNode> nodes = new ArrayList<>();
        private int position = -1;

        void went(@NotNull GraphNode from, @NotNull GraphNode to) {
            // A new move drops the forward steps: with [A,B,C] and position 0, going from A to D
            // leaves [A,D] with position 1.
            nodes.subList(position + 1, nodes.size()).clear();
            // From is added only when it is not already the last entry, so the moves A to B and
            // then B to C give [A,B,C], not [A,B,B,C].
            if (nodes.isEmpty() || nodes.get(nodes.size() - 1) != from) {
                nodes.add(from);
            }
            nodes.add(to);
            position = nodes.size() - 1;
        }

        /**
         * Null when position + step falls outside the list, which disables the matching
         * HistoryAction; with the list empty and position -1, both directions give null.
         */
        @Nullable
        GraphNode peek(int step) {
            int target = position + step;
            return target >= 0 && target < nodes.size() ? nodes.get(target) : null;
        }

        /**
         * Has no range check; runOnObject moves only after peek has returned a node for that step.
         */
        void move(int step) {
            position += step;
        }
    }

    private static final class GoToAction extends SelectAction<Repo> {
        @NotNull
        private final Function<GraphNode, List<GraphNode>> targets;

        GoToAction(@NotNull Repo repo, @NotNull String title, @NotNull Function<GraphNode, List<GraphNode>> targets) {
            super(repo);
            this.targets = targets;
            setTitle(title);
            updateState();
        }

        @Override
        protected boolean isEnabledFor(@NotNull Repo repo) {
            GraphNode node = repo.getSelectedNode();
            // Enabled only when a node is selected and it has at least one parent or child, as the
            // function gives.
            return node != null && !targets.apply(node).isEmpty();
        }

        @Override
        protected void runOnObject(@NotNull Repo repo) {
            GraphNode node = Check.notNull(repo.getSelectedNode());
            // With several parents or children, the first in the list is taken.
            GraphNode target = targets.apply(node).get(0);
            // Recorded before the selection changes, with the node the move starts from.
            historyOf(repo).went(node, target);
            repo.selectNode(target);
        }
    }

    private static final class HistoryAction extends SelectAction<Repo> {
        private final int step;

        HistoryAction(@NotNull Repo repo, @NotNull String title, int step) {
            super(repo);
            this.step = step;
            setTitle(title);
            updateState();
        }

        @Override
        protected boolean isEnabledFor(@NotNull Repo repo) {
            return historyOf(repo).peek(step) != null;
        }

        @Override
        protected void runOnObject(@NotNull Repo repo) {
            History history = historyOf(repo);
            // The node is selected before the cursor moves, so if selectNode throws, the position
            // stays where it was.
            repo.selectNode(Check.notNull(history.peek(step)));
            history.move(step);
        }
    }
}
