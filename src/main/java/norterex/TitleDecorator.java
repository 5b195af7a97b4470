/*
 * Appends a licence note to a window title. Evaluation is tested first, so only a non-evaluating,
 * non-professional edition gets the non-commercial note.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Completes a window title with the licence the program runs under.
 */
final class TitleDecorator {
    private TitleDecorator() {
    }

    static void decorate(@NotNull UserIdentity userId, @NotNull LicenseProvider licenseProvider, @NotNull StringBuilder title) {
        // Uses only the edition that the licence provider reports.
        decorate(licenseProvider.getEdition(), title);
    }

    static void decorate(@NotNull LicenseState edition, @NotNull StringBuilder title) {
        if (edition.isEvaluating()) {
            title.append(" - Evaluation");
        } else if (!edition.isProfessional()) {
            title.append(" - Non-commercial use only");
        }
    }
}
