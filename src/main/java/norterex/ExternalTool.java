/*
 * Declares a user-configured diff or merge tool by the command it runs, plus shared argument
 * descriptors that every tool can offer.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A diff or merge tool the user has configured.
 */
public interface ExternalTool {
	/**
	 * Each argument pairs a key with the label shown to the user.
	 */
	ToolArgument FILE = new ToolArgument("file", "File");
	ToolArgument FILE_NAME = new ToolArgument("fileName", "File Name");
	ToolArgument FILE_URI = new ToolArgument("fileUri", "File URI");
	ToolArgument ALL_PATH = new ToolArgument("allPath", "Resolved File");
	ToolArgument REPOSITORY_DIR = new ToolArgument("repositoryDir", "Repository Directory");

	@NotNull
	ToolCommand getCommand();
}
