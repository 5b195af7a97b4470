/*
 * Checks that ErrorCallback can handle an exception after its window's shell is disposed; the test
 * passes simply by not throwing.
 */
package com.miratra.norterex;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import norterex.AppWindow;

public class ErrorCallbackTest {
	@Test
	public void anErrorMetOnceTheWindowIsGoneIsOnlyLogged() {
		final AppWindow window = new AppWindow(Display.getDefault());
		window.getShell().dispose();

		new ErrorCallback(() -> window).accept(new IllegalStateException("late"));
	}
}
