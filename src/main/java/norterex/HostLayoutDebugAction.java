/*
 * Logs at info level, on the norterex.debug logger, the host composite's bounds, then one line per
 * child control with its class's simple name and its bounds.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the views of the window's host layout with their bounds to the debug log.
 */
class HostLayoutDebugAction extends Command {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.debug");

	@NotNull
	private final HostLayout hostLayout;

	HostLayoutDebugAction(@NotNull HostLayout hostLayout) {
		this.hostLayout = hostLayout;
	}

	@Override
	protected void execute() {
		final Composite host = hostLayout.getHostComposite();
		// Nothing is logged while the window has no host composite.
		if (host == null) {
			return;
		}
		final StringBuilder dump = new StringBuilder("Host layout ").append(host.getBounds()).append(':');
		for (Control view : host.getChildren()) {
			dump.append("\n\t").append(view.getClass().getSimpleName()).append(' ').append(view.getBounds());
		}
		LOG.info(dump.toString());
	}
}
