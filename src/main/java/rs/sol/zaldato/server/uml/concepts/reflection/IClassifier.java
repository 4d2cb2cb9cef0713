/*
 * Defines the reflective view of a classifier: kind checks, generalization queries, lookups of
 * features, properties and attributes, and instance creation. Those lookups appear twice, once
 * grouped under the hierarchy heading and once as owned members under the contents heading, each
 * with whole-list and by-name forms.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.List;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IClassifier extends INamespace, IType {

	/**
	 * Even these yes/no kind checks can fail with RequestFailedException, so callers need a
	 * handler.
	 */
	public boolean isClass() throws RequestFailedException;
	public boolean isDataType() throws RequestFailedException;
	public boolean isAbstract() throws RequestFailedException;

	// Generalizations/hierarchy:
	public List<IClassifier> getDirectParents() throws RequestFailedException;
	public List<IClassifier> getDirectChildren();
	public List<IClassifier> getAllParents() throws RequestFailedException;
	public IClassifier getFirstCommonGeneralizer(IClassifier classifier) throws RequestFailedException;
	public List<IFeature> getAllFeatures() throws RequestFailedException;
	/**
	 * Plural name lookups return lists, so one name can match several features.
	 */
	public List<IFeature> getFeatures(String name) throws RequestFailedException;
	public List<IProperty> getAllProperties() throws RequestFailedException;
	public List<IProperty> getProperties(String name) throws RequestFailedException;
	/**
	 * Unlike getProperties(String), this single-result lookup declares no checked exception, as do
	 * getDirectChildren and getJavaClassName.
	 */
	public IProperty getProperty(String name);
	public List<IProperty> getAllAttributes() throws RequestFailedException;
	public List<IProperty> getAttributes(String name) throws RequestFailedException;

	// Contents:
	public List<IFeature> getOwnedFeatures() throws RequestFailedException;
	public List<IFeature> getOwnedFeatures(String name) throws RequestFailedException;
	public List<IProperty> getOwnedProperties() throws RequestFailedException;
	public IProperty getOwnedProperty(String name) throws RequestFailedException;
	public List<IProperty> getOwnedAttributes() throws RequestFailedException;
	public IProperty getOwnedAttribute(String name) throws RequestFailedException;

	// Instances:
	public IClassifierInstance createInstance() throws ActionExecutionFailedException;

	public String getJavaClassName();
}
