package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A checkout the user asked for: the branch, whether it is checked out first, the window questions and
 * failures are shown in, and the handler of a refused checkout.
 */
final class CheckoutSession {
	final RefName ref;
	final boolean performCheckout;
	final ProgressMonitor hook;
	final CheckoutHandler handler;

	CheckoutSession(@NotNull RefName ref, boolean performCheckout, @NotNull ProgressMonitor hook, @NotNull CheckoutHandler handler) {
		this.ref = ref;
		this.performCheckout = performCheckout;
		this.hook = hook;
		this.handler = handler;
	}
}
