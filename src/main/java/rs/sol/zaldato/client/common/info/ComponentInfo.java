/*
 * Shared state of every component description: name, flags, style, tooltip, layout, bindings and
 * descriptions. Controllers are created from these descriptions.
 */
package rs.sol.zaldato.client.common.info;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;

public abstract class ComponentInfo extends Info {

	private static final long serialVersionUID = -882232466323887735L;
	
	public String name;
	public boolean enabled;
	public boolean visible;
	public String styleName;
	public String tooltip;
	public LayoutDataInfo layoutData;
	public List<ComponentBindingInfo> bindings = new ArrayList<ComponentBindingInfo>();
	public Descr contextDescr;
	public Descr componentDescr;
	public String placeOfCreation;
	
	/**
	 * Base case of the propagation, which sets only this component's descr. ContainerInfo and
	 * MenuInfo override it to pass the same descr on to their children or items.
	 */
	public void propagateComponentDescr(Descr descr) {
		this.componentDescr = descr;
	}
}
