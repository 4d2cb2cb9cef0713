/*
 * Drives the creation of complex transformations between an old and a new model as a sequence of
 * parts: packages, classes, associations, then attributes. run starts package resolution; each
 * subcreator calls partDone when it finishes, and the state counter picks the next part, so the
 * parts run in that order. Before the class and association parts, classifyClasses and
 * classifyAssoc sort model elements into new, deleted and modified lists, record unchanged but
 * renamed elements as transformations, and store class pairs in the main program; the subcreators
 * can reach the lists through the getters. After the last part, the parent sets of paired classes
 * are checked and the main program is notified.
 */
package rs.sol.zaldato.dbevolution.transCreation;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.omg.CORBA.BooleanHolder;

import rs.sol.zaldato.dbevolution.gui.MainWindow;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.dbevolution.transCreation.util.AssocTran;
import rs.sol.zaldato.dbevolution.transCreation.util.ClassTran;
import rs.sol.zaldato.dbevolution.util.ElementComparator;
import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.dbevolution.util.PairedCollection;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;

/**
 * class that creates complex transformations. It is sort of an orchestra
 * conductor, but actual work is done by subcreators. Those other objects can be
 * reinitialized to their initial state.
 * 
 */

public class TransCreator extends Thread {
	private MainProg mp;
	/**
	 * Old classes whose counterpart differs; only the old side is stored here.
	 */
	private List<IClass> modifiedClassList = new ArrayList<IClass>();
	private List<IClass> newClassList = new ArrayList<IClass>();
	private List<IClass> deletedClassList = new ArrayList<IClass>();

	private PairedCollection modPairs;
	/**
	 * Parallel with newModifiedAssocList: entries at the same index are an old association and its
	 * matched new one.
	 */
	private List<IAssociation> oldModifiedAssocList = new ArrayList<IAssociation>();

	public List<IAssociation> getNewModifiedAssocList() {
		return newModifiedAssocList;
	}

	private List<IAssociation> newModifiedAssocList = new ArrayList<IAssociation>();
	private List<IAssociation> newAssocList = new ArrayList<IAssociation>();
	private List<IAssociation> deletedAssocList = new ArrayList<IAssociation>();
	/**
	 * This counts the parts completed after packages, from 0 to 4. It selects which part partDone
	 * starts next.
	 */
	private int state = 0;
	private PartTC classr;
	private PartTC assocr;
	private PartTC attribr;
	/**
	 * Window created by PackageTC through setMw; disposed when the last part is done.
	 */
	private MainWindow mw;
	private PackageTC packager;

	public PartTC getClassr() {
		return classr;
	}

	public PartTC getAssocr() {
		return assocr;
	}

	public TransCreator(MainProg mainProg){
		this.mp = mainProg;
		this.modPairs = new PairedCollection( this.mp );
	}

	public void run() {
		ElementComparator.init(mp);
		resolvePackages();
	}

	private void resolvePackages() {
		this.packager = new PackageTC(this);
		this.packager.run();
	}

	private void classifyClasses() {
		for (IClass c : mp.getOldRep().getAllClasses()) {
			// Classes under this prefix are not classified; they are paired with the new element
			// of the same fully qualified name.
			if (!c.getFQName().startsWith("rs::sol::ZaldaTo::server::")) {
				IPackage hnpackage;
				// The class is looked up in the new model under the new counterpart of its package
				// plus its own unqualified name. Example: old class a::B, whose package a is
				// paired with new package c, is looked up as c::B; if found and the same, a
				// ClassTran is recorded because a::B and c::B differ. A missing package pair or
				// missing class means deleted.
				if ((hnpackage = (IPackage) mp.getPackagePairs()
						.getInNewModel(c.getOwningPackage())) == null)
					this.deletedClassList.add(c);
				else {
					IClass newc;
					if ((newc = mp.getNewRep().findClassByName(
							hnpackage.getFQName() + "::" + c.getUQName())) == null)
						this.deletedClassList.add(c);
					else {
						if (!ElementComparator.instance().areClassesSame(c,
								newc)) {
							this.modifiedClassList.add(c);
						} else {
							mp.getCPairs().add(c, newc);
							if (!c.getFQName().equals(newc.getFQName()))
								mp.getClassTrans().add(
										new ClassTran(c, newc));
						}
					}
				}
			} else {
				mp.getCPairs().add(c,
						mp.getNewRep().getModelElement(c.getFQName()));
			}

		}
		// compiling new class list
		for (IClass c : mp.getNewRep().getAllClasses()) {
			// A new class counts as new when its package has no old counterpart or that old
			// package holds no class of the same unqualified name; classes found by name are left
			// to the old-side loop, so modified classes are not listed as new.
			if (!c.getFQName().startsWith("rs::sol::ZaldaTo::server::")) {
				IPackage hpackage = null;
				if ((hpackage = (IPackage) mp.getPackagePairs().getInOldModel(
						c.getOwningPackage())) == null) {
					this.newClassList.add(c);
				} else {
					IClass oldc = null;
					if ((oldc = this.mp.getOldRep().findClassByName(
							hpackage.getFQName() + "::" + c.getUQName())) == null)
						this.newClassList.add(c);
				}

			}

		}

	}

	void classifyAssoc() {
		for (IAssociation a : mp.getOldRep().getAssociations()) {
			INamedElement tmp = null;
			// Out parameter: the comparator sets its value to report whether the match is
			// complete; it starts false for each association.
			BooleanHolder areCompletelySame = new BooleanHolder();
			areCompletelySame.value = false;
			if (a.getFQName().startsWith("rs::sol::ZaldaTo::server::"))
				continue;
			tmp = ElementComparator.instance().isUnambiguouslyMatched(a, true,
					areCompletelySame);
			// No unambiguous match means deleted; an incomplete match goes into both modified
			// lists at the same position; a complete match under a different name becomes an
			// AssocTran.
			if (tmp == null)
				this.deletedAssocList.add(a);
			else
			{
				if (!areCompletelySame.value) {
					this.newModifiedAssocList.add((IAssociation) tmp);
					this.oldModifiedAssocList.add(a);
				} else if (!a.getFQName().equals(((IAssociation) tmp).getFQName())) {
					this.mp.getRelTrans().add(
							new AssocTran(a, tmp));
				}
			}
		}
		for (IAssociation a : mp.getNewRep().getAssociations()) {
			BooleanHolder areCompletelySame = new BooleanHolder();
			areCompletelySame.value = false;
			if (a.getFQName().startsWith("rs::sol::ZaldaTo::server::"))
				continue;
			// Checked from the new side; any new association without an unambiguous match is new.
			if (ElementComparator.instance().isUnambiguouslyMatched(a, false,
					areCompletelySame) == null)
				this.newAssocList.add(a);
		}
	}

	public void partDone() {
		// The counter is raised before the next part starts because a part may call partDone again
		// before returning, as PackageTC.run does when nothing needs resolving; raising it
		// afterward would restart the same part. Values from 4 on match no case, so further calls
		// do nothing.
		switch (this.state) {
		case 0:
			this.state++;
			resolveClasses();
			break;
		case 1:
			this.state++;
			resolveAssotiations();
			break;
		case 2:
			this.state++;
			resolveAttributes();
			break;
		case 3:
			this.state++;
			this.checkParentSets();
			this.mp.partDone();
			if (this.mw != null)
				this.mw.dispose();
			break;
		}
	}

	/**
	 * Only logs warnings; pairs are left unchanged. A class is reported when its parent count
	 * differs, or when an old parent outside the server prefix has no paired new class or its pair
	 * is not among the new parents; the loop stops at the first such parent, so each class is
	 * reported at most once.
	 */
	private void checkParentSets() {
		for (NamedElementPair nep : this.mp.getCPairs()) {
			if (nep.olde() == null || nep.newe() == null)
				continue;
			List<IClassifier> oldParents = ((IClass) nep.olde()).getAllParents();
			List<IClassifier> newParents = ((IClass) nep.newe()).getAllParents();
			if (oldParents.size() != newParents.size())
				MainProg.getLogger().log(
						Level.WARNING,
						"Class "
								+ nep.newe().getFQName()
								+ " has changed the set of its parents. This feature is not supported at the moment, please resolve it manually.");
			else {
				for (IClassifier tmp : oldParents) {
					if (tmp.getFQName().startsWith("rs::sol::ZaldaTo::server::"))
						continue;
					IClass hnparent;
					if ((hnparent = (IClass) this.mp.getCPairs()
							.getInNewModel(tmp)) == null) {
						MainProg.getLogger().log(
								Level.WARNING,
								"Class "
										+ nep.newe().getFQName()
										+ " has changed set of it's parents. This feature is not supported at the moment, please resolve it manualy.");
						break;
					}
					boolean savedInNew = false;
					for (IClassifier tmp1 : newParents) {
						IClass nparent = (IClass) tmp1;
						if (hnparent.getFQName().equals(nparent.getFQName())) {
							savedInNew = true;
							break;
						}
					}
					if (!savedInNew) {
						MainProg.getLogger().log(
								Level.WARNING,
								"Class "
										+ nep.newe().getFQName()
										+ " has changed set of it's parents. This feature is not supported at the moment, please resolve it manualy.");
						break;
					}
				}
			}
		}
		return;

	}

	private void resolveClasses() {
		// The class lists must be filled before ClassTC is created and run.
		this.classifyClasses();
		this.classr = new ClassTC(this);
		this.classr.run();
	}

	private void resolveAssotiations() {
		// Associations are classified only after the class part has finished, since partDone
		// reaches this step from state 1.
		this.classifyAssoc();
		this.assocr = new AssocTC(this);
		this.assocr.run();
	}

	private void resolveAttributes() {
		// Attributes have no classification step; AttributeTC starts directly.
		this.attribr = new AttributeTC(this);
		this.attribr.run();
	}

	public List<IClass> getModifiedClassList() {
		return modifiedClassList;
	}

	public List<IClass> getNewClassList() {
		return newClassList;
	}

	public List<IClass> getDeletedClassList() {
		return deletedClassList;
	}

	public MainProg getMp() {
		return this.mp;
	}

	public List<IAssociation> getOldModifiedAssocList() {
		return this.oldModifiedAssocList;
	}

	List<IAssociation> getNewAssocList() {
	    return this.newAssocList;
	}


	public List<IAssociation> getDeletedAssocList() {
		return this.deletedAssocList;
	}

	public PairedCollection getModPairs() {
		return this.modPairs;
	}

	public void resetClasses() {
		this.modPairs = new PairedCollection(this.mp);
	}
	
	public void setMw(MainWindow mw) {
		this.mw = mw;
	}

	public MainWindow getMw() {
		return mw;
	}
}
