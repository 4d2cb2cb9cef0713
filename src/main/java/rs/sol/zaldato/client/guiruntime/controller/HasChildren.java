/*
 * Contract for controllers that manage child components: adding one child or a container structure
 * from its info, replacing all children, and removing one child by descriptor or all at once.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.ContainerInfo;

public interface HasChildren {

	ComponentController addChild(ComponentInfo childInfo);
	ContainerController addChildStructure(ContainerInfo childInfo);
	void setChildren(List<ComponentInfo> infos);
	void setChildrenStructure(List<ComponentInfo> infos);
	void removeChild(Descr componentInfoDescr);
	void removeChildren();
	
}
