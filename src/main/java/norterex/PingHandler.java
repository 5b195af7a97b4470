/*
 * Answers the "ping" command with the single reply line "ok", ignoring the channel and any request
 * input.
 */
package norterex;

import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PingHandler implements RequestHandler {
    @Override
    @NotNull
    public String getCommandName() {
        return "ping";
    }

    @Override
    @NotNull
    public List handle(SocketChannel resp, InputStream input) {
        // No input is read, so any bytes the caller sent after the command stay in the stream.
        return Collections.singletonList("ok");
    }
}
