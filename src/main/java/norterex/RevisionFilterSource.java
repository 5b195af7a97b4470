package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RevisionFilterSource extends LogFilterBase
{
  @Nullable
  static RevisionSource sourceOf( @Nullable RevisionFilterSource source )
  {
    return source != null ? source.getRevisionSource() : null;
  }

  @NotNull
  RevisionSource getRevisionSource();

  boolean matches( @NotNull GraphNode node, @NotNull GitRepository repository, ProtocolFlags protocolFlags ) throws GitException;

  @Nullable
  NodeFactory createRenderer( GitRepository2 repository );
}
