package rs.sol.zaldato.dbevolution.transCreation;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import rs.sol.zaldato.dbevolution.gui.AttrExternWindow;
import rs.sol.zaldato.dbevolution.gui.AttrInterWindow;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.dbevolution.transCreation.util.AttribTran;
import rs.sol.zaldato.dbevolution.transCreation.util.IAttributeSuggester;
import rs.sol.zaldato.dbevolution.util.ElementComparator;
import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.dbevolution.util.PairedCollection;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * <b>AttributeTC</b> represents the attribute step of the transformation
 * creation process.
 */
public class AttributeTC extends PartTC {

	private AttrInterWindow currentInterWindow;
	private AttrInterWindow newInterWindow;
	private AttrExternWindow currentExternWindow;
	private AttrExternWindow newExternWindow;
	private IAttributeSuggester suggester;

	/**
	 * Paired classes whose attributes need answers; index i here matches index i in
	 * oldInterAnswers and newInterAnswers.
	 */
	ArrayList<NamedElementPair> classList = new ArrayList<>();

	/**
	 * Per class, one Integer per owned attribute: -1 exports (old) or imports (new), 0 sends it to
	 * the external step, and n > 0 in the old list pairs it with new attribute n - 1.
	 */
	ArrayList<ArrayList<Integer>> oldInterAnswers = new ArrayList<>();
	ArrayList<ArrayList<Integer>> newInterAnswers = new ArrayList<>();
	ArrayList<IProperty> oldUnresolvedAttrs = new ArrayList<>();
	ArrayList<IProperty> newUnresolvedAttrs = new ArrayList<>();
	private PairedCollection tempExternPairs;
	ArrayList<IProperty> tmplist = new ArrayList<>();

	private int cnt; // number of classes to display.
	private int currPage;

	private int cntExtern; // number of unresolved attributes

	private boolean isOK;

	public void setOK(boolean b) {
		this.isOK = b;
	}

	/**
	 * Constructor for attribute transformations creation.
	 *
	 * @param tc
	 *            - TransCreator object that calls this AttributeTC
	 */
	public AttributeTC(TransCreator tc) {
		super(tc);
		tempExternPairs = new PairedCollection(tc.getMp());
	}

	/**
	 * Move to the next page of the internal attributes windows.
	 */
	public void showNextInter() {

		currPage++;
		newInterWindow = new AttrInterWindow(this, currPage, cnt);
		tc.getMw().addPanel(newInterWindow);
		currentInterWindow = newInterWindow;
	}

	/**
	 * Method initializes oldIAnswers and newIAnswers arrays with zeros or
	 * calls Suggester object methods to get the suggestions.
	 */
	void initAnswers() {
		int i, k, j;
		int upperOld, upperNew;
		for (i = 0; i < classList.size(); i++) {
			oldInterAnswers.add(new ArrayList<Integer>());
			newInterAnswers.add(new ArrayList<Integer>());
			// The number of answers per class must equal the class's owned attribute count,
			// because submitIAnswers and realFinish index attributes by answer position.
			upperOld = ((IClass) classList.get(i).olde()).getOwnedAttributes().size();
			upperNew = ((IClass) classList.get(i).newe()).getOwnedAttributes().size();
			for (j = 0; j < upperOld; j++)
				oldInterAnswers.get(i).add(new Integer(0));
			for (j = 0; j < upperNew; j++)
				newInterAnswers.get(i).add(new Integer(0));
		}
		// Suggestions overwrite the zero-filled lists; a suggester's list must keep the same
		// length as the class's attributes.
		for (k = 0; k < cnt; k++) {
			if (suggester != null)
				oldInterAnswers.set(k, suggester.sortOld(classList.get(k)));
			if (suggester != null)
				newInterAnswers.set(k, suggester.sortNew(classList.get(k)));
		}
	}

	/**
	 * Required method for running AttributeTC. It opens first internal
	 * attributes window.
	 */
	public void run() {
		currPage = 0;
		cnt = 0;
		for (NamedElementPair nep : tc.getMp().getCPairs().getList()) {
			// A pair is skipped when either side is null, when the classes compare the same, or
			// when both have no attributes. For example, old with 0 attributes and new with 2 is
			// kept.
			if (nep.olde() != null && nep.newe() != null
					&& !ElementComparator.instance().areClassesSame((IClass) nep.olde(), (IClass) nep.newe())
					&& !(((IClass) nep.olde()).getOwnedAttributes().size() == 0
							&& ((IClass) nep.newe()).getOwnedAttributes().size() == 0))
				classList.add(nep);
		}
		cnt = classList.size();
		// With no classes to ask about, the flow goes straight to the external step, which then
		// finishes because no attributes are unresolved.
		if (cnt == 0) {
			submitIAnswers();
			return;
		}
		initAnswers();
		currentInterWindow = new AttrInterWindow(this, currPage, classList.size());
		tc.getMw().addPanel(currentInterWindow);
	}

	/**
	 * Method for setting wanted transformation creation strategy.
	 *
	 * @param i
	 *            - index in the table of answers
	 * @param na
	 *            - array of option selections
	 */
	public void setOIAnswers(int i, ArrayList<Integer> na) {
		oldInterAnswers.set(i, na);
	}

	/**
	 * Getter method for the answers.
	 *
	 * @param i
	 *            - index in the table of answers
	 * @return one entry of answers
	 */
	public ArrayList<Integer> getOIAnswers(int i) {
		return oldInterAnswers.get(i);
	}

	/**
	 * Method for setting wanted transformation creation strategy.
	 *
	 * @param i
	 *            - index in the table of answers
	 * @param na
	 *            - array of option selections
	 */
	public void setNIAnswers(int i, ArrayList<Integer> na) {
		newInterAnswers.set(i, na);
	}

	/**
	 * Getter method for the answers.
	 *
	 * @param i
	 *            - index in the table of answers
	 * @return one entry of answers
	 */
	public ArrayList<Integer> getNIAnswers(int i) {
		return newInterAnswers.get(i);
	}

	/**
	 * This method moves one page back from the internal attribute window.
	 */
	public void showBackInter() {
		currPage--;
		newInterWindow = new AttrInterWindow(this, currPage, classList.size());
		tc.getMw().addPanel(newInterWindow);
		currentInterWindow = newInterWindow;
	}

	/**
	 * Method that is evoked after user selects the option for transformations
	 * for attributes between paired classes. It collects answers, checks if
	 * number of exported and imported attributes match and moves to the
	 * external attribute window.
	 */
	public void submitIAnswers() {
		IProperty oAttr, nAttr;
		for (int i = 0; i < cnt; i++) {
			NamedElementPair curr = classList.get(i);
			// Only answers equal to 0 become unresolved; the position j in the answer list is the
			// attribute index.
			for (int j = 0; j < oldInterAnswers.get(i).size(); j++) {
				Integer num = oldInterAnswers.get(i).get(j);
				if (num == 0) {
					oAttr = ((IClass) curr.olde()).getOwnedAttributes()
							.get(j);
					oldUnresolvedAttrs.add(oAttr);
				}
			}
			for (int j = 0; j < newInterAnswers.get(i).size(); j++) {
				Integer num = newInterAnswers.get(i).get(j);
				if (num == 0) {
					nAttr = ((IClass) curr.newe()).getOwnedAttributes()
							.get(j);
					newUnresolvedAttrs.add(nAttr);
				}
			}
		}
		// This only logs a warning; the flow continues to the external step even when the counts
		// differ.
		if (newUnresolvedAttrs.size() != oldUnresolvedAttrs.size())
			MainProg.getLogger()
					.log(Level.WARNING,
							"Numbers of exported and imported attributes do not match, you should review your answers.");
		startExtern();
	}

	/**
	 * This method filters options in the context of already matched answers.
	 * Now each attribute can have only one translation option.
	 */
	private void filterOptions() {
		tmplist.clear();
		for(IProperty p : newUnresolvedAttrs) {
        	// A candidate is kept only when its class is not paired with the current old
        	// attribute's class and no old attribute has taken it yet in tempExternPairs, so each
        	// new attribute can receive at most one match.
        	if(!(tc.getMp().getCPairs().areMatched(p.getUMLClass(), oldUnresolvedAttrs.get(currPage).getUMLClass())) 
        			&& tempExternPairs.getInOldModel(p)==null) {
        			tmplist.add(p);
        	}
        }
		if(suggester != null) tmplist=suggester.sort(oldUnresolvedAttrs.get(currPage),tmplist);		
	}

	/**
	 * This method starts matching unresolved attribute to the right options in
	 * the list, and also make sure user can use back button when necessary.
	 */
	void startExtern() {
		// External pages run over the old unresolved attributes only; new ones are just offered as
		// options.
		cntExtern = oldUnresolvedAttrs.size();
		if (cntExtern == 0) {
			finish();
			return;
		}
		// currPage is reused here as the index into oldUnresolvedAttrs, so the internal page
		// position is lost.
		currPage = 0;
		filterOptions();
		currentExternWindow = new AttrExternWindow(this, currPage, oldUnresolvedAttrs.size(),
				oldUnresolvedAttrs.get(0), tmplist);
		tc.getMw().addPanel(currentExternWindow);
	}

	/**
	 * Method switches the content of the external attributes window to the next
	 * unresolved attribute.
	 */
	public void showNextExtern() {
		currPage++;
		filterOptions();
		newExternWindow = new AttrExternWindow(this, currPage, oldUnresolvedAttrs.size(),
				oldUnresolvedAttrs.get(currPage), tmplist);
		tc.getMw().addPanel(newExternWindow);
		currentExternWindow = newExternWindow;
	}

	/**
	 * Method switches the content of the external attributes window to the
	 * previous unresolved attribute.
	 */
	public void showBackExtern() {
		currPage--;
		filterOptions();
		newExternWindow = new AttrExternWindow(this, currPage, oldUnresolvedAttrs.size(),
				oldUnresolvedAttrs.get(currPage), tmplist);
		tc.getMw().addPanel(newExternWindow);
		currentExternWindow = newExternWindow;
	}

	/**
	 * Finish method of AttributeTC that checks if the unresolved attributes
	 * matting is completed or not. If not, it re-initializes this part.
	 */
	public void finish() {
		// isOK is set to true just before the test, so this call always goes on to realFinish.
		isOK = true;
		if (isOK)
			realFinish();
		else
			restart();

	}

	/**
	 * Real finish method of AttributeTC that is executed if the unresolved
	 * attributes matting is completed. It collects all the information from
	 * the various collections and appropriately adds attribute transformations
	 * to the main list.
	 */
	private void realFinish() {
		int i = 0, j;
		for (ArrayList<Integer> tmplist : oldInterAnswers) {
			j = 0;
			List<IProperty> currOldAttrs = ((IClass) classList.get(i).olde())
					.getOwnedAttributes();
			List<IProperty> currNewAttrs = ((IClass) classList.get(i).newe())
					.getOwnedAttributes();
			for (Integer curr : tmplist) {
				if (curr == -1) { // export
					tc.getMp().getRelTrans()
							.add(new AttribTran(currOldAttrs.get(j), null));
				}
				// A positive answer produces a transformation only when the name, type name or
				// single-valuedness differs; an identical attribute needs none.
				if (curr > 0) { // check if attresult looks same
					if (!(currOldAttrs.get(j).getFQName()
							.equals(currNewAttrs.get(curr - 1).getFQName())
							&& currOldAttrs
							.get(j)
							.getType()
							.getFQName()
							.equals(currNewAttrs.get(curr - 1).getType()
									.getFQName()) && currOldAttrs.get(j)
							.isSingleValued() == currNewAttrs.get(curr - 1)
							.isSingleValued()))
						tc.getMp()
								.getRelTrans()
								.add(new AttribTran(currOldAttrs.get(j),
										currNewAttrs.get(curr - 1)));
				}
				// For an old attribute left at 0, its partner comes from tempExternPairs, which
				// can be null.
				if (curr == 0) { // external
					tc.getMp()
							.getRelTrans()
							.add(new AttribTran(currOldAttrs.get(j),
									tempExternPairs.getInNewModel(currOldAttrs
											.get(j))));
				}
				j++;
			}
			i++;
		}
		// In the new-side pass only imports (-1) add transformations, because matches were already
		// recorded from the old side.
		i = 0;
		for (ArrayList<Integer> tmplist : newInterAnswers) {
			j = 0;
			List<IProperty> currAttrs = ((IClass) classList.get(i).newe())
					.getOwnedAttributes();
			for (Integer curr : tmplist) {
				if (curr == -1) { // import
					tc.getMp().getRelTrans()
							.add(new AttribTran(null, currAttrs.get(j)));
				}
				j++;
			}
			i++;
		}

		tc.partDone();
	}

	/**
	 * Getter method for the classList.
	 *
	 * @return ArrayList of the classes
	 */
	public ArrayList<NamedElementPair> getClassList() {
		return classList;
	}

	/**
	 * Getter method for the tempExternPairs.
	 *
	 * @return PairedCollection object
	 */
	public PairedCollection getTempExternPairs() {
		return tempExternPairs;
	}

	/**
	 * Getter method for the unresolved attribute of the old model.
	 *
	 * @return ArrayList of IPropertys from the old model
	 */
	public ArrayList<IProperty> getOldUnresolvedAttrs() {
		return oldUnresolvedAttrs;
	}

	/**
	 * Getter method for the unresolved attribute of the new model.
	 *
	 * @return ArrayList of IPropertys from the new model
	 */
	public ArrayList<IProperty> getNewUnresolvedAttrs() {
		return newUnresolvedAttrs;
	}

	/**
	 * Reset method for the AttributeTC. It re-initializes all variables and
	 * collections and calls run method for this part.
	 */
	public void restart() {
		// tempExternPairs and tmplist are not recreated here, so earlier external matches carry
		// over into the rerun.
		classList = new ArrayList<NamedElementPair>();

		oldInterAnswers = new ArrayList<ArrayList<Integer>>();
		newInterAnswers = new ArrayList<ArrayList<Integer>>();
		oldUnresolvedAttrs = new ArrayList<IProperty>();
		newUnresolvedAttrs = new ArrayList<IProperty>();
		run();
	}

}
