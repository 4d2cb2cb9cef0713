/*
 * Builds editing components for a property of a model object and places them in a container. Every
 * public factory funnels into createGUIEdit, which pairs a slot-editor kind for the property with
 * a widget and an input. The widget is a field, list, tree, combo or suggest. The input supplies
 * the choices: a GUICollectionInput, a GUISlotValueInput read from another property, or null for
 * auto-detection. createFile and createPicture compose several edits and buttons into a flow panel
 * and name each part. The lookup helpers find those parts again by the same names, so the strings
 * in both places have to stay in step.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import java.util.Iterator;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIButtonComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIFactory;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIEdit extends GUIElementComponent
{
	// TYPE INFO BEGIN
	public final static String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIEdit";
	public final static IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			FQ_TYPE_NAME);

	public static final class FQPropertyNames
	{

		private FQPropertyNames() {} // hide
	}

	public static final class PROPERTIES
	{

		private PROPERTIES() {} // hide
	}

	// TYPE INFO END

	protected GUIEdit(IObjectID objID)
	{
		super(objID);
	}

	protected GUIEdit(ZaldaToCreateInstanceRequest req)
	{
		super(req);
	}

	public GUIEdit()
	{
		// Unlike the deprecated element-component classes, this builds the request from the
		// resolved CLASSIFIER rather than from the type-name string.
		this(new ZaldaToCreateInstanceRequest(CLASSIFIER));
		constructor();
		completeRequest();
	}

	@Override
	public void constructor()
	{
		super.constructor();
	}

	public static GUIEdit createField(GUIContainerComponent parent, IProperty editProperty)
	{
		// Passes null layout data, which createGUIEdit hands to setLayoutData unchanged.
		return createField(parent, editProperty, null);
	}
	public static GUIEdit createField(GUIContainerComponent parent, IProperty editProperty, LayoutData layoutData)
	{
		return createGUIEdit(
				parent,
				GUISlotEditorKind.create(editProperty),
				new GUIFieldWidget(),
				null, // auto-detect input
				layoutData);
	}
	public static GUIEdit createField(GUIContainerComponent parent, IProperty editProperty, int row, int column)
	{
		// Places the field in a table cell; for example, row 2, column 0 becomes
		// TableLayoutData.create(2, 0).
		return createGUIEdit(
				parent,
				GUISlotEditorKind.create(editProperty),
				new GUIFieldWidget(),
				null, // auto-detect input
				TableLayoutData.create(row, column));
	}

	public static GUIEdit createList(GUIContainerComponent parent, IProperty editProperty)
	{
		// The list starts with a new, empty GUICollectionInput; the overload below takes its
		// values from slotValueProperty instead.
		return createGUIEdit(
				parent,
				GUISlotEditorKind.create(editProperty),
				new GUIListWidget(),
				new GUICollectionInput(),
				null);
	}

	public static GUIEdit createList(GUIContainerComponent parent, IProperty editProperty,
			IProperty slotValueProperty)
	{
		return createGUIEdit(
				parent,
				GUISlotEditorKind.create(editProperty),
				new GUIListWidget(),
				GUISlotValueInput.create(slotValueProperty),
				null);
	}

	public static GUIEdit createTree(GUIContainerComponent parent, IProperty editProperty)
	{
		return createGUIEdit(
				parent,
				GUISlotEditorKind.create(editProperty),
				new GUITreeWidget(),
				new GUICollectionInput(),
				null);
	}

	public static GUIEdit createTree(GUIContainerComponent parent, IProperty editProperty,
			IProperty slotValueProperty)
	{
		return createGUIEdit(
				parent,
				GUISlotEditorKind.create(editProperty),
				new GUITreeWidget(),
				GUISlotValueInput.create(slotValueProperty),
				null);
	}

	//// Combo

	public static GUIEdit createCombo(GUIContainerComponent parent, IProperty editProperty)
	{
		// The cast selects the LayoutData overload; a bare null would be ambiguous with the
		// IProperty slotValueProperty overload.
		return createCombo(parent, editProperty, (LayoutData)null);
	}
	public static GUIEdit createCombo(GUIContainerComponent parent, IProperty editProperty, LayoutData layoutData)
	{
		return createGUIEdit(
				parent,
				GUISlotEditorKind.create(editProperty),
				new GUIComboWidget(),
				new GUICollectionInput(),
				layoutData);
	}

	public static GUIEdit createCombo(GUIContainerComponent parent, IProperty editProperty,
			IProperty slotValueProperty)
	{
		// This null needs no cast, since only one four-argument overload exists.
		return createCombo(parent, editProperty, slotValueProperty, null);
	}
	public static GUIEdit createCombo(GUIContainerComponent parent, IProperty editProperty,
			IProperty slotValueProperty, LayoutData layoutData)
	{
		return createGUIEdit(
				parent,
				GUISlotEditorKind.create(editProperty),
				new GUIComboWidget(),
				GUISlotValueInput.create(slotValueProperty),
				layoutData);
	}

	//// Suggest

	public static GUIEdit createSuggest(GUIContainerComponent parent, IProperty editProperty)
	{
		// The cast resolves the same ambiguity as in createCombo.
		return createSuggest(parent, editProperty, (LayoutData)null);
	}

	public static GUIEdit createSuggest(GUIContainerComponent parent, IProperty editProperty, LayoutData layoutData)
	{
		return createGUIEdit(
				parent,
				GUISlotEditorKind.create(editProperty),
				new GUISuggestWidget(),
				new GUICollectionInput(),
				layoutData);
	}

	public static GUIEdit createSuggest(GUIContainerComponent parent, IProperty editProperty,
			IProperty slotValueProperty)
	{
		return createSuggest(parent, editProperty, slotValueProperty, null);
	}

	public static GUIEdit createSuggest(GUIContainerComponent parent, IProperty editProperty,
			IProperty slotValueProperty, LayoutData layoutData)
	{
		return createGUIEdit(
				parent,
				GUISlotEditorKind.create(editProperty),
				new GUISuggestWidget(),
				GUISlotValueInput.create(slotValueProperty),
				layoutData);
	}

	private static GUIEdit createGUIEdit(GUIContainerComponent parent,
			GUIElementComponentKind kind, GUIWidget widget, GUIElementInput input, LayoutData layoutData)
	{
		// The edit is fully constructed before any association is set. input may be null, because
		// the field factories pass null to auto-detect it.
		GUIEdit result = new GUIEdit();
		result.parent.set(parent);
		result.kind.set(kind);
		result.widget.set(widget);
		result.input.set(input);
		result.setLayoutData(layoutData);
		return result;
	}


	// Complex edits (composed of several simple edits)

	public static GUIPanelComponent createFile(GUIContainerComponent parent,
			IProperty property, boolean isEditable, boolean showSlotValue)
	{
		// The flow panel, styled as fileComponent, holds every part built below.
		GUIPanelComponent panel = GUIPanelComponent.createFlow(parent);
		panel.styleName.set(Text.fromString("fileComponent"));

		// For example, isEditable false gives only the slot value field. isEditable true with
		// showSlotValue false gives the browse edit and both buttons. Both true give all four
		// parts.
		if(!isEditable || showSlotValue)
		{
			// The true flag marks this as the slot value field; the browse editor below is created
			// with false.
			GUIEdit slotValue = createGUIEdit(
					panel,
					GUISlotEditorKind.create(property, true),
					new GUIFieldWidget(),
					null /* auto-detect input */, null /*layout data*/);
			// These name strings are the keys that getSlotValueComponent, getBrowseButton,
			// getUploadButton and getRemoveButton search for.
			slotValue.name.set(Text.fromString("Slot value"));
		}

		if(isEditable)
		{
			GUIEdit slotEditor = createGUIEdit(
				panel,
				GUISlotEditorKind.create(property, false),
				new GUIFieldWidget(),
				null /* auto-detect input */, null /*layout data*/);
			slotEditor.name.set(Text.fromString("Browse button"));

			GUIButtonComponent btnUpload = GUIButtonComponent.create(panel, " ");
			btnUpload.name.set(Text.fromString("Upload button"));
			btnUpload.addStyleNames("multiUploadUploadBtn");
			btnUpload.tooltip.set(Text.fromString("${multiUpload.uploadTooltip}"));
			// The upload click is bound to submit on the browse editor's slot-editor kind, which
			// ties this button to slotEditor above.
			GUIComponentBinding.create(btnUpload.click, GUISlotEditorKind.get(slotEditor).submit);

			GUIButtonComponent btnRemove = GUIButtonComponent.create(panel, " ");
			btnRemove.name.set(Text.fromString("Remove button"));
			btnRemove.addStyleNames("multiUploadRemoveBtn");
			// Remove asks for confirmation before its click clears the browse editor's value.
			btnRemove.confirmationRequired.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE);
			btnRemove.confirmationMessage.set(Text.fromString("${multiUpload.removeMessage}"));
			btnRemove.tooltip.set(Text.fromString("${multiUpload.removeTooltip}"));
			GUIComponentBinding.create(btnRemove.click, slotEditor.clearValue);
		}

		// Both GUIFactory calls come after every part has been added, so they see the finished
		// panel; the tooltip gets null here, and setAllowedExtensions later passes the extension
		// list.
		GUIFactory.connectSlotEditors(panel.input, panel);
		GUIFactory.updateTooltip(panel, null);

		return panel;
	}

	public static GUIPanelComponent createFile(GUIContainerComponent parent,
			IProperty property, boolean isEditable)
	{
		return createFile(parent, property, isEditable, false /* no slot value */);
	}

	/**
	 * A comma-separated list, stored as text on the browse field and also passed to the tooltip
	 * update.
	 */
	private static final String IMG_ALLOWED_EXT = "jpg, jpeg, gif, png, bmp";

	public static GUIPanelComponent createPicture(GUIContainerComponent parent,
			IProperty property, boolean isEditable)
	{
		GUIPanelComponent img = createFile(parent, property, isEditable,
				false /* no slot value */);

		// Extensions are set only when editable, because createFile adds the browse edit only in
		// that case.
		if(isEditable)
			setAllowedExtensions(img, IMG_ALLOWED_EXT);

		return img;
	}

	public static void setAllowedExtensions(GUIPanelComponent fileComponent, String extensions)
	{
		// Only meaningful for a panel built by createFile with isEditable true; the same text goes
		// to the field widget and to the panel tooltip.
		GUIElementComponent gec = GUIFactory.getBrowseButton(fileComponent);
		GUIFieldWidget.get(gec).allowedExtensions.set(Text.fromString(extensions));
		GUIFactory.updateTooltip(fileComponent, extensions);
	}

	public static GUIButtonComponent getUploadButton(GUIPanelComponent panel)
	{
		// Yields null when no part matches; for example, a read-only file panel has no upload
		// button.
		return findDescendantPartByName(panel, GUIButtonComponent.class, "Upload button");
	}

	public static GUIButtonComponent getRemoveButton(GUIPanelComponent panel)
	{
		return findDescendantPartByName(panel, GUIButtonComponent.class, "Remove button");
	}

	public static GUIEdit getBrowseButton(GUIPanelComponent panel)
	{
		return findDescendantPartByName(panel, GUIEdit.class, "Browse button");
	}

	public static GUIEdit getSlotValueComponent(GUIPanelComponent panel)
	{
		return findDescendantPartByName(panel, GUIEdit.class, "Slot value");
	}

	//// Helpers

	private static <T extends GUIComponent> T findDescendantPartByName(GUIComponent whence,
			Class<T> ofType,
			String name)
	{
		// A depth-first, pre-order search in which each part is tested before its own parts, and
		// whence itself is never tested. The first match in part order wins, and a tree with no
		// match gives null.
		Iterator iterator = whence.getParts().iterator();
		while(iterator.hasNext())
		{
			GUIComponent c = (GUIComponent) iterator.next();
			if(ofType.isInstance(c) && name.equals(Text.stringValue(c.name.val())))
				return ofType.cast(c);

			// A match nested inside an earlier part is returned before any later sibling is
			// checked.
			GUIComponent f = findDescendantPartByName(c, ofType, name);
			if(f != null) return ofType.cast(f);
		}

		return null;
	}
}
