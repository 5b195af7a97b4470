package norterex;

import java.util.prefs.BackingStoreException;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * How the project window lays out its panels, as the window's layout preferences keep it.
 */
public final class LayoutBundle implements LookupContext {
    private static final Logger LOG = LoggerFactory.getLogger("norterex.layout");
    private static final String FLAT = "flat";
    private static final String CACHE_FILTER = "cacheFilter";
    private static final String TABLE_MODE = "tableMode";

    @NotNull
    private final PreferenceStore store;

    public LayoutBundle(@NotNull PreferenceStore store) {
        this.store = store;
    }

    public int getLayoutStyle() {
        return this.store.getBoolean(FLAT, false) ? SWT.FLAT : SWT.NONE;
    }

    /**
     * Where the window keeps which of its panels was selected.
     */
    @NotNull
    public PreferenceStore getLayoutState() {
        return this.store;
    }

    /**
     * The text the repository roots the window lists must contain.
     */
    @NotNull
    public String getCacheFilter() {
        return this.store.getString(CACHE_FILTER, "");
    }

    @NotNull
    public TableMode getTableMode() {
        return TableMode.of(this.store.getString(TABLE_MODE, TableMode.FLAT.name()));
    }

    /**
     * Forgets the kept layout, so that the window lays out its panels as a new window does.
     */
    @NotNull
    public CheckableAction createResetLayoutAction() {
        return new CheckableAction("Reset Layout") {
            @Override
            protected void execute() {
                try {
                    store.getNode().clear();
                    store.getNode().flush();
                } catch (BackingStoreException e) {
                    LOG.warn("Could not reset the layout", e);
                }
            }
        };
    }
}
