package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves auxiliary refs.
 */
public interface AuxiliaryRefResolver {
  // Returns the ref that the auxiliary ref spec 'aux' resolves to for 'source', or null
  @Nullable
  RefName getAuxiliaryRef(@Nullable RefName source, @Nullable AuxiliaryRefSpec aux);
}
