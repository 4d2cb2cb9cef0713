/*
 * Contract for controllers holding commands: adding, replacing or removing them, listing
 * applicable command controllers, and marking itself as a command parameter.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.common.info.element.CommandInfo;

public interface HasCommands {

	void addCommand(CommandInfo commandInfo);

	void setCommands(List<CommandInfo> commandInfo);

	void removeCommands();

	List<CommandElementController> getExactlyApplicableCommands();
	
	List<CommandElementController> getApplicableCommands();
	
	void setAsCommandParameter();
}
