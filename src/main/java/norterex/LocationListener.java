package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a repository model's active location changes and when the model is closed.
 */
interface LocationListener {

    void onLocationChanged(@NotNull Model model);

    void onLocationClosed(@NotNull Model model);

}
