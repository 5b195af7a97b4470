package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window that finds the repository models of the elements it shows.
 */
public interface RepositoryLocator {
    /**
     * The model the element belongs to, paired with the element as a node of it; null where the element is no
     * repository node or its model is gone.
     */
    @Nullable
    static DiffResultPair locate(@NotNull RepositoryElement element, @NotNull RepositoryLocator locator) {
        if (!(element instanceof RepositoryContext)) {
            return null;
        }
        RepositoryContext context = (RepositoryContext) element;
        RepositoryModel model = context.getRepository();
        return model != null ? new DiffResultPair(model, context) : null;
    }
}
