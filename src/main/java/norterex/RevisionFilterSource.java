/*
 * A revision filter reports its RevisionSource, tests single nodes against a repository, may
 * supply a renderer, and by default builds a StepCountingStream from the attacher, matcher and
 * finisher it is given.
 */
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

  /**
   * A stream that keeps the nodes matching this filter and links each to its nearest matching ancestors.
   */
  @NotNull
  default CountingStream createStream( @NotNull StepCountingStream.Attacher attacher, @NotNull StepCountingStream.Matcher matcher, @NotNull CommitConsumer finisher )
  {
    return new StepCountingStream( attacher, matcher, finisher );
  }
}
