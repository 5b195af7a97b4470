/*
 * Matches a node when its flags contain every flag passed to the constructor, combined once into a
 * FlagSet; with no flags, every node matches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Evaluates if all specified flags are set.
 */
public class FlagFilter implements NodeFilter {
  private final FlagSet flagSet;

  public FlagFilter(@NotNull NodeFlag... flags) {
    flagSet = FlagSet.of(flags);
  }

  @Override
  public boolean matches(GraphNode node) {
    return node.flags.containsAll(flagSet);
  }
}
