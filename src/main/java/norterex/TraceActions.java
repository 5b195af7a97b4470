package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commands that trace the selected lines of the editor through the history.
 */
final class TraceActions {
    private TraceActions() {
    }

    /**
     * Traces the selected lines, by the window's own action.
     */
    @NotNull
    static ContextAction create(@NotNull PreferenceStore traceSettings, @NotNull EditorPane editorPane, @NotNull ServiceContext mainContext) {
        return new ForwardingAction(mainContext, Actions.LOG_SELECTION, "Trace Lines") {
        };
    }

    /**
     * The editor's trace command: traces the selected lines where the window's context allows it.
     */
    @NotNull
    static Command createWithContext(@NotNull PreferenceStore traceSettings, @NotNull EditorPane editorPane, @NotNull ServiceContext mainContext, @NotNull ActionContext applyContext) {
        return new ActionCommand(create(traceSettings, editorPane, mainContext), applyContext);
    }
}
