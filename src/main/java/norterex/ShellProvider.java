package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

public final class ShellProvider {
	private ShellProvider() {
	}

	@Nullable
	public static Shell getActiveShell() {
		return Display.getDefault().getActiveShell();
	}
}
