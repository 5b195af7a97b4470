package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileStateDescription implements FileState {
	final String path;
	private final RefName revision;
	private final RefName otherRevision;
	private final boolean flag;
	@Nullable
	private final FileStateContext context;

	public FileStateDescription(@NotNull String id, @NotNull RefName revision, @Nullable RefName other, boolean added, @Nullable FileStateContext context) {
		this.path = id;
		this.revision = revision;
		this.otherRevision = other;
		this.flag = added;
		this.context = context;
	}

	@Override
	public boolean isBinary() {
		return false;
	}

	@Override
	public boolean isLarge() {
		return false;
	}

	@Nullable
	@Override
	public FileStateContext getContext() {
		return context;
	}

	@Override
	public boolean isStaged() {
		return this.flag;
	}

	@NotNull
	@Override
	public String getPath() {
		return this.path;
	}

	@NotNull
	@Override
	public String getSortKey() {
		String key = "\u0000" + this.path;
		return key;
	}

	@Override
	public void describe(@NotNull OutputSink output) {
		output.appendText("This is the state of the file as present in ");
		output.appendEmphasized(this.revision.getDisplayName());
		if (this.otherRevision != null) {
			output.appendText("...");
			output.appendEmphasized(this.otherRevision.getDisplayName());
		}

		output.appendText(".");
		output.appendLineBreaks(2);
		output.appendText("The " + FileStateTexts.getFeatureName() + " can be configured by " + FileStateTexts.getSettingsLocation());
	}
}
