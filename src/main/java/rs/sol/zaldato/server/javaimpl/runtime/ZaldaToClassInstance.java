/*
 * Represents a runtime instance of a model class. The instance is identified by an object ID held
 * by core actions, and its attribute and association-end slots are reached through Java fields
 * found by reflection. The request constructor allocates a new ID, optionally builds slots and
 * defaults, registers the instance, and rolls back on failure. The class-only constructor commits
 * straight away. Subclasses built from a request must call completeRequest later to fill remaining
 * defaults and commit. Other constructors wrap an existing ID. Equality and hashing use only the
 * ID.
 */
package rs.sol.zaldato.server.javaimpl.runtime;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.UMLClassNotFound;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp.CoreActions;
import rs.sol.zaldato.server.javaimpl.reflection.ZaldaToProperty;
import rs.sol.zaldato.server.javaimpl.utils.ExceptionUtility;
import rs.sol.zaldato.server.uml.commonimplementation.runtime._ClassInstance;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;
import rs.sol.zaldato.server.uml.coreactions.ICoreActions;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

public
class ZaldaToClassInstance extends _ClassInstance {
	/**
	 * Set only between a request-based construction and its commit. completeRequest dereferences
	 * it, so completeRequest must be called exactly once, and never after the class-only
	 * constructor.
	 */
	private ZaldaToCreateInstanceRequest createRequest;

	/**
	 * Fills each attribute whose lower bound is above zero with lowerBound values: the first comes
	 * from the attribute's initial value text, the rest are type defaults. For lower bound 3 and
	 * initial value "5", the slot gets [fromLiteral("5"), default, default]. Attributes with lower
	 * bound 0 are left untouched.
	 */
	private void setDefaultAttrValues(boolean hack) {
		for (IProperty p: this.getUMLClass().getAllAttributes()) {
			if (p.getLowerBound() > 0) {

				ISlot slot = getSlot(p);

				if (slot == null) {
					throw new ZaldaToException("Could not find slot for property [" + p.getFQName() + "].");
				}

				// pri dovrsavanju zahteva ne prepisuju se vec postavljene vrednosti
				if (hack && slot.val() != null) {
					continue;
				}

				// Every attribute is expected to be typed by a data type; any other type fails
				// this cast.
				IDataType type = (IDataType) p.getType();
				String s = p.getInitialValue();

				List<IClassifierInstance> values = new ArrayList<IClassifierInstance>(p.getLowerBound());

				try {
					for (int i = 0; i < p.getLowerBound(); i++) {
						values.add(InitialValues.createDataTypeInstance(p, type, (i == 0 ? s : null)));
					}
				} catch (Exception e) {
					ExceptionUtility.throwUnchecked(e);
				}

				slot.set(values);
			}
		}
	}

	/**
	 * Slot objects are created before setDefaultAttrValues because it reads them back through
	 * getSlot. With false, no slots are created and no defaults are set.
	 */
	protected void initProxyStructure(boolean toCreateDefaultAttributesAndAssocEnds) {
		if (toCreateDefaultAttributesAndAssocEnds) {
			createAttributes();
			createAssociationEnds();
			setDefaultAttrValues(false);
		}
	}
	
	protected ICoreActions hGetCoreActions() {
		return CoreActions.INSTANCE;
	}

// KONSTRUKTORI KLASE ZaldaToClassInstance
	protected ZaldaToClassInstance(ZaldaToCreateInstanceRequest cReq) {
		super();
		
		try {
			this.createRequest = cReq;

			// Only a UML class may back this instance. Rejecting another classifier also triggers
			// the rollback below.
			if (cReq.getClassifier() != null && !cReq.getClassifier().isClass()) {
				throw new RuntimeException("Classifier " + cReq.getClassifier().getFQName() + " is not class!");
			}

			this.myClass = (IClass)cReq.getClassifier();
			// The order is: allocate the ID, build slots and defaults, then register. An exception
			// raised while setting defaults therefore happens before registerClassInstance.
			this.myID = hGetCoreActions().createClassInstance(getMyClass());
			this.initProxyStructure(cReq.isToCreateDefaultStructure());
			hGetCoreActions().registerClassInstance(this);
		} catch (CoreActionExecutionFailedException cae) {
			// A core-action failure also rolls back, then is rethrown as a RuntimeException that
			// names the class.
			hGetCoreActions().rollback();
			throw new RuntimeException("Couldn't create instance of the class " + this.getMyClass(), cae);
		} catch (RuntimeException e) {
			// the transaction opened by the request is rolled back so a failed creation does not leave it open
			hGetCoreActions().rollback();
			throw e;
		}
	}

	/**
	 * Builds the default structure and commits at once, so completeRequest must not be called
	 * afterwards.
	 */
	protected ZaldaToClassInstance(IClass cls) {
		this(new ZaldaToCreateInstanceRequest(cls, true));
		this.createRequest.complete();
		this.createRequest = null;
	}

	//konstruktor za postojecu instancu klase
	public ZaldaToClassInstance(IObjectID objID) {
		this(objID, false);
	}
	
	/**
	 * Wraps an object that already exists. Unlike the request constructor, it registers before
	 * building slots, and it wraps a core-action failure without rolling back because no request
	 * is created here.
	 */
	protected ZaldaToClassInstance(IObjectID objID, boolean toCreateDefaultInstance) {
		super();

		try {
			IClass cls = hGetCoreActions().getClassOfObject(objID);

			if(cls == null || !cls.isClass()) {
				throw new UMLClassNotFound(objID);
			}

			this.myClass = cls;
			this.myID = objID.getValue();
			hGetCoreActions().registerClassInstance(this);

			this.initProxyStructure(toCreateDefaultInstance);
		} catch (CoreActionExecutionFailedException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Wraps a known ID and class without asking core actions, without registering and without
	 * creating slots.
	 */
	protected ZaldaToClassInstance(IObjectID objID, IClass cls) {
		super();
		
		if(cls == null || !cls.isClass()) {
			throw new UMLClassNotFound(objID);
		}

		this.myClass = cls;
		this.myID = objID.getValue();

		this.initProxyStructure(false);
	}

	// kreira sve AttributeValue-e
	protected void createAttributes() {
		for (IProperty prop : this.getUMLClass().getAllAttributes()){
			new ZaldaToAttributeValue<>(prop, this);
		}
	}

	// kreira sve AssociationEndInstance-e
	protected void createAssociationEnds() {
		for (IProperty property : this.getUMLClass().getAllAssociationEnds()){
			new ZaldaToAssociationEndInstance<>(this, property.getFQName());
		}
	}

	@Override
	public String toString() {
		// Prints the class name followed by the ID in brackets, so ID 42 appears as [42] after the
		// name.
		return this.getClassifierFQName() + "[" + Long.toString(this.getMyID()) + "]" ;
	}

	/**
	 * @return the associationEndInstances
	 * @throws RequestFailedException 
	 */
	@Override
	public List<IAssociationEndInstance> getAssociationEndInstances() throws RequestFailedException {
		return getMyAssocEndInstances();
	}

	/**
	 * Reads each association-end property's Java field from this object, in the order the class
	 * lists them. A field that has not been set gives a null entry.
	 */
	private List<IAssociationEndInstance> getMyAssocEndInstances() {
		try {
			List<IAssociationEndInstance> result = new ArrayList<IAssociationEndInstance>();

			for (IProperty prop : this.myClass.getAllAssociationEnds()) {
				Field f = getJavaField(prop);
				IAssociationEndInstance aei =  (IAssociationEndInstance) f.get(this);
				result.add(aei);
			}
			return result;
		} catch (IllegalAccessException e) {
			throw new RequestFailedException(e);
		} catch (MalformedURLException e) {
			throw new RequestFailedException(e);
		} catch (ClassNotFoundException e) {
			throw new RequestFailedException(e);
		}
	}

	private List<IAttributeValue> getMyAttrValues() {
		try {
			List<IAttributeValue> result = new ArrayList<IAttributeValue>();

			for (IProperty prop : this.myClass.getAllAttributes()) {
				Field f = getJavaField(prop);
				IAttributeValue av =  (IAttributeValue) f.get(this);
				result.add(av);
			}

			return result;

		} catch (IllegalAccessException e) {
			throw new RequestFailedException(e);
		} catch (MalformedURLException e) {
			throw new RequestFailedException(e);
		} catch (ClassNotFoundException e) {
			throw new RequestFailedException(e);
		}
	}

	private Field getJavaField(IProperty prop) throws RequestFailedException, MalformedURLException, ClassNotFoundException {
		// Every property is assumed to be a ZaldaToProperty, whose getJavaField supplies the
		// backing field.
		return prop == null ? null : ((ZaldaToProperty) prop).getJavaField();
	}

	/**
	 * @return the attributeValues
	 * @throws RequestFailedException 
	 */
	@Override
	public List<IAttributeValue> getAttributeValues() throws RequestFailedException {
		return getMyAttrValues();
	}

	/**
	 * Fills only the required attributes that are still empty. The commit in finally runs even
	 * when setting defaults throws, and the exception still propagates afterwards.
	 */
	protected final void completeRequest() {
		try {
			this.setDefaultAttrValues(true);
		} finally {
			
			this.createRequest.complete();
			this.createRequest = null;
		}
	}

	private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ZaldaToClassInstance.class);
	private IClass myClass;
	private long myID;

// STANDARDNE METODE OBJEKTA
	@Override
	public boolean isMarkedAsDeleted() throws RequestFailedException {
		return hGetCoreActions().isMarkedAsDeleted(this);
	}

	@Override
	public void destroy() throws ActionExecutionFailedException {
		// An instance already marked as deleted is skipped, so repeated destroy calls do nothing.
		if (this.isMarkedAsDeleted()) return;
		new DestroyOperation(this, hGetCoreActions()).destroy(this);
	}

	@Override
	public final boolean equals(Object obj) {
		// Compares only IDs and ignores the class, so two wrappers with the same ID are equal.
		if(obj instanceof ZaldaToClassInstance) {
			if (myID == ((ZaldaToClassInstance) obj).myID) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		long x = myID;
	    // Folds the 64-bit ID into 32 bits: for ID 0x100000001, x ^ (x >>> 32) is 0x100000000,
	    // which truncates to 0.
	    return (int)(x ^ (x >>> 32));
	}

// STANDARDNE METODE INSTANCE
	@Override
	public IAssociationEndInstance getAssociationEndInstance(String uqName, String clsFQName) throws RequestFailedException {
		// First pass looks for a property named uqName declared in clsFQName, second pass for
		// any property with that name; a null clsFQName skips the first pass.
		List<IAssociationEndInstance> myAssocEndInstances = getMyAssocEndInstances();
		
		if (myAssocEndInstances == null || myAssocEndInstances.isEmpty()) {
			return null;
		}
		
		for (IAssociationEndInstance aei : myAssocEndInstances) {
			if (clsFQName != null) {
				IProperty prop = aei.getProperty();
				
				if (prop.getUMLClass().getFQName().equals(clsFQName) && prop.getUQName().equals(uqName)) {
					return getAssociationEndInstance(prop);
				}
			}
		}
		
		for (IAssociationEndInstance aei : myAssocEndInstances) {
			IProperty prop = aei.getProperty();
			
			if (prop.getUQName().equals(uqName)) {
				return getAssociationEndInstance(prop);
			}
		}
		
		return null;
	}

	@Override
	public IClass getMyClass() throws RequestFailedException {
		return myClass;
	}

	@Override
	public List<ISlot> getSlots() throws RequestFailedException {
		List<ISlot> result = new ArrayList<ISlot>();
		result.addAll(getMyAttrValues());
		result.addAll(getMyAssocEndInstances());
		return result;
	}

	@Override
	public ISlot getSlot(IProperty prop) throws RequestFailedException {
		try {
			if (prop == null) return null;
	
			// da li je ovo dobar uslov?
			Field f = getJavaField(prop);
			// Returns null for a field declared in a class this object does not extend, instead of
			// letting Field.get throw IllegalArgumentException.
			if (!f.getDeclaringClass().isAssignableFrom(this.getClass())) return null;
			return (ISlot) f.get(this);
		} catch (RuntimeException e) {
			throw e;
		} catch (MalformedURLException e) {
			throw new RequestFailedException(e);
		} catch (ClassNotFoundException e) {
			throw new RequestFailedException(e);
		} catch (IllegalAccessException e) {
			throw new RequestFailedException(e);
		}
	}

	@Override
	public ISlot getSlot(String uqName, String clsFQName) throws RequestFailedException {
		// getSlots lists attributes before association ends, so when names collide in either pass,
		// the attribute wins.
		List<ISlot> slots = getSlots();

		if (slots == null || slots.isEmpty()) {
			return null;
		}

		for (ISlot slot : slots) {
			if (clsFQName != null) {
				IProperty prop = slot.getProperty();

				if (prop.getUMLClass().getFQName().equals(clsFQName) && prop.getUQName().equals(uqName)) {
					return getSlot(prop);
				}
			}
		}

		for (ISlot slot : slots) {
			IProperty prop = slot.getProperty();

			if (prop.getUQName().equals(uqName)) {
				return getSlot(prop);
			}
		}

		return null;
	}

	@Override
	public IAttributeValue getAttributeValue(String uqName, String clsFQName) throws RequestFailedException {
		// Uses the same two-pass name match as the association-end lookup, limited to attributes.
		List<IAttributeValue> myAttrValues = getMyAttrValues();
		
		if (myAttrValues == null || myAttrValues.isEmpty()) {
			return null;
		}
		
		for (IAttributeValue av : myAttrValues) {
			if (clsFQName != null) {
				IProperty prop = av.getProperty();
				
				if (prop.getUMLClass().getFQName().equals(clsFQName) && prop.getUQName().equals(uqName)) {
					return getAttributeValue(prop);
				}
			}
		}
		
		for (IAttributeValue av : myAttrValues) {
			IProperty prop = av.getProperty();
			
			if (prop.getUQName().equals(uqName)) {
				return getAttributeValue(prop);
			}
		}
		
		return null;
	}

	@Override
	public long getMyID() {
		return myID;
	}

	/**
	 * Changing the ID changes equals and hashCode, so it must not happen while this object is
	 * stored in a hash-based collection.
	 */
	void setMyID(long id) {
		this.myID = id;
	}
	void setMyClass(IClass myClass) {
		this.myClass = myClass;
	}
	
	void addAttributeValue(IAttributeValue attrValue) {
		
	}
	
	void addAssociationEndInstance(IAssociationEndInstance assocEndInstance) {
		
	}

	@Override
	public IClass getUMLClass() throws RequestFailedException {
		return getMyClass();
	}
}
