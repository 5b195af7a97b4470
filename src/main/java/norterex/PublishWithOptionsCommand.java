package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Publishes the current branch to a remote the user names; the name is kept in the publish settings.
 */
final class PublishWithOptionsCommand extends PublishCommand {
    PublishWithOptionsCommand(PublishSettings settings, ServiceContext context) {
        super(settings, context);
    }

    @Nullable
    @Override
    protected String getRemote() {
        final String remote = askText("sgPublishRemote", "Publish Branch", "Push the current branch to a remote and track it there.", "Remote:", settings.getRemote());
        if (remote == null || remote.isBlank()) {
            return null;
        }
        settings.setRemote(remote.trim());
        return remote.trim();
    }
}
