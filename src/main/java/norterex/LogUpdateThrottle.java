/*
 * Throttle that, when it fires, asks the view options to reload the files unless a newer
 * updateLogFiles call has arrived since it was armed.
 */
package norterex;

import org.eclipse.swt.widgets.Widget;

class LogUpdateThrottle extends Throttle
{
	final ViewOptions options;
	final LogFilesUpdater owner;

	LogUpdateThrottle(
		LogFilesUpdater owner,
		int delayMS, boolean runSeparate, Widget widget,
		ViewOptions options )
	{
		super( delayMS, runSeparate, widget );

		this.owner = owner;
		this.options = options;
	}

	@Override
	protected void flush()
	{
		// With pendingRequest 4 and latestRequest 5 the flush is skipped. A cleared pendingRequest
		// of 0 is also skipped once any call has been made.
		if ( owner.pendingRequest < owner.latestRequest )
		{
			return;
		}

		owner.pendingRequest = 0;
		owner.lastUpdateTime = System.currentTimeMillis();

		// Reload
		options.reloadFiles();
	}
}
