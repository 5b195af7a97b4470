/*
 * Hook that updateSnapshot calls with the context's lease and the open repository; NONE does
 * nothing and returns false.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RefreshPreparer {
    RefreshPreparer NONE = (lease, repository) -> {
        return false;
    };

    boolean prepare(@NotNull RepositoryLease lease, @NotNull GitRepository2 repository);
}
