/*
 * Ranks the associations of the new model by how closely each resembles one association of the old
 * model. sort scores every candidate with calcSimilarity and reorders the given list in place,
 * highest score first. The score reads the package and class pairings given to the constructor, so
 * those pairings must be filled in before sorting. Each compared feature adds a reward weight to a
 * divisor when it matches, or a penalty weight to a numerator when it differs. A name-dependent
 * base below one is then raised to that ratio.
 */
package rs.sol.zaldato.dbevolution.transCreation;

import java.util.ArrayList;

import rs.sol.zaldato.dbevolution.transCreation.util.IAssociationSuggester;
import rs.sol.zaldato.dbevolution.util.PairedCollection;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class AssocSuggester implements IAssociationSuggester {

	/**
	 * For each position i, any later candidate with a higher score is swapped in together with its
	 * score, so position i ends up holding the largest remaining score. The same list object is
	 * returned.
	 */
	@Override
	public ArrayList<IAssociation> sort(IAssociation olda, ArrayList<IAssociation> newAs) {
		double ind[] = new double[newAs.size()];
		for(int i = 0; i < newAs.size(); i++){
			ind[i] = calcSimilarity(olda, newAs.get(i));
		}
		double tmpf;
		IAssociation tmp;
		for(int i = 0; i < newAs.size()-1; i++)
			for(int j = i+1; j < newAs.size(); j++){
				if(ind[j]>ind[i]){
					tmpf=ind[i];
					ind[i] = ind[j];
					ind[j] = tmpf;
					tmp=newAs.get(i);
					newAs.set(i,newAs.get(j));
					newAs.set(j,tmp);
				}
			}
		return newAs;
	}
	
	/**
	 * P weights go into the penalty sum when a feature differs and R weights into the reward sum
	 * when it matches; the base is picked by comparing the unqualified names.
	 */
	final double Pend = 3, Rend = 0.7;
	final double PendName = 0.8, RendName = 1.2;
	final double Pmulti = 0.6, Rmulti = 0.15;
	final double Pnavig = 0.8, Rnavig = 0.1;
	final double Ppack = 1.2, Rpack = 0.5;
	final double baseNoname = 0.6;
	final double baseSamename = 0.9;
	final double baseDiffname = 0.3;
	
	/**
	 * Additive variant of the score: fixed points are added for matches and subtracted for
	 * mismatches; sort calls calcSimilarity, not this.
	 */
	private float calcSimilarityOld(IAssociation olda,IAssociation newa){
		float tmp = 0;
		IClass old0,old1,new0,new1;
		boolean isFlipped = false;
		tmp += pckgPairs.areMatched(olda.getPackage(), newa.getPackage())?2:0;
		old0 = (IClass)olda.getRelatedElements().get(0);
		old1 = (IClass)olda.getRelatedElements().get(1);
		new0 = (IClass)newa.getRelatedElements().get(0);
		new1 = (IClass)newa.getRelatedElements().get(1);
		if((olda.getUQName().length()==0)&&(newa.getUQName().length()==0))
			tmp++;
		else if(olda.getUQName().equals(newa.getUQName()))
			tmp += 3;
		else
			tmp -= 1.5;
		if((old0!=old1)&&((classPairs.areMatched(old1, new0))||(classPairs.areMatched(old0, new1)))){
			isFlipped = true;
			new1 = new0;
			new0 = (IClass)newa.getRelatedElements().get(1);
		}
		if(classPairs.areMatched(old0, new0))
			tmp += 1.5;
		else
			tmp -= 1;
		if(classPairs.areMatched(old1, new1))
			tmp += 1.5;
		else
			tmp -= 1;
		for(int i = 0; i < olda.getMemberEnds().size(); i++){
			if(olda.getMemberEnds().get(i).getUQName().equals(newa.getMemberEnds().get(isFlipped?1-i:i).getUQName()))
				tmp += 1;
			else
				tmp -= 0.5;
			if(olda.getMemberEnds().get(i).getLowerBound()==newa.getMemberEnds().get(isFlipped?1-i:i).getLowerBound())
				tmp += 0.15;
			else
				tmp -= 0.2;
			if(olda.getMemberEnds().get(i).getUpperBound()==newa.getMemberEnds().get(isFlipped?1-i:i).getUpperBound())
				tmp += 0.15;
			else
				tmp -= 0.2;				
		}
		return tmp;
	}
	
	/**
	 * Both sums start at 1. Since every base is below 1, penalties push the result toward 0 and
	 * rewards toward 1. Example: equal names (base 0.9), both ends and the package matched, and
	 * two member ends equal in name and bounds give dr = 1 + 1.4 + 0.5 + 3.0 = 5.9 and dp = 1, so
	 * the score is 0.9^(1/5.9), about 0.98.
	 */
	private double calcSimilarity(IAssociation olda,IAssociation newa){
		double base, dp = 1, dr = 1;
		IClass old0,old1,new0,new1;
		boolean isFlipped = false;
		old0 = (IClass)olda.getRelatedElements().get(0);
		old1 = (IClass)olda.getRelatedElements().get(1);
		new0 = (IClass)newa.getRelatedElements().get(0);
		new1 = (IClass)newa.getRelatedElements().get(1);
		if((olda.getUQName().length()==0)&&(newa.getUQName().length()==0))
			base = baseNoname;
		else if(olda.getUQName().equals(newa.getUQName()))
			base = baseSamename;
		else
			base = baseDiffname;
		// the ends of the new association may be in reverse order
		if((old0!=old1)&&((classPairs.areMatched(old1, new0))||(classPairs.areMatched(old0, new1)))){
			// Once flipped, new0 and new1 are exchanged and the new member ends are read at 1-i,
			// so each old end is compared with the opposite new end.
			isFlipped = true;
			new1 = new0;
			new0 = (IClass)newa.getRelatedElements().get(1);
		}
		if(classPairs.areMatched(old0, new0))
			dr += Rend;
		else
			dp += Pend;
		if(classPairs.areMatched(old1, new1))
			dr += Rend;
		else
			dp += Pend;
		if(pckgPairs.areMatched(olda.getPackage(), newa.getPackage()))
			dr += Rpack;
		else
			dp += Ppack;
		for(int i = 0; i < olda.getMemberEnds().size(); i++){
			if(olda.getMemberEnds().get(i).getUQName().equals(newa.getMemberEnds().get(isFlipped?1-i:i).getUQName()))
				dr += RendName;
			else
				dp += PendName;
			if(olda.getMemberEnds().get(i).getLowerBound()==newa.getMemberEnds().get(isFlipped?1-i:i).getLowerBound())
				dr += Rmulti;
			else
				dp += Pmulti;
			if(olda.getMemberEnds().get(i).getUpperBound()==newa.getMemberEnds().get(isFlipped?1-i:i).getUpperBound())
				dr += Rmulti;
			else
				dp += Pmulti;				
		}
		return Math.pow(base, dp/dr);
	}
	
	PairedCollection pckgPairs;
	PairedCollection classPairs;
	
	public AssocSuggester(PairedCollection packagePairs,PairedCollection cPairs){
		pckgPairs = packagePairs;
		classPairs = cPairs;
	}

}
