package norterex;

import org.jetbrains.annotations.NotNull;

abstract class PanelSource {
    @NotNull
    protected final RepositoryServices services;

    protected PanelSource(@NotNull RepositoryServices services) {
        this.services = services;
    }
}
