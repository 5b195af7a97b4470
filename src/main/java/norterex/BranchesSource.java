/*
 * A panel source named "Branches" over refs under the Git prefix "refs/heads/", that is, local
 * branches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class BranchesSource extends PanelSource {
    public BranchesSource(@NotNull RepositoryServices services) {
        super(services, "Branches", "refs/heads/");
    }
}
