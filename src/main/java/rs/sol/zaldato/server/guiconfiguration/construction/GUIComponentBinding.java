package rs.sol.zaldato.server.guiconfiguration.construction;

import rs.sol.zaldato.client.common.info.ComponentBindingInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.guiconfiguration.style.GUIBindingsFeature;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.AssociationUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * A binding from an output pin of a source (a GUI component or a bindings feature)
 * to an input pin of a destination GUI component.
 */
public class GUIComponentBinding extends ObjectOfClass {
	private String placeOfCreation;

	@Deprecated
	public final IAttributeValue<Text> sourcePropertyName = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponentBinding::sourcePropertyName", this);
	@Deprecated
	public final IAttributeValue<Text> destPropertyName = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponentBinding::destPropertyName", this);
	
	/**
	 * The fully qualified name of this type.
	 */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponentBinding";
	
	/**
	 * The UML meta-element representing this concept.
	 */
	public static final IClass CLASSIFIER =  Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	public static final class FQPropertyNames {
	
		/**
		 * The fully qualified name of the sourcePropertyName property
		 */
		public static final String sourcePropertyName = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponentBinding::sourcePropertyName";	
	
		
	
		/**
		 * The fully qualified name of the destPropertyName property
		 */
		public static final String destPropertyName = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponentBinding::destPropertyName";	
	
		
	
		/**
		 * The fully qualified name of the ownerFeature property
		 */
		public static final String ownerFeature = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponentBinding::ownerFeature";	
	
		/**
		 * The fully qualified name of the sourceComponent property
		 */
		public static final String sourceComponent = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponentBinding::sourceComponent";	
	
		/**
		 * The fully qualified name of the destComponent property
		 */
		public static final String destComponent = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponentBinding::destComponent";	
	
		
	
	/**
	 * Prevents instantiation of the class
	 */
	private FQPropertyNames(){
		
	}
	}
	
	/**
	 * Static property descriptor objects representing the slots of this type
	 */
	public static final class PROPERTIES{

		/**
		 * A static property descriptor object representing the sourcePropertyName slot
		 */
		public static final IProperty sourcePropertyName = Repository.getRepository().getProperty(FQPropertyNames.sourcePropertyName);	
		
	
		
		/**
		 * A static property descriptor object representing the destPropertyName slot
		 */
		public static final IProperty destPropertyName = Repository.getRepository().getProperty(FQPropertyNames.destPropertyName);	
		
	
		
		/**
		 * A static property descriptor object representing the ownerFeature slot
		 */
		public static final IProperty ownerFeature = Repository.getRepository().getProperty(FQPropertyNames.ownerFeature);	
		
		/**
		 * A static property descriptor object representing the sourceComponent slot
		 */
		public static final IProperty sourceComponent = Repository.getRepository().getProperty(FQPropertyNames.sourceComponent);	
		
		/**
		 * A static property descriptor object representing the destComponent slot
		 */
		public static final IProperty destComponent = Repository.getRepository().getProperty(FQPropertyNames.destComponent);	
		
	
	private PROPERTIES(){
		// A private constructor to prevent instantiation of the class
	}
		
	}

	/**
	  * Constructs an instance for an existing object ID.
	  * @param objID The ID of the instance.
	  */
	@Deprecated
	protected GUIComponentBinding(IObjectID objID){
		super(objID);
	}
	
	/**
	  * Constructs an instance from a create request.
	  * @param req The descriptor of the instance to be created.
	  */
	@Deprecated
	protected GUIComponentBinding(ZaldaToCreateInstanceRequest req){
		super(req);
	}

	@Deprecated
	public GUIComponentBinding() {
		// The create request is built first, then constructor() runs (which records
		// placeOfCreation), and completeRequest() comes last.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();

		// in debug mode, remember the first caller outside the GUI configuration package
		if (Config.getInstance().isDebug()) {
			// Frame 0 is always skipped. Frames inside this package, such as constructor() and
			// create(), are passed over, so the first frame kept is the caller that asked for the
			// binding. If every frame is inside the package, placeOfCreation stays null.
			StackTraceElement[] e = Thread.currentThread().getStackTrace();
			for (int i = 0; i < e.length; i++) {
				if (i != 0
						&& !e[i].getClassName()
								.startsWith(
										"rs.sol.zaldato.server.guiconfiguration")) {
					StringBuilder placeOfCreation = new StringBuilder();
					placeOfCreation.append(e[i].getClassName());
					placeOfCreation.append(".");
					placeOfCreation.append(e[i].getMethodName());
					placeOfCreation.append(" (");
					placeOfCreation.append(e[i].getFileName());
					placeOfCreation.append(":");
					placeOfCreation.append(e[i].getLineNumber());
					placeOfCreation.append(")");
					// The value has the form "Class.method (File.java:42)". When no file or line
					// is known, it holds whatever the stack frame gives, such as "null" or a
					// negative number.
					this.placeOfCreation = placeOfCreation.toString();
					return;
				}
			}
		}
	}

    @Deprecated
    public void setSourcePin(ISlot s) {
        setSourcePin(s.getFQName());
    }
    @Deprecated
    public void setSourcePin(String s) {
    	// The pin is resolved before anything is stored, so an unknown name throws and leaves the
    	// previous value in place. The stored text is the slot's full name as returned by the
    	// lookup, not the argument as given.
    	ISlot slot = getSourcePin(s);
    	sourcePropertyName.set(new Text(slot.getFQName()));
    }
    @Deprecated
    public ISlot getSourcePin() {
    	// The stored name is resolved again on every call, so it depends on the current source
    	// ends. It throws if the name is absent or the pin no longer exists.
    	return getSourcePin(Text.stringValue(sourcePropertyName));
    }
    
    @Deprecated
    public void setDestPin(ISlot s) {
        setDestPin(s.getFQName());
    }
    @Deprecated
    public void setDestPin(String s) {
    	// destComponent must be set before this is called. Otherwise val() returns null and the
    	// lookup throws a NullPointerException.
    	ISlot slot = getDestPin(s);
    	destPropertyName.set(new Text(slot.getFQName()));
    }
    @Deprecated
    public ISlot getDestPin() {
    	return getDestPin(Text.stringValue(destPropertyName));
    }
    
    /**
	 * Creates a binding between two pins, resolving their owners.
	 */
   public static GUIComponentBinding create(ISlot s1, ISlot s2) {
	   // The destination is resolved with preferFeature set to false, so the cast to GUIComponent
	   // always holds for a returned owner.
	   return create(getPinOwner(s1, true), s1.getFQName(), (GUIComponent)getPinOwner(s2, false), s2.getFQName());
   }

   @Deprecated
   public void validate() {
		
    }
    
    /**
    * The bindings feature owning the source pin; if null, the source pin is looked up in sourceComponent.
    */	
	@Deprecated
	public final IAssociationEndInstance<GUIBindingsFeature> ownerFeature = new ZaldaToAssociationEndInstance<GUIBindingsFeature>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponentBinding::ownerFeature");

    /**
     * The source GUI component, used when ownerFeature is not set.
     */
	@Deprecated
	public final IAssociationEndInstance<GUIComponent> sourceComponent = new ZaldaToAssociationEndInstance<GUIComponent>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponentBinding::sourceComponent");

    /**
     * The destination GUI component owning the input pin.
     */
    @Deprecated
	public final IAssociationEndInstance<GUIComponent> destComponent = new ZaldaToAssociationEndInstance<GUIComponent>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponentBinding::destComponent");

	private ISlot getSourcePin(String s) {
		ISlot slot;

		// ownerFeature takes precedence. sourceComponent is read only when no feature is set, and
		// if neither end is set this throws a NullPointerException instead of the
		// IllegalArgumentException below.
		if(ownerFeature.val() != null) {
			slot = ownerFeature.val().getOutputPin(s);
		} else {
			slot = sourceComponent.val().getOutputPin(s);
		}

		if(slot == null) {
			throw new IllegalArgumentException("Output or relay pin with the specified name not found in the source: " + s);
		}

		return slot;
	}

	private ISlot getDestPin(String s) {
		ISlot slot = destComponent.val().getInputPin(s);

		if(slot == null) {
			throw new IllegalArgumentException("Input or relay pin with the specified name not found in the destination: " + s);
		}

		return slot;
	}

	/**
	 * Helper function to get the owner of a pin.
	 */
	@Deprecated
	public static ObjectOfClass getPinOwner(ISlot s, boolean preferFeature) {
		IClassifierInstance owner = s.getOwnerInstance();

		// A feature is returned only when it directly owns the slot. Otherwise the search walks up
		// the ownership chain and returns the nearest GUIComponent.
		if(preferFeature && owner instanceof GUIBindingsFeature) {
			return (ObjectOfClass)owner;
		}

		// If the chain ends without reaching a GUIComponent, the code falls through to the
		// exception below.
		for(; owner != null; owner = AssociationUtils.getOwner(owner)) {
			if(owner instanceof GUIComponent) {
				return (ObjectOfClass)owner;
			}
		}

		throw new IllegalArgumentException("Cannot find owner for specified pin");
	}
	public static GUIComponentBinding create(ISlot s1, GUIComponent c2, IProperty p) {
		return create(getPinOwner(s1, true), s1.getFQName(), c2, p.getFQName());
	}
	public static GUIComponentBinding create(GUIComponent c1, IProperty p, ISlot s2) {
		return create(c1, p.getFQName(), (GUIComponent)getPinOwner(s2, false), s2.getFQName());
	}
	public static GUIComponentBinding create(GUIComponent c1, IProperty p1, GUIComponent c2, IProperty p2) {
		return create(c1, p1.getFQName(), c2, p2.getFQName());
	}

	@Deprecated
	public static GUIComponentBinding create(ObjectOfClass o1, String name1, GUIComponent c2, String name2) {
		// Only features and components can be sources. getPinOwner never returns anything else, so
		// the final branch is reached only when a caller passes another ObjectOfClass directly.
		if(o1 instanceof GUIBindingsFeature) {
			return create((GUIBindingsFeature)o1, name1, c2, name2);
		} else if(o1 instanceof GUIComponent) {
			return create((GUIComponent)o1, name1, c2, name2);
		} else {
			throw new AssertionError();
		}
	}
	
	@Deprecated
	public static GUIComponentBinding create(GUIBindingsFeature f1, String s1, GUIComponent c2, String s2) {
		GUIComponentBinding binding = new GUIComponentBinding();

		// The source owner has to be set before setSourcePin, and destComponent before setDestPin,
		// because each setter looks the pin up through that end. The binding object already exists
		// by the time a bad name throws.
		binding.ownerFeature.set(f1);
		binding.setSourcePin(s1);
		binding.destComponent.set(c2);
		binding.setDestPin(s2);

		return binding;
	}

	@Deprecated
	public static GUIComponentBinding create(GUIComponent c1, String s1, GUIComponent c2, String s2) {
		GUIComponentBinding binding = new GUIComponentBinding();

		binding.sourceComponent.set(c1);
		binding.setSourcePin(s1);
		binding.destComponent.set(c2);
		binding.setDestPin(s2);

		return binding;
	}

	public ComponentBindingInfo createInfo() {
		ComponentBindingInfo bindingInfo = new ComponentBindingInfo();

		// Both pins are resolved again here, so a binding whose ends were never set cannot produce
		// its info. placeOfCreation is null unless debug mode was on when the binding was built.
		bindingInfo.sourceSlot = GUIComponent.translatePinName(getSourcePin());
		bindingInfo.destSlot = GUIComponent.translatePinName(getDestPin());
		bindingInfo.dest = DescrFactory.instance().createDescr(destComponent.val());
		bindingInfo.placeOfCreation = placeOfCreation;

		return bindingInfo;
	}

}
