/*
 * Children of this layout get LayerLayoutData: left/top/right/bottom offsets plus width and
 * height. LayerLayoutHelper positions a panel's children in bands. Each left, right, top or bottom
 * call places the visual children added since the previous call. It then pushes that edge inward
 * by the band's size, so later bands stack inside earlier ones. The helper keeps the four running
 * edges and the index of the first unplaced child between calls.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.LayerLayoutInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments.GUINonVisualComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/*
 * This class is strictly matched with the model
 */
public class LayerLayout extends Layout {

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::LayerLayout";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	public static final class FQPropertyNames {
	
		private FQPropertyNames() {}
	}
	
	public static final class PROPERTIES {
	
		private PROPERTIES() {}
	}

	// Use the protected constructor for deserialization only
	@Deprecated
	protected LayerLayout(IObjectID objID) {
		super(objID);
	}

	// This protected constructor is used by the instantiation API
	@Deprecated
	protected LayerLayout(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public LayerLayout() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		this.constructor();
		completeRequest();
	}

	// This is the default constructor implementation
	
	@Override
	@Deprecated
	public void constructor() {
	super.constructor();
		
	}
	
	@Override
	@Deprecated
	public IClass getLayoutDataClass() {
		// Children must carry LayerLayoutData, which holds the edge offsets and sizes.
		return LayerLayoutData.CLASSIFIER;
	}
	
	@Override
	public LayoutInfo createSpecificInfo() {
		return new LayerLayoutInfo();
	}
	
	@Deprecated 
	public static class LayerLayoutHelper {
	
	/**
	 * index is the position of the first child not yet placed. Each band call advances it to the
	 * child count it read at its start.
	 */
	private GUIPanelComponent panel;
	private int index;
	
	/**
	 * Running edge offsets start as a fresh Unit and grow by each band's width or height. Later
	 * bands are therefore measured from the inner side of earlier ones.
	 */
	private LayoutData.Unit left;
	private LayoutData.Unit top;
	private LayoutData.Unit right;
	private LayoutData.Unit bottom;
	
	public LayerLayoutHelper(GUIPanelComponent panel) {
		left = new LayoutData.Unit();
		top = new LayoutData.Unit();
		right = new LayoutData.Unit();
		bottom = new LayoutData.Unit();
		
		this.panel = panel;
	}
	
	// result[0][k] / result[1][k]: leading / trailing offset of the k-th element; a null size stops the accumulation
	private String[][] calc(LayoutData.Unit left, LayoutData.Unit right, String... sizes) {
		// Example: leading edge L, trailing edge R and sizes {"10px", "20px"} give result[0] = {L,
		// L+10px} and result[1] = {R+20px, R}. At least one size is required, because an empty
		// array makes index 0 out of bounds.
		String[][] result = new String[2][];
	
		result[0] = new String[sizes.length];
		result[1] = new String[sizes.length];
	
		result[0][0] = left.toString();
		// Walks forward, adding each size to the leading edge. A null size leaves the later
		// leading offsets null.
		for (int i = 0; i < sizes.length - 1 && sizes[i] != null; ++i) {
			left = left.add(new LayoutData.Unit(sizes[i]));
			result[0][i + 1] = left.toString();
		}
	
		result[1][sizes.length - 1] = right.toString();
	
		// Walks backward from the trailing edge. The first null met going backward stops the fill,
		// leaving the earlier trailing offsets null.
		for (int i = sizes.length - 1; i > 0 && sizes[i] != null; --i) {
			right = right.add(new LayoutData.Unit(sizes[i]));
			result[1][i - 1] = right.toString();
		}
	
		return result;
	}
	
	public void left(String styleName, String width, String... heights) {	
		// Counts the children once, so only those present at this call are placed.
		int count = (int) panel.children.size();
	
		String[][] topBottom = calc(top, bottom, heights);
		int k = 0;
		// k counts only visual children. The number of visual children since index must not exceed
		// heights.length, or heights[k] goes out of bounds.
		for (int i = index; i < count; ++i) {
			GUIComponent c = panel.children.at(i);
			// Non-visual components get no style or layout and do not use up a height slot.
			if (!(c instanceof GUINonVisualComponent)) {
				c.addStyleNames(styleName);
				// A left band is pinned to the current left edge. Its right offset is null, so
				// only its width matters horizontally.
				LayerLayoutData.setLeftRightWidth(c, left.toString(), null, width);
				LayerLayoutData.setTopBottomHeight(c, topBottom[0][k], topBottom[1][k], heights[k]);
				++k;
			}
		}
		// Marks every child as placed, then moves the left edge past this band's width for later
		// bands.
		index = count;
		left = left.add(new LayoutData.Unit(width));
	}
	
	public void right(String styleName, String width, String... heights) {
		int count = (int) panel.children.size();
	
		String[][] topBottom = calc(top, bottom, heights);
	
		int k = 0;
		for (int i = index; i < count; ++i) {
			GUIComponent c = panel.children.at(i);
			if (!(c instanceof GUINonVisualComponent)) {
				c.addStyleNames(styleName);
				// Mirror of left: pinned to the current right edge, with a null left offset.
				LayerLayoutData.setLeftRightWidth(c, null, right.toString(), width);
				LayerLayoutData.setTopBottomHeight(c, topBottom[0][k], topBottom[1][k], heights[k]);
				++k;
			}
		}
		index = count;
		// Moves the right edge inward so later bands sit inside this one.
		right = right.add(new LayoutData.Unit(width));
	}
	
	public void top(String styleName, String height, String... widths) {
		int count = (int) panel.children.size();
	
		// Top and bottom bands split horizontally between the current left and right edges, one
		// width per visual child.
		String[][] leftRight = calc(left, right, widths);
	
		int k = 0;
		for (int i = index; i < count; ++i) {
			GUIComponent c = panel.children.at(i);
			if (!(c instanceof GUINonVisualComponent)) {
				c.addStyleNames(styleName);
				LayerLayoutData.setLeftRightWidth(c, leftRight[0][k], leftRight[1][k], widths[k]);
				// Pinned to the current top edge with the given height, and a null bottom offset.
				LayerLayoutData.setTopBottomHeight(c, top.toString(), null, height);
				++k;
			}
		}
		index = count;
		// Moves the top edge down by this band's height.
		top = top.add(new LayoutData.Unit(height));
	}
	
	public void bottom(String styleName, String height, String... widths) {
		int count = (int) panel.children.size();
	
		String[][] leftRight = calc(left, right, widths);
	
		int k = 0;
		for (int i = index; i < count; ++i) {
			GUIComponent c = panel.children.at(i);
			if (!(c instanceof GUINonVisualComponent)) {
				c.addStyleNames(styleName);
				LayerLayoutData.setLeftRightWidth(c, leftRight[0][k], leftRight[1][k], widths[k]);
				// Pinned to the current bottom edge, with a null top offset.
				LayerLayoutData.setTopBottomHeight(c, null, bottom.toString(), height);
				++k;
			}
		}
		index = count;
		// Moves the bottom edge up so later bands sit above this one.
		bottom = bottom.add(new LayoutData.Unit(height));
	}
	
	}
	
}
