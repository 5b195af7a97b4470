package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page of a wizard: its controls, the editors it checks, and what its action button does.
 */
public abstract class AbstractWizardPage {
	private final String title;
	private final WizardContext context;
	private final ValidationRegistry validationRegistry = new ValidationRegistry();

	protected AbstractWizardPage(@NotNull String title, @NotNull WizardContext context) {
		this.title = title;
		this.context = context;
	}

	@NotNull
	public abstract Control createControl(@NotNull Composite parent);

	/**
	 * What the wizard's action button does on this page.
	 */
	public void handleAction() {
		commit();
	}

	/**
	 * Called each time the page is shown.
	 */
	public void activate() {
	}

	/**
	 * Takes the page's values over into the wizard's context.
	 */
	public void commit() {
	}

	@NotNull
	public abstract String getDescription();

	@NotNull
	public final String getTitle() {
		return title;
	}

	@NotNull
	public final WizardContext getContext() {
		return context;
	}

	@NotNull
	protected final ValidationRegistry getValidationRegistry() {
		return validationRegistry;
	}

	/**
	 * The first problem of the page's editors, or null if they are all acceptable.
	 */
	@Nullable
	public String validate() {
		return validationRegistry.validate();
	}

	@Nullable
	public Control getFocusControl() {
		return null;
	}
}
