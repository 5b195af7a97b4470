/*
 * Builds a PanelSource titled "Remotes" for the prefix refs/remotes/, passing the services through
 * unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RemotesSource extends PanelSource {
    public RemotesSource(@NotNull RepositoryServices services) {
        super(services, "Remotes", "refs/remotes/");
    }
}
