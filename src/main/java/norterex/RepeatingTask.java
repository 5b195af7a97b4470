package norterex;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Work that runs in the background once started and then again after each interval, until the program ends.
 */
public abstract class RepeatingTask {
	private final String name;
	private long intervalMillis;

	protected RepeatingTask(String name) {
		this.name = name;
	}

	public void setInterval(long intervalMillis) {
		this.intervalMillis = intervalMillis;
	}

	public void start() {
		new Timer(name, true).schedule(new TimerTask() {
			@Override
			public void run() {
				RepeatingTask.this.run();
			}
		}, 0L, intervalMillis);
	}

	protected abstract void run();
}
