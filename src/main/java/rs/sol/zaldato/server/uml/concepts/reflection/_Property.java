/*
 * Base for properties in the reflective model layer, which can be attributes or association ends.
 * A property counts as an association end exactly when getAssociation returns non-null, and that
 * one test drives isAttribute, getOpposite and which visitor method accept calls. Namespace and
 * owner come from the featuring classifier, which is the owning class when present and otherwise
 * the owning association. Multiplicity queries are derived from the abstract lower and upper
 * bounds, with a negative upper bound meaning unlimited.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.visitors.IVisitor;
import rs.sol.zaldato.server.uml.visitors.IVisitorWithResult;

public abstract class _Property extends _NamedElement implements IProperty {



	   // *******************************************************************************************
	   // ***** Model element 
	   
	   // =====================================================================================
	   // 1. Derived properties
	   // =====================================================================================
	   
	   @Override
	public boolean isAttribute() throws RequestFailedException {
	      // by definition
	      return !this.isAssociationEnd();
	   }
	   
	   /**
	    * Any non-null association makes this an association end, and isAttribute is simply the
	    * negation of this test.
	    */
	   @Override
	public boolean isAssociationEnd() throws RequestFailedException {
	      return (getAssociation()!=null);
	   }
	   
	   /**
	    * Returns the first member end of the association other than this property.
	    */
	   @Override
	public IProperty getOpposite() throws RequestFailedException {
	      // Only association ends have an opposite; for an attribute getAssociation is null, so
	      // the call stops here before that null could be dereferenced.
	      if (isAttribute()) {
	         throw new IllegalStateException("Property is not an attribute");
	      }
	      
	      // getAssociation is non-null here because isAttribute was false.
	      Iterator<IProperty> i = getAssociation().getMemberEnds().iterator();
	      while (i.hasNext()) {
	    	  IProperty p = i.next();
	         // Ends are compared by reference, so in a binary association with ends a and b,
	         // calling this on a returns b; with more ends, the first other end in getMemberEnds
	         // order wins.
	         if (p!=this) {
	            return p;
	         }
	      }
	      // Reached only when no member end differs from this object, for example when the
	      // association's member end list holds only this property.
	      throw new AssertionError() ;
	   }

	   @Override
	   public abstract IAssociation getAssociation() throws RequestFailedException;

	   @Override
	   public abstract IAssociation getOwningAssociation() throws RequestFailedException;

	   // =====================================================================================
	   // 3. Operators
	   // =====================================================================================

	   public boolean conformsTo(IProperty property) throws RequestFailedException {
	      // Both the type and the multiplicity must conform. The cast selects the
	      // IMultiplicityElement overload, because passing the IProperty uncast would call this
	      // same method again and recurse without end.
	      if ( (this.getType().conformsTo(property.getType()))
	        && (this.conformsTo((IMultiplicityElement)property)) ) {
	         return true;
	      } else {
	         return false;
	      }
	   }

	   // *******************************************************************************************
	   // ***** Runtime element 

	   // =====================================================================================
	   // 6. Relations
	   // =====================================================================================
	   @Override
	   public abstract ISlot getSlot(IClassifierInstance instance) throws RequestFailedException ;
	   
	   // =====================================================================================
	   // 2. Operators  
	   // =====================================================================================

	   @Override
	public long readSlotSize(IClassifierInstance instance) throws RequestFailedException, ActionExecutionFailedException {
	    return -1;
	   }
	   
	   @Override
	public long readSlotCount(IClassifierInstance instance,IClassifierInstance theValue)  throws RequestFailedException, ActionExecutionFailedException {
		   return -1;
	   }
	   
	   @Override
	public List<IClassifierInstance> readSlot(IClassifierInstance instance) throws RequestFailedException, ActionExecutionFailedException {
		   return null; 
	   }
	   
	   @Override
	public IClassifierInstance readValueFromSlot(IClassifierInstance instance) throws RequestFailedException, ActionExecutionFailedException {
		   return null;
	   }
	   
	   @Override
	public IClassifierInstance readValueFromSlotAt(IClassifierInstance instance,int i) throws RequestFailedException, ActionExecutionFailedException {
		   return null;
	   }
	   
	   @Override
	public IClassifierInstance readFirstValueFromSlot(IClassifierInstance instance) throws RequestFailedException, ActionExecutionFailedException {
		   return null;
	   }
	   
	   @Override
	public IClassifierInstance readLastValueFromSlot(IClassifierInstance instance) throws RequestFailedException, ActionExecutionFailedException {
		   return null;
	   }
	   
	   @Override
	public void clearSlot(IClassifierInstance instance) throws RequestFailedException, ActionExecutionFailedException {
		   return;
	   }
	   
	   @Override
	public void removeValueFromSlot(IClassifierInstance instance,IClassifierInstance theValue) throws RequestFailedException, ActionExecutionFailedException {
		   return;
	   }
	   
	   @Override
	public void removeOneValueFromSlot(IClassifierInstance instance,IClassifierInstance theValue) throws RequestFailedException, ActionExecutionFailedException {
		   return;
	   }
	   
	   @Override
	public IClassifierInstance removeValueFromSlotAt(IClassifierInstance instance,int i) throws RequestFailedException, ActionExecutionFailedException {
		   return null;
	   }
	   
	   @Override
	public IClassifierInstance removeFirstValueFromSlot(IClassifierInstance instance) throws RequestFailedException, ActionExecutionFailedException {
		   return null;
	   }
	   
	   @Override
	public IClassifierInstance removeLastValueFromSlot(IClassifierInstance instance) throws RequestFailedException, ActionExecutionFailedException {
		   return null;
	   }
	   
	   @Override
	public void setSlot(IClassifierInstance instance,List<IClassifierInstance> values) throws RequestFailedException, ActionExecutionFailedException {
		   return;
	   }
	   
	   @Override
	public void setSlot(IClassifierInstance instance,IClassifierInstance theValue) throws RequestFailedException, ActionExecutionFailedException {
		   return;
	   }
	   
	   @Override
	public void addValueToSlot(IClassifierInstance instance,IClassifierInstance theValue) throws RequestFailedException, ActionExecutionFailedException {
		   return;
	   }
	   
	   @Override
	public void addValueToSlotAt(IClassifierInstance instance,IClassifierInstance theValue,int i) throws RequestFailedException, ActionExecutionFailedException {
      return;
	   }
	   
	   @Override
	public void addFirstValueToSlot(IClassifierInstance instance,IClassifierInstance theValue) throws RequestFailedException, ActionExecutionFailedException {
		   return;
	   }
	   
	   @Override
	public void addLastValueToSlot(IClassifierInstance instance,IClassifierInstance theValue) throws RequestFailedException, ActionExecutionFailedException {
		   return;
	   }
	   
	   @Override
	public void reorderValuesInSlot(IClassifierInstance instance,int i,int j) throws RequestFailedException, ActionExecutionFailedException {
		   return;
	   }
	   
	   @Override
	public void replaceValueInSlot(IClassifierInstance instance,IClassifierInstance holdsValue,IClassifierInstance theValue) throws RequestFailedException, ActionExecutionFailedException {
		   return;
	   }
	   
	   @Override
	public void copySlot(IClassifierInstance instance,ISlot slot) throws RequestFailedException, ActionExecutionFailedException {
		   return;
	   }
	   
	   // =========================================================================================
	   // 1. Derived properties
	   // =========================================================================================
	   
	   @Override
	public abstract boolean isReadOnly() throws RequestFailedException;

	   @Override
	public IClassifier getFeaturingClassifier() throws RequestFailedException {
	      // A class owner takes precedence, and the owning association is the fallback that gives
	      // an association-owned end its featuring classifier.
	      if (getUMLClass()!=null) return getUMLClass();
	      else return getOwningAssociation();
	   }
	   
	   @Override
	public abstract boolean isStatic() throws RequestFailedException;
	   @Override
	public abstract String getUQName() throws RequestFailedException;

	   // *******************************************************************************************
	   // ***** Model element
	   
	   
	   // =====================================================================================
	   // 1. Derived properties
	   // =====================================================================================

	   @Override
	   public abstract VisibilityKind getVisibility() throws RequestFailedException;
	   
	   @Override
	public INamespace getNamespace() throws RequestFailedException {
	        // Namespace and owner both come from the featuring classifier, so the inherited
	        // getFQName prefixes that classifier's qualified name; an attribute total of class
	        // Shop::Order becomes Shop::Order::total.
	        return this.getFeaturingClassifier();
	    }

	    @Override
		public IMElement getOwner() throws RequestFailedException {
	        return this.getFeaturingClassifier();
	    }

	    @Override
		public List<IMElement> getOwnedElements() throws RequestFailedException {
	       // A property owns no elements, and Collections.emptyList is immutable, so callers
	       // cannot add to the result.
	       return Collections.emptyList();
	    }

	    @Override
		public abstract IMElement getStereotype() throws RequestFailedException;

	    @Override
		public abstract String getStereotypeAsText() throws RequestFailedException;

	    @Override
		public boolean isModelElement() throws RequestFailedException {
	        return true;
	    }

	    @Override
		public boolean isRTElement() throws RequestFailedException {
	        return false;
	    }

	    /* ATTENTION - OVERRIDE THIS METHOD AND AVOID REFLECTION! */
	    @Override
		public boolean isKindOf(String className) throws RequestFailedException {
	 	   // The class named by its fully qualified Java name must be this object's class or a
	 	   // supertype of it; an unknown name yields false.
	 	   try {
	          Class thisClass = this.getClass();
	          
	          Class otherClass = Class.forName(className);
	          return otherClass.isAssignableFrom(thisClass);
	 	   }
	 	   catch (ClassNotFoundException e) {
	 		   return false;
	 	   }
	    }   

	    // *******************************************************************************************
	    // ***** Multiplicity Element   
	    
	    // =====================================================================================
	    // 1. Derived properties
	    // =====================================================================================

	    @Override
	    public boolean isSingleValued() throws RequestFailedException {
	        // Only an upper bound of exactly 1 counts as single-valued, whatever the lower bound,
	        // so 0..1 and 1..1 both qualify.
	        if (this.getUpperBound()==1)
	            return true;
	        else
	            return false;
	    }

	    @Override
	    public boolean isMultiValued() throws RequestFailedException {
	        // Exact complement of isSingleValued: an upper bound of 0, of 5, or a negative
	        // unlimited bound all count as multi-valued.
	        if (this.getUpperBound()!=1)
	            return true;
	        else
	            return false;
	    }

	    @Override
		public abstract int getLowerBound() throws RequestFailedException;

	    /**
	     * A negative upper bound stands for an unlimited multiplicity.
	     */
	    @Override
	    public boolean isLimited() throws RequestFailedException {
	        // Zero is a limited bound, so 0..0 is limited; only negative values mean unlimited.
	        if (this.getUpperBound()>=0)
	            return true;
	        else
	            return false;
	    }

	    @Override
	    public boolean isUnlimited() throws RequestFailedException {
	        // Derived from isLimited, so it is true exactly when the upper bound is negative.
	        return (!this.isLimited());
	    }

	    @Override
		public abstract int getUpperBound() throws RequestFailedException;

	    @Override
		public boolean includesMultiplicity(IMultiplicityElement multiplicity) throws RequestFailedException {
	        // The other multiplicity must start no lower than this one and, unless this one is
	        // unlimited, must end no higher. For example, 1..3 includes 2..3 and 0..* includes
	        // 1..5, but 1..3 rejects 1..* because an unlimited upper bound on the other side fails
	        // the non-negative test.
	        if ((multiplicity.getLowerBound()>=this.getLowerBound())
	         && (this.isUnlimited() || (multiplicity.getUpperBound()>=0
	                 && multiplicity.getUpperBound()<=this.getUpperBound()))) {
	            return true;
	        } else {
	            return false;
	        }
	    }
	        
	    @Override
		   public boolean includesCardinality(int cardinality) throws RequestFailedException {
	        // A cardinality is accepted when it lies between the bounds inclusive, with no upper
	        // check for an unlimited multiplicity: for 1..3, the values 0 and 4 are rejected while
	        // 1, 2 and 3 pass, and for 0..* any non-negative value passes.
	        if (cardinality>=this.getLowerBound()
	             && (this.isUnlimited() || cardinality<=this.getUpperBound())) {
	            return true;
	        } else {
	            return false;
	        }
	    }

	    @Override
		   public abstract boolean isOrdered() throws RequestFailedException;
	    
	    @Override
		   public abstract boolean isUnique() throws RequestFailedException;

	    // =====================================================================================
	    // 6. Relations
	    // =====================================================================================

	    @Override
		   public abstract IType getType() throws RequestFailedException;

	    @Override
		   public String getTypeFQName() throws RequestFailedException {
	        // Both type-name helpers delegate to getType, so they require a non-null type.
	        return this.getType().getFQName();
	    }

	    @Override
		   public String getTypeUQName() throws RequestFailedException {
	        return this.getType().getUQName();
	    }

	       // =====================================================================================
	    // 3. Operators
	    // =====================================================================================
	    
	    @Override
		public boolean canAccept(IClassifierInstance instance) throws RequestFailedException {
	        // Only the instance's classifier is checked against the declared type; multiplicity
	        // plays no part in this test.
	        return instance.getClassifier().conformsTo(this.getType());
	    }

	    // =====================================================================================
	    // 4. Operations
	    // =====================================================================================
	    
	    @Override
		public void accept(IVisitor visitor) {
	        // Dispatch splits on the association test, so attributes and association ends reach
	        // different visitor methods even though they share this class.
	        if (this.isAssociationEnd()) {
	            visitor.visitAssociationEnd(this);
	        } else {
	            visitor.visitAttribute(this);
	        }
	    }

	    @Override
		public <T> T accept(IVisitorWithResult<T> result) {
	        // Same split as the void form, returning whatever the chosen visitor method produces.
	        if (this.isAssociationEnd()) {
	            return result.visitAssociationEnd(this);
	        } else {
	            return result.visitAttribute(this);
	        }
	    }
   
}
