package norterex;

import org.jetbrains.annotations.NotNull;

public final class StashesSource extends PanelSource {
    public StashesSource(@NotNull RepositoryServices services) {
        super(services);
    }
}
