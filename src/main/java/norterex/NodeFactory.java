package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NodeFactory
{
  boolean isEnabled();

  RenderedGraph render( @NotNull LogFilter filter, @Nullable CommitId head, CommitRefs head2, @NotNull CommitNetModel layout, GraphRenderer graphRenderer, @NotNull NodeIndex index, @NotNull IndexSet indices, @NotNull RefNamespace namespace );
}
