package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The id NorteRex keeps for a remote in the repository configuration (remote.&lt;name&gt;.norterexID).
 */
public final class NorteRexId {
  @NotNull
  private final String id;

  public NorteRexId(@NotNull String id) {
    this.id = id;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof NorteRexId && ((NorteRexId) obj).id.equals(id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
