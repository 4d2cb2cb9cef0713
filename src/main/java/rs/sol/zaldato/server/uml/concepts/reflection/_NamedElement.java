package rs.sol.zaldato.server.uml.concepts.reflection;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/**
 * Abstract class for a boilerplate-code for OpenTool-specific meta-classes in the reflective layer.
 */
public abstract class _NamedElement implements INamedElement {

   /**
    * Compose a qualified name (FQ Name)
    */
   public static String getQualifiedName( INamespace namespace, String unqualifiedName) {
	   // A null namespace, or a namespace whose qualified name is empty, leaves the name
	   // unqualified. For example, namespace "A::B" and name "C" give "A::B::C", while no
	   // namespace gives "C".
	   String qualifier = (null!=namespace)? namespace.getFQName(): null;
	   if (null!=qualifier && qualifier.length()>0) 
		 return qualifier + "::" + unqualifiedName;
	   else
		 return unqualifiedName;
   }
   /* -----------------------------------------------------------------------------------
    * ------------------------ 3. Relationships ------------------------------------------
    */
   
   @Override
   public String getFQName() throws RequestFailedException {
      return _NamedElement.getQualifiedName(getNamespace(),getUQName());
   }   
}
