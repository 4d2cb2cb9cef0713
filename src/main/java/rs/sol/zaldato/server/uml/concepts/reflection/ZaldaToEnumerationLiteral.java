/*
 * Represents one literal of an enumeration in the reflective UML model and lazily creates the
 * runtime value that stands for it. The first call to getInstance looks for the generated Java
 * class of the owning enumeration and asks its static fromString method for the value named by
 * this literal's unqualified name. If that class cannot be loaded, a generic built-in enumeration
 * instance is constructed around this literal instead. Creation happens at most once per literal,
 * through double-checked locking on a volatile field and a lock.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rs.sol.zaldato.server.javaimpl.utils.ExceptionUtility;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToEnumerationLiteral extends _EnumerationLiteral {
    private String name;
    private String stereotype;
    private VisibilityKind visibility;
    private IEnumeration enumeration;
    private TaggedValues taggedValues;
    /**
     * Volatile so a thread that sees a non-null value outside the lock also sees the fully
     * constructed instance.
     */
    private volatile IEnumerationInstance instance;
    /**
     * Serialises the one-time creation in getInstance; it is used only there.
     */
    private final Lock lock = new ReentrantLock();

    public void setName(String name) {
        this.name = name;
    }

    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }

    public void setVisibility(VisibilityKind visibility) {
        this.visibility = visibility;
    }

    public void setEnumeration(IEnumeration enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public String toString() {
        return getFQName();
    }

    @Override
    public IEnumeration getEnumeration() throws RequestFailedException {
        return enumeration;
    }

    @Override
    public VisibilityKind getVisibility() throws RequestFailedException {
        return visibility;
    }

    @Override
    public String getUQName() throws RequestFailedException {
        return name;
    }

    @Override
    public String getStereotypeAsText() throws RequestFailedException {
        return stereotype;
    }

    @Override
    public IMElement getStereotype() throws RequestFailedException {
        throw new RuntimeException("Not Implemented");
    }

    private TaggedValues getTaggedValues(){
        if (taggedValues == null) {
            taggedValues =  new TaggedValues();
        }
        return taggedValues;
    }

    @Override
    public String getTaggedValue(String key) {
        return getTaggedValues().getTaggedValue(key);
    }

    public void setTaggedValue(String key, String value){
        getTaggedValues().setTaggedValue(key, value);
    }

    @Override
    public IEnumerationInstance getInstance() {
        // Reads the volatile field once into a local, so the fast path performs a single volatile
        // read.
        IEnumerationInstance instance = this.instance;
        if (instance == null){
            lock.lock();
            try {
                // Checked again under the lock, because another thread may have created the
                // instance while this one was waiting.
                if ((instance = this.instance) == null) {
                    try {
                        // Calls the static fromString(String) method reflectively with a null
                        // receiver, passing the literal's unqualified name, e.g. a literal named
                        // RED gives fromString("RED"); getEnumeration() must already be set.
                        instance = this.instance = (IEnumerationInstance)Class.forName(getEnumeration().getJavaClassName())
                                .getDeclaredMethod("fromString", String.class)
                                .invoke(null, getUQName());
                    } catch (ClassNotFoundException e) {
                        // No generated enumeration class; fall back to the generic built-in enumeration instance
                        instance = this.instance = (IEnumerationInstance) Class.forName(JavaReflectionUtils.javaClassNameForUMLClassName
                                ("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfEnumeration"))
                                .getDeclaredConstructor(IEnumerationLiteral.class)
                                .newInstance(this);
                    }
                }
            } catch (Exception e) {
                // Any other reflective failure, including one from the fallback constructor, is
                // handed to ExceptionUtility.throwUnchecked instead of being declared.
                ExceptionUtility.throwUnchecked(e);
            } finally {
                // Released in finally, so a failed creation does not leave the lock held and block
                // later callers.
                lock.unlock();
            }
        }
        // Returns the local copy, which holds the value read or created above without a further
        // volatile read.
        return instance;
    }
}
