package norterex;

import java.util.Collections;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefHistoryView extends FilterTreeView {
  public static RefHistoryView create(@NotNull HistoryContext context,
                                      @Nullable FilterHost selector, @NotNull TreeBuilder treeBuilder,
                                      @NotNull ChangeListener sharedState, @NotNull ProgressDisplay progress, @NotNull HistoryStateCache historyFilter) {
    return new RefHistoryView(treeBuilder, context, selector, sharedState, progress, historyFilter);
  }

  private final UpdateLock lock = new UpdateLock();
  private final HistoryContext context;
  private final ChangeListener sharedState;
  private final HistoryStateCache historyFilter;
  private final Consumer onUpdate;

  @Nullable
  private HistoryLoader view;

  private RefHistoryView(@NotNull TreeBuilder treeBuilder,
                         @NotNull HistoryContext context,
                         @Nullable FilterHost selector,
                         @NotNull final ChangeListener sharedState,
                         @NotNull ProgressDisplay progress,
                         @NotNull final HistoryStateCache historyFilter) {
    super(treeBuilder, context, selector, progress);
    this.context = context;
    this.sharedState = sharedState;
    this.historyFilter = historyFilter;

    onUpdate = (Consumer<HistoryState>) state -> {
      sharedState.onChange(state);
      setState(state);
      historyFilter.store(state.getRepository(), state);
    };

    sharedState.onNotice((m) -> {
      HistoryState currentState = getState();
      if (currentState != null) {
        UiThread.runLater(() -> {
          sharedState.onChange(currentState);
          refresh();
        }, this);
      }
    });
  }

  @Override
  public boolean isReady(@Nullable HistoryState state) {
    return true;
  }

  public void update(@Nullable Repository3 query, @Nullable HistoryRequest result) {
    if (query == null) {
      setState(null);
      view = null;
      return;
    }
    if (result == null) {
      historyFilter.store(query, null);
      setState(null);
      view = null;
      return;
    }

    final boolean includeLocals = result.isIncludeLocals();
    final HistoryState localResult = historyFilter.get(query);

    view = HistoryLoader.start(query, this, sharedState, context.getModel(), lock, view,
        localResult, onUpdate,
        result.getRefs(), result.getFilter(), result.getPaths(), result.getOptions(),
        includeLocals);
  }

  public void install(RefDropSink dropSink, RefViewContext selection) {
    setDragSource((DragSource) (as) -> {
      if (as instanceof RefNode) {
        RefNode commitRef = (RefNode) as;
        if (RefDropSink.DRAG_ALL_REFS.isEnabled() || commitRef.getRef().isLocal()) {
          return Collections.singletonList(commitRef);
        }
      }
      return null;
    });

    setDropHandler(new DropTargetHandler(dropSink, selection));
  }
}
