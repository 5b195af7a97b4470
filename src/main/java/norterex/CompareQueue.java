/*
 * Keeps one compare request per item in flight: items already running or repeated in the list are
 * dropped, the rest go into a single CompareTask, and that task's finish callback releases them so
 * they can be requested again.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CompareQueue {
   /**
    * Shared by submitting threads and the finish callback, so every access synchronizes on this
    * set.
    */
   private final Set running = new HashSet();
   @NotNull
   private final Progress taskRunner;

   public CompareQueue(@NotNull Progress taskRunner) {
      if(taskRunner == null) {
         reportNullArgument(0);
      }
      this.taskRunner = taskRunner;
   }

   public void submit(@NotNull List items, ContentResolver resolver, Repository3 repository, boolean ignoreWhitespace, ClientProvider clientProvider, @NotNull CommitCache dateFormats, @NotNull Listener2 listener) {
      if(items == null) {
         reportNullArgument(1);
      }
      if(dateFormats == null) {
         reportNullArgument(2);
      }
      if(listener == null) {
         reportNullArgument(3);
      }
      List submittedItems = new ArrayList();
      synchronized(this.running) {
         for(ConfigCacheEntry item : (List<ConfigCacheEntry>) items) {
            // add returns false for an item already running or seen earlier in the same list, e.g.
            // [a, b, a] with a running submits only [b].
            if (this.running.add(item)) {
               submittedItems.add(item);
            }
         }
      }

      // If every item is already running, no task is created.
      if (!submittedItems.isEmpty()) {
         CompareTask task = 
            new CompareTask(submittedItems, resolver, repository, ignoreWhitespace, clientProvider, dateFormats, listener, () -> {
                     synchronized(this.running) {
                        // Released under the same lock; CompareTask runs this in a finally block
                        // even when building fails.
                        this.running.removeAll(submittedItems);
                     }
            }
         );

         this.taskRunner.submit(task);
      }
   }

   // Throws for a null @NotNull argument.
   private static void reportNullArgument(int index) {
      Object[] args = new Object[1];
      switch(index) {
         case 2:
            args[0] = "5";
            break;
         case 3:
            args[0] = "6";
            break;
         default:
            args[0] = "0";
      }

      String message = String.format("Argument %s for @NotNull parameter must not be null", args);
      throw new IllegalArgumentException(message);
   }
}
