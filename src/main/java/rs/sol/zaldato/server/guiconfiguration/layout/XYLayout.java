package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.LayoutInfo;
import rs.sol.zaldato.client.common.info.layout.XYLayoutInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * A layout that places children by free x/y position instead of cells, with its own layout data
 * type.
 */
public class XYLayout extends Layout {
	/**
	 * Fully Qualified (full) type name of class XYLayout
	 */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::XYLayout";
	/**
	 * String Literals of Fully Qualified (full) (Q)Names of Properties of class XYLayout
	 */
	public static final class FQPropertyNames {
		private FQPropertyNames(){}
	}
	/**
	 * Constants holding properties of class XYLayout
	 */
	public static final class PROPERTIES {
		private PROPERTIES(){}
	}
	/**
	 * Meta Class reference for class <code>XYLayout</code>
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::XYLayout");
	/**
	 * Constructor to create instances from ZaldaTo server. Do not use it from SIL scripts or generated Java code. Only within runtime code for the implementation of predefined operations. 
	 * @param objID
	 */
	@Deprecated protected XYLayout(IObjectID objID) { super(objID); }
	/**
	 * Receives only the create request; the public constructor finishes the instance with
	 * constructor() and completeRequest() in that order.
	 */
	@Deprecated protected XYLayout(ZaldaToCreateInstanceRequest req) { super(req); }
	public  XYLayout() { this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME)); constructor(); completeRequest(); }
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}

	@Override
	public LayoutInfo createSpecificInfo() {
		return new XYLayoutInfo();
	}
	
	@Override
	@Deprecated
	public IClass getLayoutDataClass() {
		// Children of this layout are expected to carry XYLayoutData; other layout data types do
		// not match this class.
		return XYLayoutData.CLASSIFIER;
	}
}
