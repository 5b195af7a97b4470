/*
 * Helpers that drive SWT widgets without user input: they search a widget tree for buttons, fire a
 * button's selection listeners by its label, and pump the display's event loop until a condition
 * holds.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

final class SwtTestSupport {
	private SwtTestSupport() {
	}

	/**
	 * Fires Selection only on the first button, in depth-first order, whose text matches exactly;
	 * throws AssertionError when none does.
	 */
	static void click(Composite parent, String label) {
		for (Button button : findAll(parent, Button.class)) {
			if (label.equals(button.getText())) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("No button " + label);
	}

	/**
	 * Depth-first search; a matching Composite is listed before its own descendants.
	 */
	static <T extends Control> List<T> findAll(Composite parent, Class<T> type) {
		final List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(findAll((Composite) child, type));
			}
		}
		return found;
	}

	static void clickLater(String label) {
		// Queued with asyncExec, so it runs during a later event loop pass, for example after a
		// dialog has opened; it clicks only in the first visible, undisposed shell.
		Display.getDefault().asyncExec(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (!shell.isDisposed() && shell.isVisible()) {
					click(shell, label);
					return;
				}
			}
		});
	}

	/**
	 * Runs the event loop until done holds, for ten seconds at most.
	 */
	static void pumpUntil(BooleanSupplier done) {
		final Display display = Display.getDefault();
		final long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// When no event is waiting, a 20 ms timer wakes sleep so the condition and the
			// deadline are checked again.
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
	}
}
