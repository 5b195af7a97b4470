package norterex;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Flushes once a delay has passed after it was started, on the widget's UI thread; starting it again while it
 * waits changes nothing, stopping it drops the flush. A separate throttle flushes in its own UI event.
 */
public abstract class Throttle {
	private final int delayMS;
	private final boolean runSeparate;
	@NotNull
	private final Widget widget;
	private final Runnable timer = this::fire;
	private boolean waiting;

	/**
	 * Lets the calling thread wait the given seconds, returning early where it is interrupted.
	 */
	public static void pause(double seconds) {
		try {
			Thread.sleep((long) (seconds * 1000));
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	protected Throttle(int delayMS, boolean runSeparate, @NotNull Widget widget) {
		this.delayMS = delayMS;
		this.runSeparate = runSeparate;
		this.widget = widget;
	}

	public void start() {
		if (waiting || widget.isDisposed()) {
			return;
		}
		waiting = true;
		widget.getDisplay().timerExec(delayMS, timer);
	}

	public void stop() {
		if (!waiting) {
			return;
		}
		waiting = false;
		if (!widget.isDisposed()) {
			widget.getDisplay().timerExec(-1, timer);
		}
	}

	protected abstract void flush();

	private void fire() {
		if (!waiting || widget.isDisposed()) {
			return;
		}
		waiting = false;
		if (runSeparate) {
			widget.getDisplay().asyncExec(() -> {
				if (!widget.isDisposed()) {
					flush();
				}
			});
		}
		else {
			flush();
		}
	}
}
