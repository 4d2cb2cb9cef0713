package rs.sol.zaldato.dbevolution.transCreation;

import java.util.ArrayList;

import rs.sol.zaldato.dbevolution.gui.ClassModifWindow;
import rs.sol.zaldato.dbevolution.gui.ClassNewDelWindow;
import rs.sol.zaldato.dbevolution.gui.GuiUtil;
import rs.sol.zaldato.dbevolution.gui.MainWindow;
import rs.sol.zaldato.dbevolution.transCreation.util.ClassTran;
import rs.sol.zaldato.dbevolution.transCreation.util.IClassSuggester;
import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.dbevolution.util.PairedCollection;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;

/**
 * <b>ClassTC</b> represents the first step of the transformation creation
 * process.
 */
public class ClassTC extends PartTC {

	private int cntMod;
	private int currPage;
	private int cntNewDel;

	private ClassModifWindow currentModifWindow;
	private ClassModifWindow newModifWindow;
	private ClassNewDelWindow currentNewDelWindow;
	private ClassNewDelWindow newNewDelWindow;
	private IClassSuggester suggester;
	/**
	 * All entries start as true in run, so by default every modified class is kept as a match.
	 */
	private boolean[] answers; // one selection per modified class; true means
								// the old and new class are matched
	private PairedCollection tempPairs;

	ArrayList<IClass> tmplist = new ArrayList<>();

	private boolean isOK;

	/**
	 * Constructor method for creating ClassTC object.
	 *
	 * @param tc
	 *            - TransCreator object that creates this ClassTC
	 */
	public ClassTC(TransCreator tc) {
		super(tc);
		tempPairs = new PairedCollection(tc.getMp());
	}

	/**
	 * This method moves to the next page of the modified classes window.
	 */
	public void showNextModif() {
		currPage++;
		// The last argument is the page count, a ceiling division. For example, with 7 classes and
		// 5 per page it is (7-1)/5+1 = 2.
		newModifWindow = new ClassModifWindow(this, currPage,
				GuiUtil.getItemsPerPage(), (cntMod - 1)
						/ GuiUtil.getItemsPerPage() + 1);
		tc.getMw().addPanel(newModifWindow);
		currentModifWindow = newModifWindow;
	}

	/**
	 * Required method for running ClassTC. It initializes and displays first
	 * window of the modified classes phase.
	 */
	public void run() {
		currPage = 0;
		cntMod = tc.getModifiedClassList().size();
		if (cntMod == 0) {
			submitModAnswers();
			return;
		}
		answers = new boolean[cntMod];
		for (int i = 0; i < cntMod; i++) {
			answers[i] = true;
		}
		currentModifWindow = new ClassModifWindow(this, 0,
				GuiUtil.getItemsPerPage(), (cntMod - 1)
						/ GuiUtil.getItemsPerPage() + 1);
		// When this is the first part to show a window, the main window is created here.
		if (tc.getMw() == null)
			tc.setMw(new MainWindow(currentModifWindow));
		else
			tc.getMw().addPanel(currentModifWindow);
	}

	/**
	 * Method for setting wanted transformation creation strategy.
	 *
	 * @param win
	 *            - user answer
	 * @param currModifNo
	 *            - current class
	 */
	public void setAnswers(boolean win, int currModifNo) {
		answers[currModifNo] = win;
	}

	/**
	 * Getter method for the answers.
	 *
	 * @param currModifNo
	 *            - current class
	 * @return one entry of answers
	 */
	public boolean getAnswers(int currModifNo) {
		return answers[currModifNo];
	}

	/**
	 * This method moves one page back from modified class window.
	 */
	public void showBackModif() {
		currPage--;
		newModifWindow = new ClassModifWindow(this, currPage,
				GuiUtil.getItemsPerPage(), (cntMod - 1)
						/ GuiUtil.getItemsPerPage() + 1);
		tc.getMw().addPanel(newModifWindow);
		currentModifWindow = newModifWindow;
	}

	/**
	 * Method that is evoked after user selects the option for transformations
	 * for modified classes. Classes that have match option selected are
	 * collected into modPairs. Second, it starts the next step of ClassTC.
	 */
	public void submitModAnswers() {
		for (int i = 0; i < cntMod; i++) {
			IPackage newClassPackage = (IPackage) tc.getMp()
					.getPackagePairs()
					.getInNewModel(
							tc.getModifiedClassList().get(i)
									.getOwningPackage());
			// The new class is looked up by its paired package's string form plus "::" plus the
			// old class's unqualified name.
			IClass newClass = (IClass) tc.getMp().getNewRep().getModelElement(
					newClassPackage
							+ "::"
							+ tc.getModifiedClassList().get(i)
									.getUQName());
			if (answers[i]) {
				tc.getModPairs().add((INamedElement) tc.getModifiedClassList().get(i), newClass);
			} else {
				// A rejected match splits the pair into a deleted old class and a new class, so
				// both sides can be matched again in the next phase.
				tc.getDeletedClassList().add(
						tc.getModifiedClassList().get(i));
				tc.getNewClassList().add(newClass);
			}
		}
		startNewDel();
	}

	/**
	 * This method starts deleted and new classes matching phase, and also make
	 * sure user can use back button when necessary.
	 */
	void startNewDel() {
		cntNewDel = tc.getDeletedClassList().size();

		if (cntNewDel == 0) {
			finish();
			return;
		}
		// When there are no new classes to offer, every deleted class is paired with null and no
		// window is shown.
		if (tc.getNewClassList().size() == 0) {
			for (IClass deletedClass : tc.getDeletedClassList()) {
				tempPairs.add(deletedClass, null);
			}
			finish();
			return;
		}
		currPage = 0;
		filterOptions();
		if (suggester != null)
			tmplist = suggester.sort(tc.getDeletedClassList().get(0), tmplist);
		currentNewDelWindow = new ClassNewDelWindow(this, currPage, cntNewDel,
				tc.getDeletedClassList().get(0), tmplist);
		if (tc.getMw() == null)
			tc.setMw(new MainWindow(currentNewDelWindow));
		else
			tc.getMw().addPanel(currentNewDelWindow);
	}

	/**
	 * Method switches the content of the deleted and new classes window to next
	 * class.
	 */
	public void showNextNewDel() {
		currPage++;
		filterOptions();
		if (suggester != null)
			tmplist = suggester.sort(tc.getDeletedClassList().get(0), tmplist);
		newNewDelWindow = new ClassNewDelWindow(this, currPage, cntNewDel,
				tc.getDeletedClassList().get(currPage), tmplist);
		tc.getMw().addPanel(newNewDelWindow);
		currentNewDelWindow = newNewDelWindow;
	}

	/**
	 * Method switches the content of the deleted and new classes window to
	 * previous class.
	 */
	public void showBackNewDel() {
		currPage--;
		filterOptions();
		if (suggester != null)
			tmplist = suggester.sort(tc.getDeletedClassList().get(0), tmplist);
		newNewDelWindow = new ClassNewDelWindow(this, currPage, cntNewDel,
				tc.getDeletedClassList().get(currPage), tmplist);
		tc.getMw().addPanel(newNewDelWindow);
		currentNewDelWindow = newNewDelWindow;
	}

	/**
	 * This method filters options in the context of already matched answers.
	 * Now each class can have only one translation option.
	 */
	private void filterOptions() {
		tmplist.clear();
		for(IClass candidate : tc.getNewClassList()) {
			// Options drop new classes already taken in tempPairs and any class with the same
			// fully qualified name as the class on the current page.
			if(tempPairs.getInOldModel(candidate) == null 
					&& !(tc.getDeletedClassList().get(currPage).getFQName().equals(candidate.getFQName()))) {
				tmplist.add(candidate);
			}	
		}
	}

	/**
	 * Finish method for ClassTC object that checks if the matching of classes
	 * is done. If the user is done, it calls real finish method, otherwise it
	 * calls restart method for ClassTC.
	 */
	public void finish() {
		// isOK is forced true, so restart is never reached from this method.
		isOK = true;
		if (isOK)
			realFinish();
		else
			restart();
	}

	/**
	 * Real finish method of ClassTC that is executed if the matching of classes
	 * is completed. It adds the matched, the deleted and new, and the remaining
	 * new classes to the collection of class pairs together with their class
	 * transformations.
	 */
	private void realFinish() {
		for (NamedElementPair tmp : tc.getModPairs()) {
			tc.getMp().getCPairs().add(tmp);
			// A matched pair adds a class transformation only when the fully qualified name
			// changed.
			if (!tmp.olde().getFQName().equals(tmp.newe().getFQName()))
				tc.getMp()
						.getClassTrans()
						.add(new ClassTran(tmp.olde(), tmp.newe()));
		}
		for (int i = 0; i < tempPairs.getList().size(); i++) {
			tc.getMp()
					.getCPairs()
					.add(tempPairs.getList().get(i).olde(),
							tempPairs.getList().get(i).newe());
			tc.getMp()
					.getClassTrans()
					.add(new ClassTran(tempPairs.getList().get(i).olde(),
							tempPairs.getList().get(i).newe()));
		}
		// New classes that nothing was paired with are recorded as created, with a null old side.
		for (IClass c : tc.getNewClassList()) {
			if (tempPairs.getInOldModel(c) == null) {
				tc.getMp().getCPairs().add(null, c);
				tc.getMp().getClassTrans().add(new ClassTran(null, c));
			}
		}
		tc.partDone();
	}

	/**
	 * Getter method for tempPairs, which consist of class pairs that are
	 * "deleted and new".
	 *
	 * @return PairedCollection for dealing with those pairs
	 */
	public PairedCollection getTempPairs() {
		return tempPairs;
	}

	/**
	 * Reset method that re-initializes the tempPairs collection, resets the
	 * class lists and restarts current part by calling its run method.
	 */
	public void restart() {
		tempPairs = new PairedCollection(tc.getMp());
		// The class lists are reset before run, because submitModAnswers appends to the deleted
		// and new lists.
		tc.resetClasses();
		run();
	}

	public void setOK(boolean b) {
		this.isOK = b;
	}

}
