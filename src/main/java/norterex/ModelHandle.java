/*
 * Binds a repository context and a path into a handle; its methods come from HandleBase.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ModelHandle extends HandleBase implements Handle {
    public ModelHandle(@NotNull RepositoryContext context, @NotNull UrlFactory path) {
        super(context, path);
    }
}
