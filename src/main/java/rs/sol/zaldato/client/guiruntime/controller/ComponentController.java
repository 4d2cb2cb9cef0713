/*
 * Base for GUI components. At construction each one registers itself in the root controller's
 * componentControllersMap, and the first one constructed becomes the root. It keeps name, enabled
 * and parent, routes incoming binding slots through a chain of handlers, and on destroy removes
 * itself from the map. Subclasses extend acceptViaBinding by calling it first and then trying
 * their own handlers.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentBindingInfo;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.Info;

public abstract class ComponentController extends Controller
{
	public String name;
	protected boolean enabled = true;
	public ContainerController parent;

	/**
	 * The first handler that returns true ends the chain; the result of the enabled handler is
	 * returned as is, so false means no handler here claimed the slot.
	 */
	public boolean acceptViaBinding(String destSlot, List<Descr> message)
	{
		if (handleSHOW_COMPONENT_I(destSlot, message))
			return true;

		if (handleVISIBLE_COMPONENT_I(destSlot, message))
			return true;

		if (handleINIT_COMPONENT_I(destSlot, message))
			return true;

		if (handleSHOW_IN_PARENT_COMPONENT_I(destSlot, message))
			return true;

		if (handleADD_STYLE_COMPONENT_I(destSlot, message))
			return true;

		if (handleREMOVE_STYLE_COMPONENT_I(destSlot, message))
			return true;

		return handleENABLED_COMPONENT_I(destSlot, message);
	}

	public void connectChildrenViaBinding(ComponentController root)
	{
	}

	public ComponentController findComponentController(Descr primaryDescriptor)
	{
		// The base version matches only this controller's own primary descriptor.
		if (getPrimaryDescriptor().equals(primaryDescriptor))
			return this;
		return null;
	}

	public void setEnable(boolean enable)
	{
		this.enabled = enable;
	}

	public Descr getComponentDescriptor()
	{
		return ((ComponentInfo) myInfo).componentDescr;
	}

	@Override
	public void destroy()
	{
		if (destroyed)
			return;
		// Removed from the root map before super.destroy() so lookups by descriptor stop finding
		// it; an entry under the same descriptor that belongs to another controller (a table
		// registered under its row transformers' descriptor) stays. The destroyed flag makes
		// repeated calls harmless.
		if (ZaldaToApplication.rootController.componentControllersMap.get(this.getPrimaryDescriptor()) == this)
			ZaldaToApplication.rootController.componentControllersMap.remove(this.getPrimaryDescriptor());

		super.destroy();
		// parent is cleared only after super.destroy has run.
		parent = null;
	}

	@Override
	public void unbind()
	{
		// Outgoing bindings are just dropped, while each reverse binding is disconnected before
		// the list is cleared.
		bindings.clear();

		for (ControllerBinding controllerBinding : reverseBindings)
			controllerBinding.disconnect();
		reverseBindings.clear();

	}

	public List<ControllerBinding> reverseBindings = new ArrayList<ControllerBinding>();

	@Override
	public void connectViaBinding(ComponentController root)
	{
		// This controller's own bindings are connected before its children's.
		super.connectViaBinding(root);

		connectChildrenViaBinding(root);
	}

	@Override
	protected List<ComponentBindingInfo> getBindingInfo()
	{
		return ((ComponentInfo) myInfo).bindings;
	}

	public void initialize()
	{
		// Fires slot "7" at the init handler; the base handler ignores it, so only subclasses that
		// override it react.
		handleINIT_COMPONENT_I("7", null);
	}

	@Override
	public void constructor(Info info)
	{
		super.constructor(info);
		name = ((ComponentInfo) info).name;
		enabled = ((ComponentInfo) info).enabled;
		// The first controller constructed becomes the root, and the cast throws unless it is an
		// ApplicationController. A later controller with the same primary descriptor replaces the
		// earlier map entry.
		if (ZaldaToApplication.rootController == null)
			ZaldaToApplication.rootController = (ApplicationController) this;
		ZaldaToApplication.rootController.componentControllersMap.put(info.primaryDescr, this);
	}

	public String getFavoritePin()
	{
		return "5";
	}

	@Override
	public ComponentController getComponentController()
	{
		return this;
	}

	public Descr getContextDescriptor()
	{
		return ((ComponentInfo) myInfo).contextDescr;
	}

	public void setVisible(boolean visible)
	{
		myRepresentative.setVisibility(visible);
	}

	protected boolean handleSHOW_COMPONENT_I(String destSlot, List<Descr> message)
	{
		if ("5".equals(destSlot))
		{
			// Sending "5" to the parent first climbs the chain until a controller with no parent
			// is reached, so ancestors are shown before each asks its parent to show the child.
			if (parent != null)
			{
				parent.acceptViaBinding("5", null);
				parent.showChild(this);
			}
			return true;
		}
		return false;
	}

	protected boolean handleVISIBLE_COMPONENT_I(String destSlot, List<Descr> message)
	{
		if ("4".equals(destSlot))
		{
			// A missing or non-boolean value is logged as a configuration error and hides the
			// component.
			Boolean visible = Utilities.getSingleBooleanValue(message);
			if (visible != null)
			{
				this.setVisible(visible);
			}
			else
			{
				ZaldaToApplication.log(Severity.ERROR,
						"Bad gui configuration! Non boolean value on visible pin.");
				this.setVisible(false);
			}

			return true;
		}
		return false;
	}

	protected boolean handleENABLED_COMPONENT_I(String destSlot, List<Descr> message)
	{
		if ("3".equals(destSlot))
		{
			// As with visibility, a missing or non-boolean value is logged and disables the
			// component.
			Boolean enabled = Utilities.getSingleBooleanValue(message);
			if (enabled != null)
			{
				setEnable(enabled);
			}
			else
			{
				ZaldaToApplication.log(Severity.ERROR,
						"Bad gui configuration! Non boolean value on enabled pin.");
				setEnable(false);
			}

			return true;
		}
		return false;
	}

	protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message)
	{
		return false;
	}

	protected boolean handleSHOW_IN_PARENT_COMPONENT_I(String destSlot, List<Descr> message)
	{
		if ("6".equals(destSlot))
		{
			if (parent != null)
				parent.showChild(this);
			return true;
		}
		return false;
	}

	protected boolean handleADD_STYLE_COMPONENT_I(String destSlot, List<Descr> message)
	{
		if ("8".equals(destSlot))
		{
			// Without a widget, or with a non-string value, the style change is skipped but the
			// slot still counts as handled.
			if (myRepresentative != null)
			{
				String style = Utilities.getSingleStringValue(message);
				if (style != null)
					myRepresentative.addStyle(style);
			}
			return true;
		}
		return false;
	}

	protected boolean handleREMOVE_STYLE_COMPONENT_I(String destSlot, List<Descr> message)
	{
		if ("9".equals(destSlot))
		{
			if (myRepresentative != null)
			{
				String style = Utilities.getSingleStringValue(message);
				if (style != null)
					myRepresentative.removeStyle(style);
			}
			return true;
		}
		return false;
	}
}
