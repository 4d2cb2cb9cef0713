/*
 * Logic controller base that stores the last Boolean seen on inputs A and B.
 */
package rs.sol.zaldato.client.guiruntime.controller;

public abstract class TwoParametersGateController extends LogicController
{

   public Boolean lastValueOnA;
   public Boolean lastValueOnB;

}
