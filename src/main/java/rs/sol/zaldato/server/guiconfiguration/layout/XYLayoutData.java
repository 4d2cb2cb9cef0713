/*
 * Layout data that places a GUI component at integer x and y coordinates. The coordinates are
 * stored as model attributes of the repository class named by FQ_TYPE_NAME and are addressed by
 * fully qualified property names. Each public constructor builds a create-instance request, fills
 * in values through constructor(), then calls completeRequest(), so the values are set before the
 * request is completed. The static create factories start from the zero defaults and overwrite
 * position and size through setters. fillInfo copies the stored coordinates into the
 * XYLayoutDataInfo that createSpecificInfo produces.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.XYLayoutDataInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class XYLayoutData extends LayoutData
{
	public static final class FQPropertyNames {
		public static final String x = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::XYLayoutData::x";
		public static final String y = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::XYLayoutData::y";
		private FQPropertyNames() {}
	}
	public static final class PROPERTIES {
		/**
		 * Resolved once, when PROPERTIES is first loaded, by asking the repository for the names
		 * in FQPropertyNames, so those strings must match the model exactly.
		 */
		public static final IProperty x = Repository.getRepository().getProperty(FQPropertyNames.x);
		public static final IProperty y = Repository.getRepository().getProperty(FQPropertyNames.y);
		private PROPERTIES() {}
	}

	/**
	 * Field initializers run after super(...) returns and before any constructor body, so x and y
	 * already exist when constructor() sets them.
	 */
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> x = new ZaldaToAttributeValue<>(FQPropertyNames.x, this);

	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> y = new ZaldaToAttributeValue<>(FQPropertyNames.y, this);

	@Deprecated
	protected XYLayoutData(IObjectID objID)
	{
		super(objID);
	}

	@Deprecated
	protected XYLayoutData(ZaldaToCreateInstanceRequest req)
	{
		super(req);
	}

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::XYLayoutData";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	@Deprecated
	public XYLayoutData(int x, int y, int width, int height)
	{
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor(x, y, width, height);
		completeRequest();
	}

	public XYLayoutData()
	{
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}

	/**
	 * Width and height are stored as text with a "px" suffix, so a width of 120 becomes "120px",
	 * while x and y stay integers.
	 */
	@Deprecated
	public void constructor(int x, int y, int width, int height)
	{
		super.constructor();
		this.x.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(x));
		this.y.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(y));
		this.width.set(new Text(width + "px"));
		this.height.set(new Text(height + "px"));
	}

    @Override
    @Deprecated
	public void constructor()
    {
        // The parent's defaults are set first, then x and y start at 0, so fillInfo reads set
        // values even when no setter is called.
        super.constructor();
        x.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(0));
        y.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(0));
    }

    @Override
    public XYLayoutDataInfo createSpecificInfo()
    {
        return new XYLayoutDataInfo();
    }

    @Override
    public void fillInfo(LayoutDataInfo info_)
    {
        super.fillInfo(info_);
        // The cast holds for info objects made by createSpecificInfo; any other LayoutDataInfo
        // subtype passed in throws ClassCastException.
        XYLayoutDataInfo info = (XYLayoutDataInfo) info_;
        info.x = x.val().toInt();
        info.y = y.val().toInt();
    }


    public static XYLayoutData create(int x, int y)
    {
        return create(x, y, "", "");
    }


    public static XYLayoutData create(int x, int y, String width, String height)
    {
        XYLayoutData result = new XYLayoutData();
        result.setX(x);
        result.setY(y);
        result.setWidth(width);
        result.setHeight(height);
        return result;
    }

    @Deprecated
    public static void setXY(GUIComponent component, int x, int y)
    {
        // The cast throws ClassCastException if create(component) yields layout data of another
        // kind.
        XYLayoutData layoutData = (XYLayoutData) create(component);
        layoutData.setX(x);
        layoutData.setY(y);
    }

    public void setX(int x)
    {
        this.x.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(x));
    }

    public void setY(int y)
    {
        this.y.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(y));
    }

    public int getX()
    {
        return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(x);
    }

    public int getY()
    {
        return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(y);
    }

}
