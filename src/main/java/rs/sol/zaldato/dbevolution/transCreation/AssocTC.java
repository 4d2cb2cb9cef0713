/*
 * Drives the association part of building the model transformation, in two stages shown through
 * GUI windows. First, run pages through the associations the creator lists as modified, and the
 * user's answers decide in submitAnswers whether each stays a modification or becomes a deletion
 * plus an addition. Then startNewDel shows one page per deleted association, with candidate new
 * associations ordered by AssocSuggester. Chosen pairings are held in tempPairs. finish turns
 * those pairings, and every unpaired new association, into AssocTran entries and reports the part
 * done to the TransCreator.
 */
package rs.sol.zaldato.dbevolution.transCreation;

import java.util.ArrayList;

import org.omg.CORBA.BooleanHolder;

import rs.sol.zaldato.dbevolution.gui.AssocModifWindow;
import rs.sol.zaldato.dbevolution.gui.AssocNewDelWindow;
import rs.sol.zaldato.dbevolution.gui.GuiUtil;
import rs.sol.zaldato.dbevolution.gui.MainWindow;
import rs.sol.zaldato.dbevolution.transCreation.util.AssocTran;
import rs.sol.zaldato.dbevolution.transCreation.util.IAssociationSuggester;
import rs.sol.zaldato.dbevolution.util.ElementComparator;
import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.dbevolution.util.PairedCollection;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class AssocTC extends PartTC {

	public AssocTC(TransCreator tc) {
		super(tc);
		suggester = new AssocSuggester(tc.getMp().getPackagePairs(), tc.getMp().getCPairs());
		tempPairs = new PairedCollection(tc.getMp());
	}

	/**
	 * Rebuilds tmplist for the deleted association at currPage. A new association is offered only
	 * if it is not yet paired in tempPairs and either its full name differs from the deleted one,
	 * or it is unnamed and is not its unambiguous, top-ranked match. The survivors are then
	 * ordered most similar first.
	 */
	private void filterOptions() {

		BooleanHolder areCompletelySame = new BooleanHolder();
		tmplist.clear();
		IAssociation currAssoc = tc.getDeletedAssocList().get(currPage);

		for (IAssociation c : tc.getNewAssocList()) {
			if (tempPairs.getInOldModel(c) == null && (!currAssoc.getFQName().equals(c.getFQName()) || (c.getUQName().length() == 0 && (ElementComparator.instance().isUnambiguouslyMatched(c, false, areCompletelySame) == null 
					|| c != ElementComparator.instance().matchAssoc(currAssoc, true).get(0)))))
				tmplist.add(c);
		}
		if (suggester != null)
			tmplist = suggester.sort(tc.getDeletedAssocList().get(currPage), tmplist);
	}

	/**
	 * Marks the part accepted and commits the pairings through realFinish.
	 */
	public void finish() {
		isOK=true;
		if(isOK)
			realFinish();
		else
			restart();
	}

	@Override
	public void restart() {
		// Drops every pairing made so far and starts again from the modification stage.
		tempPairs = new PairedCollection(tc.getMp());
		run();
	}

	public boolean getAnswers(int index) {
		return answers[index];
	}

	public PairedCollection getTempPairs() {
		return tempPairs;
	}

	public void setOK(boolean isOK) {
		this.isOK = isOK;
	}

	/**
	 * Each chosen old/new pair becomes one AssocTran; every new association absent from tempPairs
	 * then becomes an AssocTran with a null old side.
	 */
	private void realFinish() {
		for (int i = 0; i < tempPairs.getList().size(); i++) {
			tc.getMp()
					.getRelTrans()
					.add(new AssocTran(tempPairs.getList().get(i).olde(), tempPairs.getList().get(i).newe()));
		}
		for (IAssociation c : tc.getNewAssocList()) {
			if (tempPairs.getInOldModel(c) == null) {
				tc.getMp().getRelTrans().add(new AssocTran(null, c));
			}
		}
		tc.partDone();
	}

	@Override
	public void run() {

		currPage = 0;
		// With no modified associations, the answer pages are skipped and processing goes straight
		// to submitAnswers.
		cntMod = tc.getOldModifiedAssocList().size();

		if (cntMod == 0) {
			submitAnswers();
			return;
		}

		answers = new boolean[cntMod];

		for (int i = 0; i < cntMod;) {
			answers[i++] = true;
		}
		// The page count is a ceiling division: 7 modified associations at 5 per page give
		// (7-1)/5+1 = 2 pages.
		tmp1Modw = new AssocModifWindow(this, 0, GuiUtil.getItemsPerPage(), (cntMod - 1)/GuiUtil.getItemsPerPage() + 1);

		// The first window of the process creates the main window; later windows are added to it
		// as panels.
		if (tc.getMw() == null)
			tc.setMw(new MainWindow(tmp1Modw));
		else
			tc.getMw().addPanel(tmp1Modw);
	}

	public void setAnswers(boolean answers, int index) {
		this.answers[index] = answers;
	}

	/**
	 * On modification pages currPage counts pages of items, while on new/delete pages it indexes
	 * the deleted association list directly.
	 */
	public void showBackModif() {
		currPage--;
		tmp2Modw = new AssocModifWindow(this, currPage, GuiUtil.getItemsPerPage(), (cntMod - 1)/GuiUtil.getItemsPerPage() + 1);
		tc.getMw().addPanel(tmp2Modw);
		tmp1Modw = tmp2Modw;
	}

	public void showBackNewDel() {
		currPage--;
		filterOptions();
		tmp2NDw = new AssocNewDelWindow(this, currPage , cntNewDel, tc.getDeletedAssocList().get(currPage), tmplist);
		tc.getMw().addPanel(tmp2NDw);
		tmp1NDw = tmp2NDw;
	}

	public void showNextModif() {
		currPage++;
		tmp2Modw = new AssocModifWindow(this, currPage, GuiUtil.getItemsPerPage(), (cntMod - 1)/GuiUtil.getItemsPerPage() + 1);
		tc.getMw().addPanel(tmp2Modw);
		tmp1Modw = tmp2Modw;
	}

	public void showNextNewDel() {
		currPage++;
		filterOptions();
		tmp2NDw = new AssocNewDelWindow(this, currPage, cntNewDel, tc.getDeletedAssocList().get(currPage), tmplist);
		tc.getMw().addPanel(tmp2NDw);
		tmp1NDw = tmp2NDw;
	}

	void startNewDel() {

		// With nothing deleted there is nothing to pair. With no new associations, every deleted
		// one is paired with null before finishing.
		cntNewDel = tc.getDeletedAssocList().size();

		if (cntNewDel == 0) {
			finish();
			return;
		}

		if (tc.getNewAssocList().size() == 0) {
			for (IAssociation a : tc.getDeletedAssocList()) {
				tempPairs.add(a, null);
			}
			finish();
			return;
		}

		currPage = 0;
		filterOptions();
		tmp1NDw = new AssocNewDelWindow(this, currPage, cntNewDel, tc.getDeletedAssocList().get(0), tmplist);
		if (tc.getMw() == null) {
			tc.setMw(new MainWindow(tmp1NDw));
		} else
			tc.getMw().addPanel(tmp1NDw);

	}

	public void submitAnswers() {

		IAssociation olda, newa;
		boolean innerOK;
		BooleanHolder areCompletelySame = new BooleanHolder();

		// Modifikovane asocijacije
		for (int i = 0; i < cntMod; i++) {

			// The counterpart is looked up under the paired package of the owning package, with
			// the same unqualified name. Unnamed associations are instead matched through
			// ElementComparator.
			olda = tc.getOldModifiedAssocList().get(i);

			IPackage newClassPackage = (IPackage) tc.getMp().getPackagePairs().getInNewModel(olda.getOwningPackage());
			newa = (IAssociation) tc.getMp().getNewRep()
					.getModelElement(newClassPackage.getFQName() + "::" + tc.getOldModifiedAssocList().get(i).getUQName());
			if (olda.getUQName().length() == 0)
				newa = ElementComparator.instance().isUnambiguouslyMatched(olda, true, areCompletelySame);
			// A false answer turns the association into one deletion plus one addition, both
			// handled in the new/delete stage.
			if (!answers[i]) {

				tc.getDeletedAssocList().add(olda);
				tc.getNewAssocList().add(newa);
			} else {
				// A transformation is recorded only when the association changed. It is unchanged
				// either when both classes match in order, ends agree in name and bounds, and the
				// full names are equal, or when the classes match crosswise and the ends agree in
				// reverse order.
				boolean isOK = false;
				if (tc.getMp()
						.getCPairs()
						.areMatched((IClass) olda.getRelatedElements().get(0),
								(IClass) (newa.getRelatedElements().get(0)))
						&& tc.getMp()
								.getCPairs()
								.areMatched((IClass) olda.getRelatedElements().get(1),
										(IClass) (newa.getRelatedElements().get(1)))) {
					// When the end counts differ, this association is skipped and no
					// transformation is recorded for it.
					if (olda.getMemberEnds().size() != newa.getMemberEnds().size())
						continue;
					innerOK = true;
					for (int index = 0; index < olda.getMemberEnds().size(); index++) {
						if (!olda.getMemberEnds().get(index).getUQName().equals(newa.getMemberEnds().get(index).getUQName()))
							innerOK = false;
						if (olda.getMemberEnds().get(index).getLowerBound() != newa.getMemberEnds().get(index).getLowerBound()
								|| olda.getMemberEnds().get(index).getUpperBound() != newa.getMemberEnds().get(index).getUpperBound())
							innerOK = false;
					}
					if (innerOK)
						isOK = olda.getFQName().equals(newa.getFQName());

				}
				if (!isOK
						&& tc.getMp()
								.getCPairs()
								.areMatched((IClass) olda.getRelatedElements().get(0),
										(IClass) (newa.getRelatedElements().get(1)))
						&& tc.getMp()
								.getCPairs()
								.areMatched((IClass) olda.getRelatedElements().get(1),
										(IClass) (newa.getRelatedElements().get(0)))) {
					if (olda.getMemberEnds().size() != newa.getMemberEnds().size())
						continue;
					innerOK = true;
					for (int index = 0; index < olda.getMemberEnds().size(); index++) {
						if (!olda.getMemberEnds().get(index).getUQName().equals(newa.getMemberEnds().get(1 - index).getUQName()))
							innerOK = false;
						if (olda.getMemberEnds().get(index).getLowerBound() != newa.getMemberEnds().get(1 - index).getLowerBound()
								|| olda.getMemberEnds().get(index).getUpperBound() != newa.getMemberEnds().get(1 - index).getUpperBound())
							innerOK = false;
					}
					if (innerOK)
						isOK = true;
				}
				if (!isOK)
					tc.getMp().getRelTrans().add(new AssocTran(olda, newa));
			}
		}
		// The second stage must follow the loop, because it reads the deleted and new lists that
		// the loop extended.
		startNewDel();

	}

	/**
	 * Candidates for the current new/delete page, rebuilt and reordered by filterOptions.
	 */
	ArrayList<IAssociation> tmplist = new ArrayList<IAssociation>();
	private boolean isOK;
	private int cntMod;
	private int currPage;
	private int cntNewDel;
	private AssocModifWindow tmp1Modw;
	AssocModifWindow tmp2Modw;
	AssocNewDelWindow tmp1NDw;
	private AssocNewDelWindow tmp2NDw;
	private IAssociationSuggester suggester;
	/**
	 * One flag per modified association, all true by default; true keeps it as a modification.
	 */
	private boolean[] answers;
	/**
	 * Old-to-new pairings gathered in the new/delete stage; a null new side records a deletion.
	 */
	private PairedCollection tempPairs;

}
