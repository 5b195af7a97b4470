/*
 * Handles the "ssh" command by reading a fixed sequence of fields from the request stream and
 * passing them with the raw stream and socket channel to the SSH pipe connector. The fields are
 * destination, an integer command, user, password, a counted list of environment lines and a long
 * id. After connect returns, an empty reply list is given back, as the connector itself works on
 * the channel.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.miratra.dvcs.transport.ssh.SshPipeConnector;

public class SshPipeHandler implements RequestHandler {
    private static final Logger log = LoggerFactory.getLogger("sshPipe");
    private final SshPipeConnector sshTransport;

    public SshPipeHandler(@NotNull SshPipeConnector sshTransport) {
        this.sshTransport = sshTransport;
    }

    @Override
    @NotNull
    public String getCommandName() {
        return "ssh";
    }

    @Override
    @NotNull
    public List handle(SocketChannel resp, InputStream input) throws IOException {
        // Reads must follow the sender's order exactly: string, int, two strings, an env count,
        // that many strings, then a long; any change shifts every later field.
        String destination = StreamReader.readString(input);
        int command = StreamReader.readInt(input);
        String user = StreamReader.readString(input);
        String password = StreamReader.readString(input);
        Map<String, String> environment = new HashMap<>();
        int envCount = StreamReader.readInt(input);

        for(int i = 0; i < envCount; ++i) {
            String line = StreamReader.readString(input);
            // Each env line is split at the first " = "; for "PATH = /bin" the key is "PATH" and
            // the value "/bin".
            int separatorPos = line.indexOf(" = ");
            // A position above zero requires a non-empty key; a line starting with " = " or
            // lacking the separator is only logged and skipped.
            if (separatorPos > 0) {
                // For duplicate keys the later line wins, because HashMap.put replaces the earlier
                // value.
                environment.put(line.substring(0, separatorPos), line.substring(separatorPos + " = ".length()));
            } else {
                log.warn("Could not understand env-var line\n" + line);
            }
        }

        long protocolVersion = StreamReader.readLong(input);
        log.debug("  params: " + this.getCommandName() + " (id=" + protocolVersion + ")");
        this.sshTransport.connect(protocolVersion, destination, command, user, password, environment, input, resp);
        // Nothing is returned here, as the connector has already been handed the input and the
        // response channel.
        return Collections.emptyList();
    }
}
