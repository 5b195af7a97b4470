/*
 * Presents a StreamHolder as a StreamAccess and converts exceptions so each side sees only its own
 * type. An IOException from the consumer passes through the holder wrapped in GitException, and
 * any GitException that comes out is rewrapped as IOException.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class StreamAccessAdapter implements StreamAccess
{
    final StreamHolder inner;

    StreamAccessAdapter(final StreamHolder inner) {
        this.inner = inner;
    }

    @Override
    public Object read(@NotNull final StreamConsumer consumer) throws IOException {
        try
        {
            return inner.withInputStream((ThrowingStreamConsumer) stream -> {
                try
                {
                    return consumer.consume(stream);
                }
                catch (IOException e)
                {
                    // ThrowingStreamConsumer permits only GitException as a checked exception,
                    // hence the wrapping here.
                    throw new GitException(e);
                }
            });
        }
        catch (GitException e)
        {
            throw new IOException(e);
        }
    }
}
