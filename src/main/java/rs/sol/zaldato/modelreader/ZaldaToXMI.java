/*
 * Builds a fixed in-memory model tree and registers its root with the repository. The tree is a
 * chain of nested packages rs, sol, ZaldaTo, server and BuiltInDomains (stereotype "domain").
 * BuiltInDomains holds two subpackages: Common, with one abstract class, and BuiltInDataTypes,
 * with thirteen primitive types. The private helpers set each element's attributes and link it to
 * its owner in both directions: the owner's packaged-element list and the element's
 * back-reference. Each call to read builds new objects and adds another root to the repository.
 */
package rs.sol.zaldato.modelreader;

import rs.sol.zaldato.server.uml.concepts.reflection.ZaldaToClass;
import rs.sol.zaldato.server.uml.concepts.reflection.ZaldaToPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.ZaldaToPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;

public class ZaldaToXMI implements ICustomModelReader{

	@Override
	public void read() {
		// Each package gets its name and public visibility before it is linked to its parent, so
		// the tree is built strictly top-down from rs.
		ZaldaToPackage rs = new ZaldaToPackage();
		setNameAndVisibility(rs, "rs", VisibilityKind.v_public);
		ZaldaToPackage sol = new ZaldaToPackage();
		setNameAndVisibility(sol, "sol", VisibilityKind.v_public);
		linkParentChildPackage(rs, sol);
		ZaldaToPackage zaldato = new ZaldaToPackage();
		setNameAndVisibility(zaldato, "ZaldaTo", VisibilityKind.v_public);
		linkParentChildPackage(sol, zaldato);
		ZaldaToPackage server = new ZaldaToPackage();
		setNameAndVisibility(server, "server", VisibilityKind.v_public);
		linkParentChildPackage(zaldato, server);
		ZaldaToPackage builtInDomains = new ZaldaToPackage();
		setNameAndVisibility(builtInDomains, "BuiltInDomains", VisibilityKind.v_public);
		// BuiltInDomains is the only package given a stereotype here, because setNameAndVisibility
		// does not set one.
		builtInDomains.setStereotype("domain");
		linkParentChildPackage(server, builtInDomains);
		ZaldaToPackage builtInDataTypes = new ZaldaToPackage();
		setNameAndVisibility(builtInDataTypes, "BuiltInDataTypes", VisibilityKind.v_public);
		linkParentChildPackage(builtInDomains, builtInDataTypes);
		ZaldaToPackage common = new ZaldaToPackage();
		setNameAndVisibility(common, "Common", VisibilityKind.v_public);
		linkParentChildPackage(builtInDomains, common);
		// ObjectOfClass is the only class built here. It is abstract with an empty stereotype, and
		// the helper also marks it as neither an interface nor an exception.
		ZaldaToClass objectOfClass = new ZaldaToClass();
		setRegularClassFeatures(objectOfClass, "ObjectOfClass", "", VisibilityKind.v_public, true);
		linkPackageClass(common,objectOfClass);
		// Every primitive type below gets the stereotype "dataType" and public visibility, and is
		// placed in BuiltInDataTypes.
		ZaldaToPrimitiveType text = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(text, "Text", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, text);
		ZaldaToPrimitiveType boolean1 = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(boolean1, "Boolean", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, boolean1);
		ZaldaToPrimitiveType color = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(color, "Color", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, color);
		ZaldaToPrimitiveType currency = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(currency, "Currency", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, currency);
		ZaldaToPrimitiveType date = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(date, "Date", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, date);
		ZaldaToPrimitiveType dateTime = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(dateTime, "DateTime", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, dateTime);
		ZaldaToPrimitiveType file = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(file, "File", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, file);
		ZaldaToPrimitiveType font = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(font, "Font", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, font);
		ZaldaToPrimitiveType integer = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(integer, "Integer", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, integer);
		ZaldaToPrimitiveType picture = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(picture, "Picture", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, picture);
		// Picture becomes a subtype of File. Both sides of the generalization are recorded by
		// hand, so adding only one side leaves the hierarchy navigable in only one direction.
		picture.getDirectParents().add(file);
		file.getDirectChildren().add(picture);
		ZaldaToPrimitiveType real = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(real, "Real", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, real);
		ZaldaToPrimitiveType time = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(time, "Time", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, time);
		ZaldaToPrimitiveType timeInterval = new ZaldaToPrimitiveType();
		setPrimitiveTypeFeatures(timeInterval, "TimeInterval", "dataType", VisibilityKind.v_public);
		linkPackagePrimitiveType(builtInDataTypes, timeInterval);
		
		// Only the root is registered. Every other element is reached from rs through the
		// packaged-element lists built above.
		Repository.getRepository().add(rs);
	}
	
	/**
	 * Sets the name, stereotype, visibility and abstract flag, and always clears the interface and
	 * exception flags, so this helper only builds plain classes.
	 */
	private void setRegularClassFeatures(ZaldaToClass c, String name,String stereotype, VisibilityKind visibility, boolean isAbstract){
		c.setName(name);
		c.setStereotype(stereotype);
		c.setVisibility(visibility);
		c.setAbstract(isAbstract);
		c.setInterface(false);
		c.setException(false);
	}
	
	/**
	 * Primitive types take only a name, a stereotype and a visibility. There are no abstract,
	 * interface or exception flags to set.
	 */
	private void setPrimitiveTypeFeatures(ZaldaToPrimitiveType pt, String name,String stereotype, VisibilityKind visibility){
		pt.setName(name);
		pt.setStereotype(stereotype);
		pt.setVisibility(visibility);
	}
	
	/**
	 * Ownership is stored on both sides so the model can be walked down from the package and up
	 * from the class.
	 */
	private void linkPackageClass(ZaldaToPackage p, ZaldaToClass c){
		c.setOwningPackage(p);
		 p.getPackagedElements().add(c);
	}
	
	/**
	 * Does the same two-way linking as linkPackageClass, but for primitive types.
	 */
	private void linkPackagePrimitiveType(ZaldaToPackage p, ZaldaToPrimitiveType pt){
		pt.setOwningPackage(p);
		p.getPackagedElements().add(pt);
	}
	
	/**
	 * Leaves the stereotype untouched, so callers set it separately when a package needs one.
	 */
	private void setNameAndVisibility(ZaldaToPackage p, String name, VisibilityKind visibility){
		p.setName(name);
		p.setVisibility(visibility);
	}
	
	/**
	 * Nested packages use setNestingPackage for the back-reference, whereas classes and primitive
	 * types use setOwningPackage.
	 */
	private void linkParentChildPackage(ZaldaToPackage parent, ZaldaToPackage child){
		parent.getPackagedElements().add(child);
		child.setNestingPackage(parent);
	}

}
