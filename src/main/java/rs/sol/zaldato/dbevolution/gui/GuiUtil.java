/*
 * Builds the modal, click-to-close popups that show UML classes, associations and packages, and
 * abbreviates qualified names so they fit the screen width. A single shared instance is created
 * lazily by instance(), and init() must run first, because it fills the static screen bounds, the
 * name budget LEN and the items-per-page count that the static getters, FQNameTrim, Background and
 * dialog placement read. The add* methods attach a mouse listener to a label. A click then builds
 * a panel from generateClassPanel or generateAssociationPanel, wraps it in an undecorated dialog,
 * places it near the click with dialog2VisibleLoc and blocks until a further click disposes it.
 */
package rs.sol.zaldato.dbevolution.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.MatteBorder;

import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class GuiUtil
{
	/**
	 * All six statics stay zero until init() runs, and every size derived from them depends on
	 * that call having happened.
	 */
	private static int screenWidthPx;
	private static int screenHeightPx;
	private static int x;
	private static int y;
	static int LEN;
	private static int numPerPage;
	
	
	private Image backImage;

	private static GuiUtil instance;
	/**
	 * Lazily creates the shared instance on first use, and every later call returns that same
	 * object; the listener classes below reach GuiUtil only through this method.
	 */
	public static GuiUtil instance(){
		if (instance == null)
			instance = new GuiUtil();
		return instance;
	}
	
	/**
	 * Uses the usable desktop area (getMaximumWindowBounds), not the raw screen size, so the
	 * origin can be non-zero when a taskbar sits at the top or left.
	 */
	public void init(){
		// Get the size of the screen, approximately
		Rectangle scrnsize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		x = scrnsize.x;
		y = scrnsize.y;
		screenWidthPx = scrnsize.width;
		screenHeightPx = scrnsize.height;
		
		// Example: a 1920 px wide area gives 1920 / 12 - 25 = 135 characters for FQNameTrim's
		// budget.
		LEN = scrnsize.width / 12 - 25; //Default length of names. In chars.
		
		// Integer division; example: height 1040 gives (6240 - 600) / (7 * 45) = 5640 / 315 = 17
		// items.
		numPerPage = ((scrnsize.height * 6 - 600) / (7 * rowHeight())); // Used as unit for scroller length. In # of visible items
		


		// Halves the shared dismiss delay, which affects every Swing tooltip in the process;
		// calling init() twice halves it again.
		ToolTipManager.sharedInstance().setDismissDelay(ToolTipManager.sharedInstance().getDismissDelay() / 2);
	}
	
	public static int screenWidth(){
		return screenWidthPx;
	}
	public static int screenHeight(){
		return screenHeightPx;
	}
	
	/**
	 * Fixed row height in pixels, also used by init() to size a page.
	 */
	public static int rowHeight(){
		return 45;
	}
	
	
	/**
	 * Joins the package chain, owning class (for properties) and element name with "::", outermost
	 * first, and drops middle entries in favour of " ... " when the text exceeds LEN, or 2 * LEN
	 * when isDoubleLen is set. Any element that is not a classifier or package is cast to
	 * IProperty, so other kinds throw ClassCastException.
	 */
	public static String FQNameTrim(INamedElement elem, boolean isDoubleLen){
		String delimiter = "::";
		StringBuilder sb = new StringBuilder();
		String dots = " ... ";
		
		List<String> list = new LinkedList<String>();
		// listlen tracks only the name characters for now; the delimiters are added once the list
		// is complete.
		list.add(0, elem.getUQName());
		int trimmedAt = 0;
		int listlen = list.get(0).length();
		IPackage dir;
		if (elem instanceof IClassifier)
			dir = ((IClassifier)elem).getPackage();
		else if (elem instanceof IPackage)
			dir = ((IPackage)elem).getOwningPackage();
		else { // IProperty
			dir = ((IProperty)elem).getUMLClass().getPackage();
			list.add(0, ((IProperty)elem).getUMLClass().getUQName());
			listlen += list.get(0).length();
		}
		// Prepends each enclosing package until the chain ends in null, so list.get(0) is always
		// the outermost name.
		while (dir != null){
			list.add(0, dir.getUQName());
			dir = dir.getNestingPackage();
						listlen += list.get(0).length();
		}
		
		// n names need n - 1 separators of two characters each.
		listlen+=(list.size() - 1) * delimiter.length();

        //comparation of the names length with the
        //column length. Trimming is done if necessary
		while ((listlen) > ((LEN - dots.length()-delimiter.length()) * (isDoubleLen ? 2 : 1)) && list.size() > 2){
			// Removes the current middle entry each round. Example: [a, bb, ccc, Name] loses ccc
			// (index 2), then bb (index 1), so trimmedAt ends at 1 and the result is "a:: ...
			// ::Name".
			trimmedAt = list.size() / 2;
			// The 2 is the delimiter that disappears with the removed name.
			listlen -= list.get(list.size() / 2).length() + 2;
			list.remove(list.size() / 2);
		}
		if (trimmedAt > 0){
			list.add(trimmedAt, dots);
		}
		for (String s : list){
			sb.append(s+delimiter);
		}
		// Removes the trailing "::" that the loop appended after the last name; the list is never
		// empty, so the text always ends with one.
		sb.delete(sb.length() - delimiter.length(), sb.length());
		return sb.toString();
		
	}
	
	public static int getItemsPerPage() {
		return numPerPage;
	}
	
	public static int getX() {
		return x;
	}

	public static int getY() {
		return y;
	}
	
	/**
	 * Centre of the usable area in screen coordinates, including its origin offset.
	 */
	public static int midX(){
		return x + (screenWidthPx / 2);
	}
	public static int midY(){
		return y + (screenHeightPx / 2);
	}
	
	
	/**
	 * Loads and scales the background once, then returns the cached image. After an IOException it
	 * returns null, and the next call tries again.
	 */
	public Image Background(){
		if (backImage == null){
			try {
				backImage = ImageIO.read(getClass().getResource("/images/backnew2.jpg")).getScaledInstance(screenWidth(), screenHeight(), Image.SCALE_SMOOTH);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return backImage;
	}
	
	/**
	 * The master panel is sized to 90% of the usable area and the main panel to 90% of its width
	 * with the caller's height, each with its own bevel.
	 */
	public static void setMylayout(JPanel main,JPanel master, int height){
		main.setPreferredSize(new Dimension((int)(screenWidth() * 0.9), height));
		master.setPreferredSize(new Dimension((int)(screenWidth() * 0.9), (int)(screenHeight() * 0.9)));
		master.setBorder(new BevelBorder(BevelBorder.LOWERED));

		main.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(240, 240, 240), Color.white, new Color(134, 134, 134), new Color(93, 93, 93)));
	}
	
	/**
	 * Shows the old and new versions of a class side by side in two equal GridLayout columns. The
	 * dialog is modal, so setVisible(true) returns only after a click disposes it.
	 */
	public void show2ClassTooltip(IClass ocl, IClass ncl, Point point){
		JPanel mastp = new JPanel(new FlowLayout(FlowLayout.CENTER, 16, 16));
		JPanel mainp = new JPanel(new BorderLayout(6, 6));
		JPanel headp = new JPanel(new GridLayout(1, 2));
		JPanel contp = new JPanel(new GridLayout(1, 2));
		
		mastp.add(mainp);
		mastp.setBorder(new BevelBorder(BevelBorder.RAISED));
		mastp.setBackground(new Color(240, 240, 240));

		mainp.setBackground(new Color(240, 240, 240));
		contp.setBackground(new Color(240, 240, 240));
		headp.setBackground(new Color(240, 240, 240));

		headp.add(new JLabel("Old:"));
		headp.add(new JLabel("New:"));

		mainp.add(headp, BorderLayout.NORTH);
		((GridLayout)headp.getLayout()).setHgap(20);
		((GridLayout)contp.getLayout()).setHgap(20);
		
		contp.add(generateClassPanel(ocl));
		contp.add(generateClassPanel(ncl));

		mainp.add(contp);
		
		// A null owner lets the popup be opened from any component without a parent frame.
		final JDialog dialog = new JDialog((Frame)null, true);
		dialog.setContentPane(mastp);
		dialog.setUndecorated(true);
		mastp.setToolTipText("Click anywhere to close.");
		mastp.addMouseListener(new DismissListener(dialog));
		// pack() must come before dialog2VisibleLoc, which centres using the packed width and
		// height.
		dialog.pack();
		dialog2VisibleLoc(dialog, point);
		
		dialog.setVisible(true);
		
		
	}
	
	private Color tooltipColor(){
		return new Color(240, 240, 240);
	}
	
	/**
	 * Lays out the old and new associations in a horizontal box with a 50 px gap, each under its
	 * own "Old:" or "New:" header.
	 */
	public void show2AssocTooltip(IAssociation oas, IAssociation nas, Point point){
		JPanel mastp = new JPanel(new FlowLayout(FlowLayout.CENTER, 16, 16));
		JPanel mainp = new JPanel();
		BoxLayout mainl = new BoxLayout(mainp, BoxLayout.X_AXIS);
		mainp.setLayout(mainl);
		JPanel leftp = new JPanel(new BorderLayout(4, 4));
		JPanel rightp = new JPanel(new BorderLayout(4, 4));
		
		mastp.add(mainp);
		mastp.setBorder(new BevelBorder(BevelBorder.RAISED));
		mastp.setBackground(tooltipColor());

		mainp.setBackground(tooltipColor());
		leftp.setBackground(tooltipColor());
		rightp.setBackground(tooltipColor());

		leftp.add(new JLabel("Old:"), BorderLayout.NORTH);
		rightp.add(new JLabel("New:"), BorderLayout.NORTH);

		mainp.add(leftp);

		leftp.add(generateAssociationPanel(oas));
		mainp.add(Box.createHorizontalStrut(50));
		
		rightp.add(generateAssociationPanel(nas));
		mainp.add(rightp);
		
		final JDialog dialog = new JDialog((Frame)null, true);
		dialog.setContentPane(mastp);
		dialog.setUndecorated(true);
		mastp.setToolTipText("Click anywhere to close.");
		mastp.addMouseListener(new DismissListener(dialog));
		dialog.pack();
		dialog2VisibleLoc(dialog, point);
		
		dialog.setVisible(true);
		
	}

	/**
	 * Draws both related classes as boxes at west and east, with a middle column holding the
	 * association name, end multiplicities, a line of icons and end names. getRelatedElements()
	 * must contain at least two IClass entries.
	 */
	private Component generateAssociationPanel(IAssociation oas) {
		JPanel returnp = new JPanel(new BorderLayout(0, 0));
		IClass leftcl = (IClass) oas.getRelatedElements().get(0);
		IClass rightcl = (IClass) oas.getRelatedElements().get(1);
		
		returnp.add(generateClassPanel(leftcl), BorderLayout.WEST);
		returnp.add(generateClassPanel(rightcl), BorderLayout.EAST);
		
		List<IProperty> ends = oas.getMemberEnds();
		// x becomes the larger row count (attributes plus association ends) of the two classes,
		// then is forced odd and at least 3. Example: counts 4 and 2 give 4 + 1 = 5; counts 0 and
		// 0 give 1, raised to 3.
		int x = leftcl.getOwnedAttributes().size() + leftcl.getOwnedAssociationEnds().size();
		int y = rightcl.getOwnedAttributes().size() + rightcl.getOwnedAssociationEnds().size();
		if (y > x)
			x = y;
		x++;
		if (x % 2 == 0)
			x--;
		if (x == 1)
			x = 3;
		
		JPanel midPanel = new JPanel();
		JPanel assocPanel = new JPanel(new BorderLayout());
		// x / 2 blank rows above and below the three content rows fill exactly x + 2 rows when x
		// is odd (5 gives 2 + 3 + 2 = 7), which keeps the association line vertically centred
		// between the class boxes.
		midPanel.setLayout(new GridLayout(x + 2, 1));
		midPanel.setBackground(tooltipColor());
		assocPanel.add(new JLabel(oas.getUQName(), SwingConstants.CENTER), BorderLayout.CENTER);
		assocPanel.add(new JLabel(endMultiplicityLabel(oas, 0, "  ")), BorderLayout.WEST);
		assocPanel.add(new JLabel(endMultiplicityLabel(oas, 1, "  ")), BorderLayout.EAST);
		JLabel endsLabel = new JLabel();
		endsLabel.setVerticalAlignment(SwingConstants.TOP);
		for (int i = 0; i < x /2; i++)
			midPanel.add(new JLabel(" "));

		JPanel endsPanel = new JPanel(new BorderLayout());
		endsPanel.setBackground(tooltipColor());
		JPanel end1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		endsPanel.add(end1Panel, BorderLayout.LINE_START);		
		end1Panel.add(new JLabel(endLabel(oas.getMemberEnds().get(0))));
		JPanel end2Panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		end2Panel.add(new JLabel((endLabel (oas.getMemberEnds().get(1)))));
		endsPanel.add(end2Panel, BorderLayout.LINE_END);		
		
		//Creating mid table
		int midAreaWidth = oas.getUQName().length() + ends.get(0).getUQName().length() + ends.get(1).getUQName().length();
		midAreaWidth+=6;//extreme parts
		midAreaWidth = (int) (midAreaWidth*0.7);
		
		JPanel arrowPanel = new JPanel();
		arrowPanel.setLayout(new BoxLayout(arrowPanel, BoxLayout.X_AXIS));

		JLabel ll = new JLabel();
		// The left end gets the endl image only when end 0 is navigable and end 1 is not; every
		// other combination draws a plain segment.
		if (!ends.get(1).isNavigable() && ends.get(0).isNavigable())
			ll.setIcon(new ImageIcon(getClass().getResource("/images/endl.png")));
		else
			ll.setIcon(new ImageIcon(getClass().getResource("/images/lin.png")));
		arrowPanel.add(ll);
		
		for (int i = 1; i < midAreaWidth - 1; i++){
			ll = new JLabel();
			ll.setIcon(new ImageIcon(getClass().getResource("/images/lin.png")));
			arrowPanel.add(ll);
		}
		
		ll = new JLabel();
		// The right end gets the endr image under the opposite condition, so an association that
		// is navigable both ways or neither way shows plain segments at both ends.
		if (ends.get(1).isNavigable() && !ends.get(0).isNavigable())
			ll.setIcon(new ImageIcon(getClass().getResource("/images/endr.png")));
		else
			ll.setIcon(new ImageIcon(getClass().getResource("/images/lin.png")));
		arrowPanel.add(ll);


		midPanel.add(assocPanel);
		midPanel.add(arrowPanel);
		midPanel.add(endsPanel);

		end1Panel.setBackground(tooltipColor());
		end2Panel.setBackground(tooltipColor());
		arrowPanel.setBackground(tooltipColor());
		assocPanel.setBackground(tooltipColor());
		for (int i = 0; i < x /2; i++)
			midPanel.add(new JLabel(" "));

		returnp.add(midPanel);
		return returnp;
	}
	
	/**
	 * border must have at least two characters, which are placed around the bounds. A lower bound
	 * of 0 with an unlimited upper bound gives a blank label, and equal bounds print one number.
	 * Example: 1..1 with "[]" gives " [1] ".
	 */
	public static String endMultiplicityLabel(IProperty end, String border){
		if ((end.getLowerBound() == 0) && end.isUnlimited())
			return " ";
		else if (end.getLowerBound() == end.getUpperBound())
			return " " + border.charAt(0) + end.getLowerBound() + border.charAt(1) + " ";
		else
			return " " + border.charAt(0) + Multiplicity.toString(end) + border.charAt(1) + " ";				
	}

	public static String endMultiplicityLabel(IAssociation oas, int i, String border){
		IProperty end= oas.getMemberEnds().get(i);
		return endMultiplicityLabel(end, border);
	}

	/**
	 * Prefixes the UML visibility symbol (+, -, # or ~) and pads with spaces. Example: a public
	 * end named owner gives " +owner ". Other visibilities get no symbol.
	 */
	private String endLabel(IProperty p) {
		String tmp = " ";
		switch (p.getVisibility()){
		case v_public:
			tmp+="+";
			break;
		case v_private:
			tmp+="-";
			break;
		case v_protected:
			tmp+="#";
			break;
		case v_package:
			tmp+="~";
			break;
		default:
			break;
		}
		tmp += p.getUQName();	
		tmp+=" ";
		return tmp;
	}
	
	/**
	 * Produces " <symbol>name: Type", with a bracketed multiplicity only when it differs from
	 * exactly 1..1. Example: a public ids of type Integer with bounds 3..3 gives " +ids: Integer
	 * [3]".
	 */
	private String attributeLabel(IProperty p) {
		String prefix = " ";
		String postfix = "";
		switch (p.getVisibility()){
		case v_public:
			prefix+="+";
			break;
		case v_private:
			prefix+="-";
			break;
		case v_protected:
			prefix+="#";
			break;
		case v_package:
			prefix+="~";
			break;
		default:
			break;
		}
		if ((p.getLowerBound() != 1) || (p.getUpperBound() != 1)){
			if (p.getLowerBound() == p.getUpperBound())
				postfix = " " + "[" + p.getUpperBound() + "]"; 
			else	
				postfix = " " + "[" + Multiplicity.toString(p) + "]"; 
		}
		return prefix + p.getUQName() + ": " + p.getTypeUQName() + postfix;	
	}
	
	public void showClassTooltip(IClass cl, Point point){
		
		JPanel mastp = new JPanel(new FlowLayout(FlowLayout.CENTER, 16, 16));
		mastp.setBorder(new BevelBorder(BevelBorder.RAISED));		
		mastp.add(generateClassPanel(cl));
		mastp.setBackground(tooltipColor());

		final JDialog dialog = new JDialog((Frame)null, true);
		dialog.setContentPane(mastp);
		dialog.setUndecorated(true);
		mastp.setToolTipText("Click anywhere to close.");
		mastp.addMouseListener(new DismissListener(dialog));
		dialog.pack();

		dialog2VisibleLoc(dialog, point);
		
		dialog.setVisible(true);
	}
	
	public void showAssocTooltip(IAssociation as, Point point){
		
		JPanel mastp = new JPanel(new FlowLayout(FlowLayout.CENTER, 16, 16));
		mastp.setBorder(new BevelBorder(BevelBorder.RAISED));		
		mastp.add(generateAssociationPanel(as));
		mastp.setBackground(tooltipColor());
		
		final JDialog dialog = new JDialog((Frame)null, true);
		dialog.setContentPane(mastp);
		dialog.setUndecorated(true);
		mastp.setToolTipText("Click anywhere to close.");
		mastp.addMouseListener(new DismissListener(dialog));
		dialog.pack();

		dialog2VisibleLoc(dialog, point);
		
		dialog.setVisible(true);		
	}
	
	/**
	 * Centres the dialog on the click point, then clamps it so a 12 px margin remains inside the
	 * screen size. Example: a click at x = 10 with a 200 px dialog gives -90, raised to 12. A
	 * dialog wider than the screen minus 24 px is placed by the second clamp, which can move it
	 * past the left margin.
	 */
	private void dialog2VisibleLoc(JDialog dialog, Point point){
		
		int x = point.x - (dialog.getWidth()/2);
		int border = 12;
		if (x < border)
			x = border;
		if ((x + dialog.getWidth()) > (screenWidth()-border))
			x = screenWidth() - dialog.getWidth() - border;
		int y = point.y - (dialog.getHeight()/2);
		if (y < border)
			y = border;
		if ((y + dialog.getHeight()) > (screenHeight()-border))
			y = screenHeight() - dialog.getHeight() - border;
		dialog.setLocation(x, y);
	}
	
	
	/**
	 * Lists the nested packages when there are any; otherwise it lists the named members. The name
	 * sits in a tab-like label above a bordered list.
	 */
	public void showPackageTooltip(IPackage pck, Point point){
		JPanel mastp = new JPanel(new FlowLayout(FlowLayout.CENTER, 16, 16));
		mastp.setBorder(new BevelBorder(BevelBorder.RAISED));
		JPanel sp = new JPanel();
		JPanel topPanel = new JPanel(new GridLayout(1, 2));
		
		sp.setLayout(new BoxLayout(sp, BoxLayout.PAGE_AXIS));
		
		JLabel label = new JLabel(" " + pck.getUQName() + "  ");
		
		int longestMemberName = 0;
		
		sp.add(topPanel);
		topPanel.add(label);
		
		
		// For alignment of the package label
		topPanel.add(new JLabel(" "));
		
		label.setAlignmentX(2.0F);
		label.setBackground(new Color(255, 255, 185));
		topPanel.setBackground(tooltipColor());
		label.setOpaque(true);
		sp.setBackground(tooltipColor());
		label.setBorder(new MatteBorder(1, 1, 0, 1, new Color(128, 0, 0)));
		JPanel mainp = null;
		if (!pck.getNestedPackages().isEmpty()){
			mainp = new JPanel(new GridLayout(pck.getNestedPackages().size(), 1));
			for (INamedElement ime : pck.getNestedPackages()){
				mainp.add(new JLabel(" " + ime.getUQName() + " "));
				if (ime.getUQName().length() > longestMemberName)
					longestMemberName = ime.getUQName().length();
			}
		}
		else {
			// Members with empty names are skipped both when counting and when adding, so the row
			// count matches the labels added.
			int cnt = 0;
			for (INamedElement ime : pck.getMembers()){
				if (ime.getUQName().length() > 0)
					cnt++;
			}
			// Only the row count is capped. GridLayout derives columns from the component count,
			// so more than 30 members spill into extra columns of 30 rows.
			if (cnt > 30)
				cnt=30;

			mainp = new JPanel(new GridLayout(cnt, 1));

			for (INamedElement ime : pck.getMembers()){
				if (ime.getUQName().length() > 0){
					mainp.add(new JLabel(" " + ime.getUQName() + " "));
					if (ime.getUQName().length() > longestMemberName)
						longestMemberName = ime.getUQName().length();
				}
			}
		}

		mainp.setBackground(new Color(255, 255, 185));

		mainp.setBorder(new MatteBorder(2, 2, 2, 2, new Color(128, 0, 0)));

		
		sp.add(mainp);
		
		mastp.add(sp);
		
		mastp.setBackground(tooltipColor());
		
		final JDialog dialog = new JDialog((Frame)null, true);
		dialog.setContentPane(mastp);
		dialog.setUndecorated(true);
		mastp.setToolTipText("Click anywhere to close.");
		mastp.addMouseListener(new DismissListener(dialog));
		dialog.pack();
		dialog2VisibleLoc(dialog, point);

		dialog.setVisible(true);		
	}
	
	
	/**
	 * Builds a three-part UML class box: a bold name at the top, attributes in the centre and
	 * association ends at the bottom, each as an HTML label with one line per property. The matte
	 * borders leave out the top or bottom edge where parts meet, so the three parts join into one
	 * outlined box.
	 */
	private JPanel generateClassPanel(IClass cl){
		String attrtmp = "<html>";
		String assoctmp = "<html>";
		for (IProperty ip : cl.getOwnedAttributes()){
			attrtmp += "&nbsp " + attributeLabel(ip) + " &nbsp<br>";
		}
		for (IProperty ip : cl.getOwnedAssociationEnds()){
			assoctmp += "&nbsp " + endLabel(ip) + ":" +  ip.getTypeUQName() + endMultiplicityLabel(ip, "[]") + " &nbsp<br>";
		}
		JPanel lp = new JPanel(new BorderLayout(0, 0));

		JLabel cname = new JLabel(cl.getUQName(), SwingConstants.CENTER);
		cname.setFont(cname.getFont().deriveFont(Font.BOLD));
		cname.setBorder(new MatteBorder(2, 2, 0, 2, new Color(128, 0, 0)));
		// Preferred sizes are read and enlarged only after the text is set, so the padding is
		// added to the size the text needs.
		Dimension d = cname.getPreferredSize();
		d.height += 6;
		d.width += 12;
		cname.setPreferredSize(d);
		cname.setVerticalAlignment(SwingConstants.TOP);
		
		lp.add(cname, BorderLayout.NORTH);
		lp.setBackground(new Color(255, 255, 185));
		
		JLabel cattr = new JLabel(attrtmp + "</html>");
		JLabel caends = new JLabel(assoctmp + "</html>");
		
		d = cattr.getPreferredSize();
		d.height += 6;
		d.width += 10;
		cattr.setPreferredSize(d);

		cattr.setBorder(new MatteBorder(1, 2, 1, 2, new Color(128, 0, 0)));
		cattr.setVerticalAlignment(SwingConstants.TOP);
		
		lp.add(cattr);
				
		caends.setBorder(new MatteBorder(0, 2, 2, 2, new Color(128, 0, 0)));
		d = caends.getPreferredSize();
		d.height += 6;
		d.width += 10;
		caends.setPreferredSize(d);

		lp.add(caends, BorderLayout.SOUTH);
		
		return lp;
	}
	
	
	/**
	 * The label only gets a hint and a click listener; nothing is built until the click.
	 */
	public void addVisualTooltip2Cl(JLabel classLabel, IClass oclass, IClass nclass){
		classLabel.setToolTipText("Click to view additional data");
		classLabel.addMouseListener(new TwoClassTooltip(oclass, nclass));
	}
	
	public void addVisualTooltip1Cl(JLabel classLabel, IClass clas){
		classLabel.setToolTipText("Click to view additional data");
		classLabel.addMouseListener(new OneClassTooltip(clas));
	}

	public void addVisualTooltipPckg(JLabel packageLabel, IPackage pack){
		packageLabel.setToolTipText("Click to view additional data");
		packageLabel.addMouseListener(new PackageTooltip(pack));
	}

	public void addVisualTooltip2As(JLabel assocLabel, IAssociation oassoc, IAssociation nassoc){
		assocLabel.setToolTipText("Click to view additional data");
		assocLabel.addMouseListener(new TwoAssocTooltip(oassoc, nassoc));
	}

	public void addVisualTooltip1As(JLabel assocLabel, IAssociation assoc){
		assocLabel.setToolTipText("Click to view additional data");
		assocLabel.addMouseListener(new OneAssocTooltip(assoc));
	}

	
	
	
	/**
	 * Each listener keeps the model elements from when it was attached and opens the popup at the
	 * click's screen coordinates, through the shared instance rather than the enclosing object.
	 */
	public class TwoClassTooltip extends MouseAdapter{
		IClass ocl;
		IClass ncl;
		public TwoClassTooltip(IClass oclass, IClass nclass){
			ocl = oclass;
			ncl = nclass;
		}
		@Override
		public void mouseClicked(MouseEvent e) {
			GuiUtil.instance().show2ClassTooltip(ocl, ncl, new Point(e.getXOnScreen(), e.getYOnScreen()));
		}
	}
	
	public class OneClassTooltip extends MouseAdapter{
		IClass cl;
		public OneClassTooltip(IClass clas){
			cl = clas;
		}
		@Override
		public void mouseClicked(MouseEvent e) {
			GuiUtil.instance().showClassTooltip(cl, new Point(e.getXOnScreen(), e.getYOnScreen()));
		}
	}
	
	public class PackageTooltip extends MouseAdapter{
		IPackage pck;
		public PackageTooltip(IPackage pack){
			pck = pack;
		}
		@Override
		public void mouseClicked(MouseEvent e) {
			GuiUtil.instance().showPackageTooltip(pck, new Point(e.getXOnScreen(), e.getYOnScreen()));
		}
	}
	
	
	public class TwoAssocTooltip extends MouseAdapter{
		IAssociation oas;
		IAssociation nas;
		public TwoAssocTooltip(IAssociation oassoc, IAssociation nassoc){
			oas = oassoc;
			nas = nassoc;
		}
		@Override
		public void mouseClicked(MouseEvent e) {
			GuiUtil.instance().show2AssocTooltip(oas, nas, new Point(e.getXOnScreen(), e.getYOnScreen()));
		}
	}
	public class OneAssocTooltip extends MouseAdapter{
		IAssociation as;
		public OneAssocTooltip(IAssociation assoc){
			as = assoc;
		}
		@Override
		public void mouseClicked(MouseEvent e) {
			GuiUtil.instance().showAssocTooltip(as, new Point(e.getXOnScreen(), e.getYOnScreen()));
		}
	}

	/**
	 * Disposes the dialog on any click inside its content pane, which ends the blocking
	 * setVisible(true) call in the show* method that opened it.
	 */
	private class DismissListener extends MouseAdapter{
		JDialog m;

		public DismissListener(JDialog dialog) {
			this.m = dialog;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			m.dispose();
		}
	}
}
