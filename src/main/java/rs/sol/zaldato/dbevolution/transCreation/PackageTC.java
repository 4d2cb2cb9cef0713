/*
 * Pairs the packages of the old and new models by name, starting from the root packages and
 * descending into nested packages whose unqualified names agree on both sides. Pairs whose nested
 * name sets differ go to bfl, unmatched old roots to the deleted list and unmatched new roots to
 * the added list. initAnswers then prepares default answers for the first open case, and a window
 * is shown for it. When neither bfl nor the deleted list holds anything, the collected pairs are
 * copied into the main program's package pairs and the transformation creator is told the part is
 * done. run must come before showNext, since showNext adds panels to the window that run creates.
 */
package rs.sol.zaldato.dbevolution.transCreation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rs.sol.zaldato.dbevolution.gui.MainWindow;
import rs.sol.zaldato.dbevolution.gui.PackageDiffWindow;
import rs.sol.zaldato.dbevolution.gui.PackageNewDelWindow;
import rs.sol.zaldato.dbevolution.transCreation.util.IPackageSuggester;
import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.dbevolution.util.PairedCollection;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;

/**
 * subcreator that pairs the packages of the old and the new model,
 * asking the user to resolve differing, added and deleted packages.
 * It can be restarted, and it can delegate ordering of the offered
 * answers to a suggester.
 *
 */
public class PackageTC extends PartTC {

	/**
	 * Pairs whose nested package names agree, including every nested pair reached through
	 * addPackagePair.
	 */
	private PairedCollection packagePairs;
	/**
	 * Pairs whose nested name sets differ; initAnswers and the diff window work on its first
	 * entry.
	 */
	private PairedCollection bfl;
	private List<IPackage> addedPackages;
	private List<IPackage> deletedPackages;

	/**
	 * One answer per nested package of the current bfl pair, by position: i where the other side
	 * also has a package at position i, otherwise -1. Example: 3 old and 2 new nested packages
	 * give old answers [1, 2, -1] and new answers [1, 2].
	 */
	private List<Integer> oldDiffAnswers;
	private List<Integer> newDiffAnswers;
	private List<IPackage> newOptions;
	private IPackageSuggester suggester;

	public PackageTC(TransCreator tc) {
		super(tc);
		packagePairs = new PairedCollection(tc.getMp());
		bfl = new PairedCollection(tc.getMp());
		addedPackages = new LinkedList<IPackage>();
		deletedPackages = new LinkedList<IPackage>();
	}

	public void showNext() {
		initAnswers();
		// Same three-way choice as at the end of run, but it adds a panel to the existing window
		// instead of creating one; every bfl case is handled before any deleted package.
		if (!bfl.getList().isEmpty()) {
			tc.getMw().addPanel( new PackageDiffWindow(this));
		} else if (deletedPackages.isEmpty()) {
			for (NamedElementPair nep : packagePairs) {
				tc.getMp().getPackagePairs().add(nep);
			}
			tc.partDone();
		} else {
			tc.getMw().addPanel(
					new PackageNewDelWindow(this));
		}

	}

	void initAnswers() {
		if (!bfl.getList().isEmpty()) {
			NamedElementPair currPackagePair = bfl.getList()
					.get(0);
			oldDiffAnswers = new LinkedList<Integer>();
			newDiffAnswers = new LinkedList<Integer>();
			List<IPackage> oldNested = ((IPackage) currPackagePair.olde())
					.getNestedPackages();
			List<IPackage> newNested = ((IPackage) currPackagePair.newe())
					.getNestedPackages();
			for (int i = 1; i <= oldNested.size(); i++) {
				if (i <= newNested.size())
					oldDiffAnswers.add(new Integer(i));
				else
					oldDiffAnswers.add(new Integer(-1));
			}
			for (int i = 1; i <= newNested.size(); i++) {
				if (i <= oldNested.size())
					newDiffAnswers.add(new Integer(i));
				else
					newDiffAnswers.add(new Integer(-1));
			}
			// A suggester, when set, replaces both default lists with its own ordering for the
			// current pair.
			if (suggester != null)
				oldDiffAnswers = suggester.sortOld(currPackagePair);
			if (suggester != null)
				newDiffAnswers = suggester.sortNew(currPackagePair);
		} else {
			if (deletedPackages.isEmpty()) {
				// do nothing
			} else {
				// Every added package is offered as a possible counterpart of the first deleted
				// package; the options are a copy, so addedPackages itself is not handed to the
				// suggester.
				newOptions = new LinkedList<IPackage>();
				IPackage currPackage = deletedPackages.get(0);
				newOptions.addAll(addedPackages);
				if (suggester != null)
					newOptions = suggester.sort(currPackage, newOptions);
			}
		}
	}

	/**
	 * The lists are not cleared here; restart clears pairs and lists from the previous run before
	 * calling it.
	 */
	public void run() {
		List<IPackage> oldRootPackages = new LinkedList<IPackage>();
		List<IPackage> newRootPackages = new LinkedList<IPackage>();
		oldRootPackages.addAll(tc.getMp().getOldRep().getRootPackages());
		newRootPackages.addAll(tc.getMp().getNewRep().getRootPackages());
		// An old root with the same fully qualified name as a new root is paired; one with no such
		// new root counts as deleted.
		for (IPackage oldp : oldRootPackages) {
			boolean isFound = false;
			for (IPackage newp : newRootPackages) {
				if (oldp.getFQName().equals(newp.getFQName())) {
					addPackagePair(oldp, newp);
					isFound = true;
				}
			}
			if (!isFound) {
				deletedPackages.add(oldp);
			}
		}

		for (IPackage newp : newRootPackages) {
			boolean isFound = false;
			// A new root is counted as added only when no matched pair, at any nesting depth, has
			// its name. A root pair sent to bfl counts as matched too: it is resolved there.
			for (NamedElementPair pair : packagePairs) {
				if (newp.getFQName().equals(pair.newe().getFQName())) {
					isFound = true;
				}
			}
			if (!isFound && bfl.getInOldModel(newp) == null) {
				addedPackages.add(newp);
			}
		}

		initAnswers();
		if (!bfl.getList().isEmpty()) {
			tc.setMw(new MainWindow(new PackageDiffWindow(this)));
		} else if (deletedPackages.isEmpty()) {
			for (NamedElementPair nep : packagePairs) {
				tc.getMp().getPackagePairs().add(nep);
			}
			tc.partDone();
		} else {
			tc.setMw(new MainWindow(
					new PackageNewDelWindow(this)));
		}
	}

	/**
	 * True when the direct nested packages of both sides have the same set of unqualified names;
	 * two packages with no nested packages match, and duplicate names are not counted.
	 */
	public boolean arePackagesMatched(IPackage oldp, IPackage newp) {
		for (IPackage op : oldp.getNestedPackages()) {
			boolean isFound = false;
			for (IPackage np : newp.getNestedPackages()) {
				if (op.getUQName().equals(np.getUQName())) {
					isFound = true;
				}
			}
			if (!isFound)
				return false;
		}
		for (IPackage np : newp.getNestedPackages()) {
			boolean isFound = false;
			for (IPackage op : oldp.getNestedPackages()) {
				if (op.getUQName().equals(np.getUQName())) {
					isFound = true;
				}
			}
			if (!isFound)
				return false;
		}
		return true;
	}

	/**
	 * A matched pair is kept and the search descends into nested packages with equal unqualified
	 * names, so a mismatch deep in the tree sends only that nested pair to bfl while its ancestors
	 * stay paired.
	 */
	public void addPackagePair(IPackage oldp, IPackage newp) {
		if (arePackagesMatched(oldp, newp)) {
			packagePairs.add(oldp, newp);
			for (IPackage op : oldp.getNestedPackages()) {
				for (IPackage np : newp.getNestedPackages()) {
					if (op.getUQName().equals(np.getUQName())) {
						addPackagePair(op, np);
					}
				}
			}
		} else {
			bfl.add(oldp, newp);
		}

	}

	/**
	 * Resets the four collections so run starts from scratch; the answer lists and newOptions are
	 * rebuilt by initAnswers inside run whenever an open case remains.
	 */
	public void restart() {
		packagePairs = new PairedCollection(tc.getMp());
		bfl = new PairedCollection(tc.getMp());
		addedPackages = new LinkedList<IPackage>();
		deletedPackages = new LinkedList<IPackage>();
		run();
	}

	/// getters
	public PairedCollection getPackagePairs() {
		return packagePairs;
	}

	public PairedCollection getBfl() {
		return bfl;
	}

	public List<IPackage> getAddedPackages() {
		return addedPackages;
	}

	public List<IPackage> getDeletedPackages() {
		return deletedPackages;
	}

	public List<Integer> getOldDiffAnswers() {
		return oldDiffAnswers;
	}

	public List<Integer> getNewDiffAnswers() {
		return newDiffAnswers;
	}

	public List<IPackage> getNewOptions() {
		return newOptions;
	}
}
