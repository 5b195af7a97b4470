/*
 * A renderer that reports whether it is enabled and turns the given roots, head, refs, model,
 * snapshot and rewrite context into a BuildResult.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NodeFactory
{
  boolean isEnabled();

  BuildResult render( @NotNull GraphRoots filter, @Nullable CommitId head, CommitRefs head2, @NotNull CommitNetModel layout, CommitTree graphRenderer, @NotNull NetSnapshot index, @NotNull RewriteContext indices, @NotNull GraphNodeFactory namespace );
}
