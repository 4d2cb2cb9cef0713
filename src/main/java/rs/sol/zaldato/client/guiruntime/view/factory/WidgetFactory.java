/*
 * Declares one creation method per widget kind used by the controllers; a concrete implementation
 * supplies them and is held in the shared static instance. Most methods build from the component's
 * info. The element widgets instead take presentation strings resolved by the caller, and the
 * node, dummy node and checkable node widgets take no info. Controllers call these from
 * createRepresentative and then link the widget back with setController.
 */
package rs.sol.zaldato.client.guiruntime.view.factory;

import java.util.List;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.view.ApplicationWidget;
import rs.sol.zaldato.client.guiruntime.view.ButtonWidget;
import rs.sol.zaldato.client.guiruntime.view.CheckableNodeWidget;
import rs.sol.zaldato.client.guiruntime.view.ComboWidget;
import rs.sol.zaldato.client.guiruntime.view.ContextMenu;
import rs.sol.zaldato.client.guiruntime.view.DeckWidget;
import rs.sol.zaldato.client.guiruntime.view.DialogWidget;
import rs.sol.zaldato.client.guiruntime.view.DisclosurePanelWidget;
import rs.sol.zaldato.client.guiruntime.view.ElementWidget;
import rs.sol.zaldato.client.guiruntime.view.GridWidget;
import rs.sol.zaldato.client.guiruntime.view.HTMLWidget;
import rs.sol.zaldato.client.guiruntime.view.ImageWidget;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;
import rs.sol.zaldato.client.guiruntime.view.LabelWidget;
import rs.sol.zaldato.client.guiruntime.view.LinkWidget;
import rs.sol.zaldato.client.guiruntime.view.MenuItemWidget;
import rs.sol.zaldato.client.guiruntime.view.MenuWidget;
import rs.sol.zaldato.client.guiruntime.view.NodeWidget;
import rs.sol.zaldato.client.guiruntime.view.PanelWidget;
import rs.sol.zaldato.client.guiruntime.view.ScrollPanelWidget;
import rs.sol.zaldato.client.guiruntime.view.StatusBarWidget;
import rs.sol.zaldato.client.guiruntime.view.SubnodesWidget;
import rs.sol.zaldato.client.guiruntime.view.TabWidget;
import rs.sol.zaldato.client.guiruntime.view.TableWidget;
import rs.sol.zaldato.client.guiruntime.view.TimerWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * View factory: makes the widgets the controllers ask for, from the description sent by the
 * server. The running implementation is kept in instance.
 */
public abstract class WidgetFactory {

	/**
	 * Held statically so that all controllers share one implementation; it stays null until
	 * assigned.
	 */
	protected static WidgetFactory instance;

	public abstract PanelWidget makePanelWidget(Info info);

	public abstract ImageWidget makeImageWidget(Info info);

	public abstract LabelWidget makeLabelWidget(Info info);

	public abstract DeckWidget makeDeckWidget(Info info);

	public abstract TabWidget makeTabWidget(Info info);

	public abstract InputWidget makeInputWidget(Info info);

	public abstract HTMLWidget makeHTMLWidget(Info info);

	public abstract ApplicationWidget makeApplicationWidget(Info info);

	public abstract DialogWidget makeDialogWidget(Info info);

	public abstract ButtonWidget makeButtonWidget(Info info);

	public abstract MenuWidget makeMenuWidget(Info info);

	public abstract MenuItemWidget makeMenuItemWidget(Info info);

	/**
	 * Element widgets take already resolved strings, so the caller picks the context and the
	 * fallbacks.
	 */
	public abstract ElementWidget makeElementWidget(String url, String name, String separator, String description, String tooltip, String styleName);

	/**
	 * Same as makeElementWidget plus a visibility flag; element components pass the visible flag
	 * from their info.
	 */
	public abstract ElementWidget makeElementComponentWidget(String url, String name, String separator, String description, String tooltip, String styleName, boolean visible);

	public abstract ElementWidget makeCommandElementWidget(String url, String name, String separator, String description, String tooltip, String styleName);

	public abstract NodeWidget makeNodeWidget();

	public abstract NodeWidget makeDummyNodeWidget(String dummyText);

	/**
	 * Attribute editors are returned as input widgets, so callers can handle them like plain
	 * inputs.
	 */
	public abstract InputWidget makeAttributeEditorWidget(Info info);

	public abstract TableWidget makeTableWidget(Info info);

	public abstract CheckableNodeWidget makeCheckableNodeWidget(boolean isToggle);

	public abstract SubnodesWidget makeTreeWidget(Info info);

	/**
	 * Builds a popup from ready-made item widgets placed at the given x and y;
	 * ElementComponentController makes it appear with setVisible(true).
	 */
	public abstract ContextMenu makeContextMenu(List<Widget> contextMenuItems, int x, int y);

	public abstract DisclosurePanelWidget makeDisclosurePanelWidget(Info info);

	public abstract ComboWidget makeComboWidget(Info info);

	public abstract LinkWidget makeLinkWidget(Info info);

	public abstract StatusBarWidget makeStatusBarWidget(Info info);

	public abstract ScrollPanelWidget makeScrollPanelWidget(Info info);

	public abstract TimerWidget makeTimerWidget(Info info);

	public abstract GridWidget makeGridWidget(Info info);

	/**
	 * Suggest widgets are returned with the combo widget type.
	 */
	public abstract ComboWidget makeSuggestWidget(Info info);
}
