/*
 * Builds and wires server-side GUI component trees. The visitor helpers walk a component and its
 * container children depth-first. For each node of a requested type they bind a given slot to it
 * or set a flag on it. The file-component factories put a value display, an editor element and
 * upload/remove buttons into a panel, then bind the panel input to every slot editor inside. Later
 * lookups find these parts again by the fixed name strings given at construction, so those strings
 * must match. The dialog helpers pair parameter sources with the dialog's children by position.
 */
package rs.sol.zaldato.server.guiconfiguration.construction;

import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.guiconfiguration.components.GUIButtonComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUICommandComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIDialogComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.components.PerformImmediately;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUIElementComponent;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUIFieldWidget;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUISlotEditorKind;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUISlotValueInput;
import rs.sol.zaldato.server.guiconfiguration.layout.FlowLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments.GUIBufferComponent;
import rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments.GUIRelayComponent;
import rs.sol.zaldato.server.i18n.TranslationUtility;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

@Deprecated
public class GUIFactory {

	/**
	 * Binds fromPin to the component's "input" slot, and binds its "output" slot to each of
	 * toPins; with no toPins only the input binding is made.
	 */
	public static void setFromTo(GUIComponent c, ISlot fromPin, ISlot... toPins) {
		GUIComponentBinding.create(fromPin, c.getSlot("input"));
		for (ISlot p : toPins) {
			GUIComponentBinding.create(c.getSlot("output"), p);
		}

	}

	/**
	 * Callback that visitChildComponents calls once for each matching node.
	 */
	public static interface IComponentVisitor<T extends GUIComponent> {
		void visit(T component);
	}

	/**
	 * Pre-order walk: c itself is visited first if it is an instance of type, then the walk
	 * recurses only through the children of container components. Parts reached only through
	 * getParts are not visited here.
	 */
	public static <T extends GUIComponent> void visitChildComponents(
			GUIComponent c, Class<T> type, IComponentVisitor<T> visitor) {
		if (type.isInstance(c)) {
			visitor.visit(type.cast(c));
		}
		if (c instanceof GUIContainerComponent) {
			for (GUIComponent d : ((GUIContainerComponent) c).children.read()) {
				visitChildComponents(d, type, visitor);
			}
		}
	}

	/**
	 * Binds pin to the element of each descendant element component for which
	 * GUISlotEditorKind.get returns a value; the other element components are skipped.
	 */
	public static void connectSlotEditors(final ISlot pin, final GUIComponent c) {
		visitChildComponents(c, GUIElementComponent.class, new IComponentVisitor<GUIElementComponent>() {

			@Override
			public void visit(GUIElementComponent c) {
				GUISlotEditorKind sek = GUISlotEditorKind.get(c);
				if (sek != null) {
					GUIComponentBinding.create(pin, sek.element);
				}
			}
		});
	}
	
	
	/**
	 * Same walk as connectSlotEditors, but it matches element components that carry a
	 * GUISlotValueInput.
	 */
	public static void connectSlotValues(final ISlot pin, final GUIComponent c) {
		visitChildComponents(c, GUIElementComponent.class, new IComponentVisitor<GUIElementComponent>() {

			@Override
			public void visit(GUIElementComponent c) {
				GUISlotValueInput svi = GUISlotValueInput.get(c);
				if (svi != null) {
					GUIComponentBinding.create(pin, svi.element);
				}
			}
		});
	}
	
	/**
	 * All editor bindings are created before any value bindings.
	 */
	public static void connectSlotEditorsAndValues(final ISlot pin, final GUIComponent c) {
		connectSlotEditors(pin, c);
		connectSlotValues(pin, c);
	}


	/**
	 * Passing GUIComponent.class makes every descendant a candidate.
	 */
	public static void connectComponents(final ISlot pin, final GUIContainerComponent container,
			final IProperty property) {
		connectComponents(pin, container, GUIComponent.class, property);
	}

	/**
	 * Binds pin, through property, only to descendants of type T that expose an input pin named by
	 * the property's fully qualified name.
	 */
	public static <T extends GUIComponent> void connectComponents(final ISlot pin, final GUIContainerComponent container,
			Class<T> type, final IProperty property) {
		visitChildComponents(container, type, new IComponentVisitor<T>() {

			@Override
			public void visit(T c) {
				if (c.getInputPin(property.getFQName()) != null) {
					GUIComponentBinding.create(pin, c, property);
				}
			}
		});
	}
	
	/**
	 * Matches only command components whose current command is non-null and an instance of
	 * commandType; components with no command set are skipped.
	 */
	public static void connectCommandComponents(final ISlot pin, final GUIContainerComponent container,
			final Class<? extends Command> commandType, final IProperty property) {
		visitChildComponents(container, GUICommandComponent.class, new IComponentVisitor<GUICommandComponent>() {

			@Override
			public void visit(GUICommandComponent c) {
				if (c.command.val() != null && commandType.isInstance(c.command.val())) {
					GUIComponentBinding.create(pin, c, property);
				}
			}
		});
	}

	/**
	 * Overwrites performImmediately on every descendant command component with the same action.
	 */
	public static void setPerformImmediately(GUIContainerComponent container, final PerformImmediately action) {
		visitChildComponents(container, GUICommandComponent.class, new IComponentVisitor<GUICommandComponent>() {

			@Override
			public void visit(GUICommandComponent c) {
				c.performImmediately.set(action);
			}
		});
	}

	/**
	 * Clears the indirect flag on both the slot editor kind and the slot value input of each
	 * element component, wherever either is present.
	 */
	public static void setToDirect(GUIContainerComponent container) {
		visitChildComponents(container, GUIElementComponent.class, new IComponentVisitor<GUIElementComponent>() {

			@Override
			public void visit(GUIElementComponent c) {
				GUISlotEditorKind sek = GUISlotEditorKind.get(c);
				if (sek != null) {
					sek.indirect.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
				}
				
				GUISlotValueInput svi = GUISlotValueInput.get(c);
				if (svi != null) {
					svi.indirect.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
				}
			}
		});
	}

	/**
	 * Only slot editor kinds become read-only; slot value inputs are left unchanged.
	 */
	public static void setReadOnly(GUIContainerComponent container) {
		visitChildComponents(container, GUIElementComponent.class, new IComponentVisitor<GUIElementComponent>() {

			@Override
			public void visit(GUIElementComponent c) {
				GUISlotEditorKind sek = GUISlotEditorKind.get(c);
				if (sek != null) {
					sek.readOnly.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE);
				}
				
			}

		});
	}
		
	/**
	 * Defaults removable to true and indirect to true.
	 */
	@Deprecated
	public static GUIPanelComponent createFileComponent(IProperty property,
			boolean editable, GUIContainerComponent parent, LayoutData layoutData) {
		return createFileComponent(property, editable, true, parent, layoutData);
	}

	
	/**
	 * Each getter finds a part by the name given at construction and returns null when that part
	 * is absent; for example, a non-editable panel has no upload button.
	 */
	public static GUIButtonComponent getUploadButton(GUIPanelComponent panel) {
		return findDescendantPartByName(panel, GUIButtonComponent.class, "Upload button");
	}
	
	public static GUIButtonComponent getRemoveButton(GUIPanelComponent panel) {
		return findDescendantPartByName(panel, GUIButtonComponent.class, "Remove button");
	}

	public static GUIElementComponent getBrowseButton(GUIPanelComponent panel) {
		return findDescendantPartByName(panel, GUIElementComponent.class, "Browse button");
	}
	
	public static GUIElementComponent getSlotValueComponent(GUIPanelComponent panel) {
		return findDescendantPartByName(panel, GUIElementComponent.class, "Slot value");
	}
	
	
	
	/**
	 * Style names that the table-layout variant adds to the button row and to its buttons.
	 */
	public static final String FILE_BUTTONS_CONTAINER = "fileButtonsContainer";
	public static final String UPLOAD_BUTTON = "uploadButton";
	public static final String REMOVE_BUTTON = "removeButton";
	
	@Deprecated
	public static GUIPanelComponent createFileComponent(IProperty property,
		boolean editable, boolean removable, GUIContainerComponent parent, LayoutData layoutData) {
		return createFileComponent(property, editable, removable, true, parent, layoutData);
	}
	
	
	/**
	 * Table-layout variant: r counts rows as parts are added. Example: editable gives value row 0,
	 * editor row 1, button row 2; read-only gives only row 0.
	 */
	@Deprecated
	public static GUIPanelComponent createFileComponent(IProperty property,
			boolean editable, boolean removable, boolean indirect, GUIContainerComponent parent, LayoutData layoutData) {
		GUIPanelComponent panel = new GUIPanelComponent();
		panel.parent.set(parent);
		panel.layoutData.set(layoutData);

		panel.layout.set(new TableLayout());
		panel.styleName.set(Text.fromString("fileComponent"));
		int r = 0;
		
		GUIElementComponent slotValue = GUIElementComponent.create(panel, GUISlotEditorKind.create(property, true), new GUIFieldWidget(), new TableLayoutData(r++, 0));
		slotValue.name.set(new Text("Slot value"));
		
		if (editable) {
			GUIElementComponent slotEditor = GUIElementComponent.create(panel, GUISlotEditorKind.create(property, false), new GUIFieldWidget(), new TableLayoutData(r++, 0));
			slotEditor.name.set(new Text("Browse button"));
			
			GUIPanelComponent pnlButtons = new GUIPanelComponent();
			pnlButtons.parent.set(panel);
			pnlButtons.layoutData.set(new TableLayoutData(r++, 0));
			pnlButtons.layout.set(new FlowLayout());
			pnlButtons.addStyleNames(FILE_BUTTONS_CONTAINER);
			
			
			GUIButtonComponent btnRemove = null;
			// The remove button is parented before the upload button, so it comes first in the
			// flow row.
			if (removable) {
				btnRemove = new GUIButtonComponent();
				btnRemove.name.set(new Text("Remove button"));
				btnRemove.parent.set(pnlButtons);
				btnRemove.text.set(new Text("${Remove}"));
				btnRemove.addStyleNames(GUIFactory.REMOVE_BUTTON);
				
				// A click on remove clears the editor's value.
				GUIComponentBinding.create(btnRemove.click, slotEditor.clearValue);		
			}	
			
			
			GUIButtonComponent btnUpload = new GUIButtonComponent();
			btnUpload.name.set(new Text("Upload button"));
			btnUpload.parent.set(pnlButtons);			
			btnUpload.text.set(new Text("${Upload}"));
			btnUpload.addStyleNames(GUIFactory.UPLOAD_BUTTON);
			
			
			// A click on upload triggers the editor kind's submit.
			GUIComponentBinding.create(btnUpload.click, GUISlotEditorKind.get(slotEditor).submit);
		}
		
		
		
		// Runs after all parts exist. The value element and the editor element both carry a
		// GUISlotEditorKind (created with true and false), so panel.input is bound to both.
		connectSlotEditors(panel.input, panel);
		// Direct mode clears the indirect flag on every element in the panel.
		if (!indirect) {
			setToDirect(panel);
		}
		return panel;
		

	}
	
	/**
	 * Flow-layout variant: the editor is followed by the upload button and then the remove button.
	 * The remove button asks for confirmation, and both buttons show a blank text, with tooltips
	 * and style names.
	 */
	public static GUIPanelComponent createFileComponent(GUIContainerComponent parent, IProperty property,
			boolean isEditable, boolean showSlotValue) {
		
		GUIPanelComponent panel = GUIPanelComponent.createFlow(parent);
		panel.styleName.set(Text.fromString("fileComponent"));
		
		// Not editable: the value display only. Editable without showSlotValue: editor and buttons
		// only. Editable with showSlotValue: both.
		if (!isEditable || showSlotValue) {
			GUIElementComponent slotValue = GUIElementComponent.create(panel, GUISlotEditorKind.create(property, true), new GUIFieldWidget());
			slotValue.name.set(Text.fromString("Slot value"));
		} 
		
		if (isEditable) {
			GUIElementComponent slotEditor = GUIElementComponent.create(panel, GUISlotEditorKind.create(property, false), new GUIFieldWidget());
			slotEditor.name.set(Text.fromString("Browse button"));
			
			GUIButtonComponent btnUpload = GUIButtonComponent.create(panel, " ");
			btnUpload.name.set(Text.fromString("Upload button"));
			btnUpload.addStyleNames("multiUploadUploadBtn");
			btnUpload.tooltip.set(Text.fromString("${multiUpload.uploadTooltip}"));
			
			GUIComponentBinding.create(btnUpload.click, GUISlotEditorKind.get(slotEditor).submit);			
			
			GUIButtonComponent btnRemove = GUIButtonComponent.create(panel, " ");
			btnRemove.name.set(Text.fromString("Remove button"));
			btnRemove.addStyleNames("multiUploadRemoveBtn");
			btnRemove.confirmationRequired.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE);
			btnRemove.confirmationMessage.set(Text.fromString("${multiUpload.removeMessage}"));			
			btnRemove.tooltip.set(Text.fromString("${multiUpload.removeTooltip}"));
			
			GUIComponentBinding.create(btnRemove.click, slotEditor.clearValue);			
				
		}
		
		connectSlotEditors(panel.input, panel);	
		// With null extensions the tooltip has no extensions line; on a read-only panel there is
		// no upload button, so nothing is set.
		updateTooltip(panel, null);
		return panel;
	}
	
	public static GUIPanelComponent createFileComponent(GUIContainerComponent parent, IProperty property,
			boolean isEditable) {
		return createFileComponent(parent, property, isEditable, false);
	}
	
	/**
	 * Comma-separated list, written to the editor widget and shown in the upload tooltip.
	 */
	private static final String IMG_ALLOWED_EXT = "jpg, jpeg, gif, png, bmp";
	
	public static GUIPanelComponent createPictureFileComponent(GUIContainerComponent parent, IProperty property,
			boolean isEditable) {
		GUIPanelComponent img = createFileComponent(parent, property, isEditable, false);
		// Extensions are set only when editable, because only then is there a browse element.
		if (isEditable) {
			setAllowedExtensions(img, IMG_ALLOWED_EXT);
		}
		return img;
	}
	
	/**
	 * Expects a panel built as editable, so that an element named "Browse button" exists. The
	 * upload tooltip is rebuilt to list the extensions.
	 */
	public static void setAllowedExtensions(GUIPanelComponent fileComponent, String extensions) {
		GUIElementComponent gec = getBrowseButton(fileComponent);
		GUIFieldWidget.get(gec).allowedExtensions.set(Text.fromString(extensions));		
		updateTooltip(fileComponent, extensions);
	}

	
	/**
	 * The configured maximum is read as kilobytes. For example, 512 gives "512KB", 5120 gives
	 * "5MB", and 1500 gives "1MB" because integer division truncates. The trimmed text only
	 * decides whether the extensions line appears; the line itself shows extensions exactly as
	 * passed.
	 */
	public static void updateTooltip(GUIPanelComponent fileComponent, String extensions) {	
		String ext = extensions == null ? "" : extensions.trim();
		int max = Config.getInstance().getMaxFileSize();
		GUIButtonComponent btn = getUploadButton(fileComponent);
		if (btn != null) {
			btn.tooltip.set(Text.fromString(
					TranslationUtility.translate("${multiUpload.uploadTooltip}")
					+ " \n[" + TranslationUtility.translate("${multiUpload.maxSize}") + " "
					+ (max < 1024 ? max + "KB" : max/1024 + "MB") + "]"
					+ (ext.isEmpty() ? "" : " \n[" + TranslationUtility.translate("${multiUpload.allowedExt}")
							+ ": " + extensions + "]")));
		}
	}

	public static final Logger logger = Logger.getLogger(GUIFactory.class);
	
	/**
	 * Depth-first over getParts, returning the first match in pre-order, or null. A part of the
	 * right type but with another name is still searched below.
	 */
	public static <T extends GUIComponent> T findDescendantPartByName(GUIComponent whence, Class<T> ofType, String name) {
		for (GUIComponent c : whence.getParts()) {
			if (ofType.isInstance(c) && name.equals(Text.stringValue(c.name.val()))) {
				return ofType.cast(c);
			} else {
				T f = findDescendantPartByName(c, ofType, name);
				if (f != null) {
					return ofType.cast(f);
				}
			}
		}
		return null;
	}

	
	/**
	 * Buffer i is paired with dialog child i, which is cast to a relay, so the dialog needs at
	 * least as many leading relay children as buffers. Each buffer's output feeds its relay,
	 * pinShow triggers each buffer's send, and the binding from pinShow to show is created last.
	 */
	public static void connectToDialog(GUIDialogComponent dialog, ISlot pinShow, GUIBufferComponent... parameterBuffers) {
		int index = 0;
		List<GUIComponent> children = dialog.children.read();
		for (GUIBufferComponent b : parameterBuffers) {
			GUIRelayComponent relay = (GUIRelayComponent) children.get(index++);
			GUIComponentBinding.create(b.output, relay.relay);
			
			GUIComponentBinding.create(pinShow, b.send);
		}
		GUIComponentBinding.create(pinShow, dialog.show);
	}

	
	
	@Deprecated
	public static void connectToDialog(GUIDialogComponent dialog, ISlot pinShow, ISlot... pinParams) {
		int index = 0;
		List<GUIComponent> children = dialog.children.read();
		for (ISlot p : pinParams) {
			GUIBufferComponent buffer = (GUIBufferComponent) children.get(index++);
			GUIComponentBinding.create(p, buffer.input);
			
			GUIComponentBinding.create(pinShow, buffer.send);
		}
		GUIComponentBinding.create(pinShow, dialog.show);
	}

}
