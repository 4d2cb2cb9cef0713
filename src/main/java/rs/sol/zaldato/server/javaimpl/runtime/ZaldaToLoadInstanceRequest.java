/*
 * Names the classifier, and optionally the object ID, of an instance to load. Only the classifier
 * constructor opens an isolated constrained group through the core actions, rethrowing any failure
 * as RuntimeException; the other constructor resolves the classifier by name from the repository
 * and stores the ID.
 */
package rs.sol.zaldato.server.javaimpl.runtime;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.actions.CoreActionsFactory;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ZaldaToLoadInstanceRequest
{
  IClassifier myClsf;
  IObjectID instId;

  public ZaldaToLoadInstanceRequest(IClassifier ic)
  {
    try {
      CoreActionsFactory.getInstance().getCoreActions().openIsolatedConstrainedGroup();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    myClsf = ic;
  }

  public ZaldaToLoadInstanceRequest(IObjectID id, String classifierName)
  {
    myClsf = Repository.getRepository().findClassByName(classifierName);
    instId = id;
  }

  public IClassifier getClassifier()
  {
    return myClsf;
  }

}
