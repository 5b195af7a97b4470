/*
 * Stream callback returning a result whose only checked exception is GitException.
 */
package norterex;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public interface ThrowingStreamConsumer
{
  Object consume(@NotNull final InputStream inputStream) throws GitException;
}
