package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The head a running sequencer operation (merge, rebase, cherry-pick) works on.
 */
public interface SequencerState {
  @NotNull
  RefName getRef();
}
