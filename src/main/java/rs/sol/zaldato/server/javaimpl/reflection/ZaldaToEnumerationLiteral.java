/*
 * Represents one literal of a UML enumeration and produces the runtime enumeration instance for
 * it. The name, stereotype, visibility and owning enumeration are set through setters. getInstance
 * then looks up the owning enumeration's Java class and builds the instance once, sharing it
 * across threads. setEnumeration must therefore be called before getInstance.
 */
package rs.sol.zaldato.server.javaimpl.reflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rs.sol.zaldato.server.javaimpl.utils.ExceptionUtility;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.commonimplementation.reflection._EnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToEnumerationLiteral extends _EnumerationLiteral
{         
	public void setName(String name) { this.name = name; }
	private String name;

	public void setStereotype(String sterotype) { this.stereotype = sterotype; }
	private String stereotype;

	public void setVisibility(VisibilityKind visibility) { this.visibility = visibility; }
	private VisibilityKind visibility;

	public void setEnumeration(IEnumeration enumeration)
	{
		this.enumeration = enumeration;
	}
	private IEnumeration enumeration;

	public ZaldaToEnumerationLiteral()
	{
	}
	

	@Override
	public String toString()
	{
		return this.getFQName();
	}

	@Override
	public IEnumeration getEnumeration()
		throws RequestFailedException
	{
		return enumeration;
	}

	@Override
	public VisibilityKind getVisibility()
		throws RequestFailedException
	{
		return visibility;
	}

	@Override
	public String getUQName()
		throws RequestFailedException
	{
		return name;
	}

	@Override
	public String getStereotypeAsText()
		throws RequestFailedException
	{
		return stereotype;
	}

	@Override
	public IMElement getStereotype()
		throws RequestFailedException
	{
		throw new RuntimeException("Not Implemented");
	}

	private TaggedValues taggedValues;
	private TaggedValues getTaggedValues() {
		if (taggedValues == null) {
			taggedValues = new TaggedValues();
		}
		return taggedValues;
	}

	@Override
	public String getTaggedValue(String tag)
	{
		return getTaggedValues().getTaggedValue(tag);
	}

	public void setTaggedValue(String tag, String value)
	{
		getTaggedValues().setTaggedValue(tag, value);
	}
	
	/**
	 * Published through a volatile field, so a thread that sees it non-null also sees a fully
	 * built instance; the lock serialises the first creation.
	 */
	private volatile IEnumerationInstance instance;
	private final Lock lock = new ReentrantLock();
	
	@Override
	public IEnumerationInstance getInstance() {
		// Double-checked creation: a non-null instance is returned without locking. Under the lock
		// the field is read again, so two threads racing on the first call create only one
		// instance.
		IEnumerationInstance result = instance;
		if (result == null) {
			lock.lock();
			try {
				if ((result = instance) == null) {
					try {
						Class<?> cls = Class.forName(getEnumeration().getJavaClassName());
						// The generated enumeration class must offer a static fromString(String).
						// It receives the literal's unqualified name, so a literal named RED
						// yields fromString("RED").
						Method m = cls.getDeclaredMethod("fromString", String.class);
						result = instance = (IEnumerationInstance) m.invoke(null, getUQName()); 
					} catch (ClassNotFoundException e) {
						// No generated enumeration class: fall back to the generic enumeration instance
						Class<?> cls = Class.forName(JavaReflectionUtils.javaClassNameForUMLClassName("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfEnumeration"));
						// The generic instance is built through a constructor that takes the
						// literal itself; if this class cannot be loaded either, the outer catch
						// handles it.
						Constructor<?> constructor = cls.getDeclaredConstructor(IEnumerationLiteral.class);
						result = instance = (IEnumerationInstance) constructor.newInstance(this);
					} 
				}
			} catch(Exception e) {
				// Reflection failures, such as a missing fromString method or constructor, land
				// here and are handed to ExceptionUtility.throwUnchecked. The finally block
				// releases the lock on every path.
				ExceptionUtility.throwUnchecked(e);
			} finally {
				lock.unlock();
			}
		}
		return result;
	}
	

}
