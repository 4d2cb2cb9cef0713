/*
 * Describes a component's dock placement, made of a direction and a size, each stored as a model
 * attribute bound to a property name of this model type. Instances built through a create-instance
 * request start with direction CENTER. The public constructors then run constructor() and
 * completeRequest(), in that order. fillInfo copies the direction into the client-side
 * DockLayoutDataInfo. It copies the size only when the direction is not CENTER. The create factory
 * and the setter/getter pairs give typed access to both attributes, with the size held as a Real.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.DockLayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.DockLayoutDirectionInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Real;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/*
 * This class is strictly matched with the model
 */
public class DockLayoutData extends LayoutData {
	
	@Deprecated
	public IAttributeValue<DockLayoutDirection> direction = new ZaldaToAttributeValue<>(FQPropertyNames.direction, this);
	
	@Deprecated
	public IAttributeValue<Real> size = new ZaldaToAttributeValue<>(FQPropertyNames.size, this);
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::DockLayoutData";
	/**
	 * Resolved once, when the class is first initialized, by looking FQ_TYPE_NAME up in the model
	 * repository.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	public static final class FQPropertyNames {
		/**
		 * Each property name is the type name plus "::" and the attribute name, for example
		 * FQ_TYPE_NAME + "::size".
		 */
		public static final String direction = DockLayoutData.FQ_TYPE_NAME + "::direction";
		public static final String size = DockLayoutData.FQ_TYPE_NAME + "::size";
		
		private FQPropertyNames() {}
	}
	
	public static final class PROPERTIES {
		public static final IProperty direction = Repository.getRepository().getProperty(FQPropertyNames.direction);
		public static final IProperty size = Repository.getRepository().getProperty(FQPropertyNames.size);
		
		private PROPERTIES() {}
	}

	// Use the protected constructor for deserialization only
	@Deprecated
	protected DockLayoutData(IObjectID objID) {
		super(objID);
	}

	// This protected constructor is used by the instantiation API
	@Deprecated
	protected DockLayoutData(ZaldaToCreateInstanceRequest req) {
		super(req);
		// initialize object attributes here
			direction.set(DockLayoutDirection.fromString("CENTER"));
			
	}

	@Deprecated
	public DockLayoutData(DockLayoutDirection direction, double size) {
		// The request constructor runs first, so CENTER is already set when constructor(direction,
		// size) replaces it. completeRequest is called only after both attributes hold their
		// values.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
					this.constructor(
				direction,
				size);
						completeRequest();
		}

	public DockLayoutData() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		this.constructor();
		completeRequest();
	}

	// This is the default constructor implementation
	@Deprecated
	public void constructor(DockLayoutDirection _i_direction, double _i_size) {
	super.constructor();
		this.direction.set(_i_direction);
		// The primitive size is boxed into a Real before it is stored in the attribute.
		this.size.set(new Real(_i_size));
		
	}

	@Override
	@Deprecated
	public void constructor() {
	super.constructor();
		
	}
	
	@Override
	public DockLayoutDataInfo createSpecificInfo() {
		return new DockLayoutDataInfo();
	}
	
	@Override
	public void fillInfo(LayoutDataInfo layoutInfo) {
		super.fillInfo(layoutInfo);
		// The cast assumes the info object came from createSpecificInfo. Any other LayoutDataInfo
		// subtype fails here with a ClassCastException.
		DockLayoutDataInfo info = (DockLayoutDataInfo)layoutInfo;
		info.direction = GUIInternalUtils.toJavaEnum(direction.val(), DockLayoutDirectionInfo.class);
		// Size is sent only for edge directions. For CENTER, info.size keeps whatever value
		// DockLayoutDataInfo gives it by default.
		if (direction.val() != DockLayoutDirection.CENTER) {
			info.size = Real.doubleValue(size);
		}
	}
	
	public static DockLayoutData create(DockLayoutDirection direction, double size) {
		// The no-arg constructor completes the request with direction CENTER. The two setters then
		// overwrite direction and size on the finished object.
		DockLayoutData dld = new DockLayoutData();
		dld.setDirection(direction);
		dld.setSize(size);
		return dld;
	}
	
	@Deprecated
	public static void setCenter(GUIComponent component) {
		// The cast assumes the layout data created for this component is a DockLayoutData.
		// Otherwise it throws ClassCastException.
		DockLayoutData layoutData = (DockLayoutData) create(component); 
		layoutData.direction.set(DockLayoutDirection.CENTER);
	}
	
	@Deprecated
	public static void setDirectionAndSize(GUIComponent component, DockLayoutDirection direction, double size) {
		DockLayoutData layoutData = (DockLayoutData) create(component);
		layoutData.direction.set(direction);
		layoutData.size.set(new Real(size));
	}
	
	public void setDirection(DockLayoutDirection direction) {
		this.direction.set(direction);
	}
	
	public void setSize(double size) {
		this.size.set(Real.valueOf(size));
	}
	
	public DockLayoutDirection getDirection() {
		return direction.val();
	}
	
	public double getSize() {
		return Real.doubleValueSafe(size);
	}
	
	
}
