/*
 * Keeps one node of a tree view in step with a server-side element and its subnodes. Each
 * controller wraps an ElementController for its own element and a NodeWidget, and builds child
 * controllers recursively through the tree's createChildItem. Dynamic-leaf subnodes are kept only
 * as descriptors behind a placeholder widget until expand sends a read request; other subnodes are
 * built at once. Notifications from the Notifier patch the children in place. When an index,
 * descriptor or slot version disagrees, the node signs out and re-reads its subnodes, and the
 * success callback rebuilds the children and signs in again.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.info.ComponentBindingInfo;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info.element.SubnodesInfo;
import rs.sol.zaldato.client.common.notifications.AddNotification;
import rs.sol.zaldato.client.common.notifications.ClearNotification;
import rs.sol.zaldato.client.common.notifications.DeleteNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.notifications.ReadSlotNotification;
import rs.sol.zaldato.client.common.notifications.RemoveNotification;
import rs.sol.zaldato.client.common.notifications.SetNotification;
import rs.sol.zaldato.client.common.requests.ReadSubnodesRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.ElementWidget;
import rs.sol.zaldato.client.guiruntime.view.NodeWidget;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class TreeItemController extends Controller
{

   /**
    * Cleared after a failed subnode read; while it is false, every notification except a deletion
    * starts another read instead of being applied, and a successful read sets it back.
    */
   protected boolean ok = true;
   /**
    * Set only when a deletion arrives from another session; the controller is not destroyed by it.
    */
   protected boolean myElementDeleted = false;
   /**
    * For dynamic-leaf subnodes, holds the descriptors of children that are not built yet; its
    * emptiness decides whether the placeholder subnode is shown.
    */
   public List<Descr> subnodesDescrList = new ArrayList<Descr> ();

   /**
    * destroy nulls myTree, so the null check also reports a node that was destroyed through that
    * path.
    */
   @Override
   public boolean isDestroyed ()
   {
      if (destroyed)
         return true;
      if (myTree == null)
         return true;
      if (myTree.isDestroyed ())
         return true;
      return false;
   }

   /**
    * Chooses which subnode set getSubnodes returns and where a re-read result is stored; every
    * child is created with the same value.
    */
   public Descr contextDescr;

   /**
    * When false, update ignores every notification except a deletion.
    */
   public boolean haveSubElements;

   public TreeItemController parent;

   public boolean isElementDeleted ()
   {
      return myElementDeleted;
   }

   /**
    * myTree is assigned first, before the ElementController that receives it is built; signIn runs
    * last because it reads contextDescr, which is assigned above it.
    */
   public TreeItemController (TreeController treeController, ElementInfo info,
         final Descr contextDescr, final boolean haveSubElements, boolean root,
         TreeItemController parent)
   {
      myTree = treeController;
      constructor (info);
      this.contextDescr = contextDescr;
      this.haveSubElements = haveSubElements;
      this.parent = parent;
      element = new ElementController (info, contextDescr, true, root, myTree);
      ((NodeWidget) myRepresentative).setContainingWidget ((ElementWidget) element
            .getRepresentative ());
      signIn ();
   }

   /**
    * Drops the current children without a selection-change call, then rebuilds. A dynamic leaf
    * only stores descriptors and adds a placeholder if there are any. Otherwise each ElementInfo
    * becomes a child that is appended to subElements and to the widget in the same order, so the
    * indexes in later notifications point at the same child in both.
    */
   public void buildSubtree (boolean childrenAreRootElements)
   {
      removeSubElementsWithoutChangeSelection ();
      ElementInfo infoo = (ElementInfo) myInfo;
      SubnodesInfo subInfo = infoo.getSubnodes (contextDescr);
      if (subInfo != null)
      {
         if (subInfo.isDynamicLeaf)
         {
            subnodesDescrList = subInfo.getValueDescrs ();
            if (subnodesDescrList.size () > 0)
            {
               ((NodeWidget) myRepresentative)
                     .addSubnode (widgetFactory
                           .makeDummyNodeWidget (ZaldatoClientMessages
                                 .get ("Common.readingSubnodes")));
            }
         }
         else
         {
            for (ElementInfo subnodeInfo : subInfo.getValues ())
            {
               TreeItemController childController = myTree.createChildItem (myTree,
                     subnodeInfo, contextDescr, true, childrenAreRootElements,
                     this);
               subElements.add (childController);
               ((NodeWidget) myRepresentative)
                     .addSubnode ((NodeWidget) childController.getRepresentative ());
               childController.buildSubtree (childrenAreRootElements);
            }
         }
      }
   }

   /**
    * Depth-first search by primary descriptor, checking this node before its children; returns the
    * first match, or null.
    */
   public TreeItemController getTreeItemController (Descr elementDescr)
   {
      if (element.getPrimaryDescriptor ().equals (elementDescr))
         return this;

      for (TreeItemController childCOntroller : subElements)
      {
         TreeItemController subresult = childCOntroller
               .getTreeItemController (elementDescr);
         if (subresult != null)
            return subresult;
      }

      return null;
   }

   /**
    * Only dynamic leaves send a read; the counter is incremented first, so a callback carrying an
    * older index is ignored.
    */
   public void expand ()
   {
      ElementInfo infoo = (ElementInfo) myInfo;
      SubnodesInfo subInfo = infoo.getSubnodes (contextDescr);
      if (subInfo != null && subInfo.isDynamicLeaf)
      {
         Controller.requestBuffer.addRequest(new ReadSubnodesRequest(
               (ClassInstanceDescr) myTree.getComponentDescriptor (),
               infoo.primaryDescr), this, ++currentReadSubnodesRequestIndex);
         ((SpinningWaitWidget) myRepresentative).openSpinningWait ();
      }
   }

   /**
    * Registers for the subnodes slot, when this context has subnodes, and for the element's own
    * descriptor; signOut undoes the same two registrations, and both do nothing without info.
    */
   @Override
   public void signIn ()
   {
      ElementInfo infoo = (ElementInfo) myInfo;
      if (infoo == null)
         return;
      if (infoo.getSubnodes (contextDescr) != null)
         Notifier.Instance ().signIn (infoo.getSubnodes (contextDescr)
               .getDescr (), this);
      Notifier.Instance ().signIn (infoo.primaryDescr, this);
   }

   @Override
   public void signOut ()
   {
      ElementInfo infoo = (ElementInfo) myInfo;
      if (infoo == null)
         return;
      if (infoo.getSubnodes (contextDescr) != null)
         Notifier.Instance ().signOut (infoo.getSubnodes (contextDescr)
               .getDescr (), this);
      Notifier.Instance ().signOut (infoo.primaryDescr, this);
   }

   @Override
   protected Widget createRepresentative ()
   {
      Widget myRepresentative = widgetFactory.makeNodeWidget ();
      myRepresentative.setController (this);
      return myRepresentative;
   }

   /**
    * Children are destroyed before this node's links are cleared, so they can still reach the tree
    * while they tear down.
    */
   @Override
   public void destroy ()
   {
      if (destroyed)
         return;
      for (TreeItemController controller : subElements)
         controller.destroy ();
      super.destroy ();
      myTree = null;
      element.destroy ();
      element = null;
      subElements.clear ();
      parent = null;
   }

   /**
    * Child controllers in display order; position i matches the i-th subnode widget.
    */
   public List<TreeItemController> subElements = new ArrayList<TreeItemController> ();

   public ElementController element;

   public TreeController myTree;

   @Override
   @SuppressWarnings ("unchecked")
   public void update (Notification notification)
   {
      // Deletion is checked before haveSubElements, so it is recorded on every node.
      if (notification instanceof DeleteNotification)
      {
         if (((DeleteNotification) notification).deletedInOtherSession)
            myElementDeleted = true;
         return;
      }
      if (!haveSubElements)
         return;
      if (!ok)
      {
         readSubnodes ();
         return;
      }
      ElementInfo infoo = (ElementInfo) myInfo;
      SubnodesInfo subInfo = infoo.getSubnodes (contextDescr);
      if (subInfo != null && subInfo.isDynamicLeaf)
         updateMeBeingDynamic (notification);
      else if (notification.isForSlot ())
      {
         // A slot read result is used only when it is non-empty, carries infos and matches the
         // tree's context; any other result starts a new read.
         if (notification instanceof ReadSlotNotification)
         {
            ReadSlotNotification rsn = (ReadSlotNotification) notification;
            if (rsn.isEmpty ())
            {
               readSubnodes ();
               return;
            }
            if (!rsn.asInfo || !rsn.contextDescr.equals(myTree.getContextDescriptor ()))
            {
               readSubnodes ();
               return;
            }
            // The values are stored as the element's subnodes for this context so that
            // buildSubtree reads them back.
            SubnodesInfo subStructInfo = new SubnodesInfo ((SlotDescr) rsn.descr,
                  rsn.valuesAsInfo);
            ElementInfo newInfo = (ElementInfo) myInfo;
            newInfo.put (contextDescr, "Subnodes", subStructInfo);
            buildSubtree (true);
         }
         else
         {
            // A negative result drops the notification, 0 or 1 lets it apply, and any other value
            // makes the node sign out and re-read the whole subnode list.
            long tes = Notifier.checkSlotVersion ((SlotDescr) notification.descr, 
                  notification.getNotificationSequenceId ());
            if (tes < 0)
               return;
            if (tes != 0 && tes != 1)
            {
               signOut ();
               readSubnodes ();
               return;
            }
            if (notification instanceof AddNotification)
            {
               int index = ((AddNotification) notification).index;
               // An add may target index size, which appends; with 3 children, indexes 0 to 3 are
               // accepted and anything else forces a re-read.
               if (index < 0 || index > subElements.size ())
               {
                  readSubnodes ();
                  return;
               }
               TreeItemController childController = myTree.createChildItem (
                     myTree, ((AddNotification) notification).info,
                     contextDescr, true, true, this);
               subElements.add (index, childController);
               ((NodeWidget) myRepresentative).addSubnode (index,
                     (NodeWidget) childController.getRepresentative ());
               childController.buildSubtree (true);
            }
            else if (notification instanceof ClearNotification)
            {
               removeSubElements ();
            }
            else if (notification instanceof RemoveNotification)
            {
               int index = ((RemoveNotification) notification).index;
               // A remove needs an index from 0 to size-1 and a child there whose descriptor
               // equals removedDescr; with 3 children, index 3 or a different descriptor forces a
               // re-read.
               if (index < 0 || index >= subElements.size ())
               {
                  readSubnodes ();
                  return;
               }
               Descr descrToRemove = ((RemoveNotification) notification).removedDescr;
               ElementController ec = subElements.get (index).element;
               if (ec.getPrimaryDescriptor ().equals (descrToRemove))
                  removeElementByIndex (index);
               else
                  readSubnodes ();
            }
            else if (notification instanceof SetNotification)
            {
               // A set replaces every child; unlike removeSubElements, this path neither unselects
               // them nor reports a selection change.
               for (TreeItemController controller : subElements)
                  controller.destroy ();
               subElements.clear ();
               ((NodeWidget) myRepresentative).removeSubnodes ();
               for (ElementInfo cinfo : ((SetNotification) notification).infos)
               {
                  TreeItemController childController = myTree.createChildItem (
                        myTree, cinfo, contextDescr, true, true, this);
                  subElements.add (childController);
                  ((NodeWidget) myRepresentative)
                        .addSubnode ((NodeWidget) childController.getRepresentative ());
                  childController.buildSubtree (true);
               }
            }
         }
      }
      else
      {
         // Additions and removals not to slots of this element, but somewhere
         // below
         if (notification instanceof AddNotification)
         {
            {
               // The index is not used here; the new child is always appended at the end.
               TreeItemController childController = myTree.createChildItem (
                     myTree, ((AddNotification) notification).info,
                     contextDescr, true, true, this);
               subElements.add (childController);
               ((NodeWidget) myRepresentative)
                     .addSubnode ((NodeWidget) childController.getRepresentative ());
               childController.buildSubtree (true);
            }
         }
         else if (notification instanceof RemoveNotification)
         {
            // Finds the child by descriptor instead of index; a null descriptor or no match leaves
            // the children unchanged, with no re-read.
            Descr descrToRemove = ((RemoveNotification) notification).removedDescr;
            if (descrToRemove == null)
               return;
            TreeItemController toRemove = null;
            for (TreeItemController c : subElements)
            {
               ElementController ec = c.element;
               if (descrToRemove.equals (ec.getPrimaryDescriptor ()))
               {
                  toRemove = c;
                  break;
               }
            }
            if (toRemove != null)
               removeElement (toRemove);
         }
      }
   }

   /**
    * Tracks only the descriptor list of a dynamic leaf. Index -1 means append on add and
    * remove-by-descriptor on remove. The placeholder is added when an add makes the list size 1
    * and removed when a remove empties it. For example, removing index 0 from [a] leaves size 0,
    * so the placeholder goes.
    */
   @SuppressWarnings ("unchecked")
   protected void updateMeBeingDynamic (Notification notification)
   {
      if (notification instanceof AddNotification)
      {
         int index = ((AddNotification) notification).index;
         // Accepts -1 to size; with 2 descriptors, -1, 0, 1 and 2 pass and anything else is
         // dropped without a re-read.
         if (index < -1 || index > subnodesDescrList.size ())
            return;
         Descr addDescr =  ((AddNotification) notification).info.primaryDescr;
         if (index == -1)
            subnodesDescrList.add (addDescr);
         else
            subnodesDescrList.add (index, addDescr);
         if (subnodesDescrList.size () == 1)
         {
            ((NodeWidget) myRepresentative)
                  .addSubnode (widgetFactory
                        .makeDummyNodeWidget (ZaldatoClientMessages
                              .get ("Common.readingSubnodes")));
         }
      }
      else if (notification instanceof ClearNotification)
      {
         subnodesDescrList.clear ();
         ((NodeWidget) myRepresentative)
            .removeSubnode (((NodeWidget) myRepresentative).getDummySubnode ());            
      }
      else if (notification instanceof RemoveNotification)
      {
         int index = ((RemoveNotification) notification).index;
         // Accepts -1 to size-1; with 2 descriptors, -1, 0 and 1 pass and 2 is dropped.
         if (index < -1 || index >= subnodesDescrList.size ())
            return;
         if (index == -1)
         {
            Descr descrToRemove = ((RemoveNotification) notification).removedDescr;
            subnodesDescrList.remove (descrToRemove);
         }
         else
            subnodesDescrList.remove (index);
         if (subnodesDescrList.size () == 0)
         {
            ((NodeWidget) myRepresentative)
            .removeSubnode (((NodeWidget) myRepresentative).getDummySubnode ());            
         }
      }
      else if (notification instanceof SetNotification)
      {
         subnodesDescrList.clear ();
         for (ElementInfo cinfo : ((SetNotification) notification).infos)
            subnodesDescrList.add (cinfo.primaryDescr);
         if (subnodesDescrList.size () > 0)
         {
            ((NodeWidget) myRepresentative)
                  .addSubnode (widgetFactory
                        .makeDummyNodeWidget (ZaldatoClientMessages
                              .get ("Common.readingSubnodes")));
         }
      }
   }

   /**
    * Tree items contribute no bindings of their own.
    */
   @Override
   protected List<ComponentBindingInfo> getBindingInfo ()
   {
      return new ArrayList<ComponentBindingInfo> ();
   }

   /**
    * Every descendant's element is bound to the application root controller; rt is only passed
    * down the recursion.
    */
   public void connectSubItemsViaBinding (ComponentController rt)
   {
      for (TreeItemController tic : subElements)
      {
         tic.element.connectViaBinding (ZaldaToApplication.rootController);
         tic.connectSubItemsViaBinding (rt);
      }
   }

   /**
    * Same as the variant below, and also tells the tree that its selection changed.
    */
   protected void removeSubElements ()
   {
      removeSubElementsWithoutChangeSelection ();
      myTree.selectionChanged ();
   }

   /**
    * Descendants are unselected before they are destroyed, so the tree selection keeps no
    * destroyed elements.
    */
   protected void removeSubElementsWithoutChangeSelection ()
   {
      unselectAllSubItems ();
      for (TreeItemController controller : subElements)
         controller.destroy ();
      subElements.clear ();
      ((NodeWidget) myRepresentative).removeSubnodes ();
   }

   /**
    * Unselects before destroying and reports the selection change only after the widget and list
    * entry are gone.
    */
   protected void removeElement (TreeItemController controller)
   {
      myTree.unselectController (controller.element);
      subElements.remove (controller);
      ((NodeWidget) myRepresentative).removeSubnode (
            (NodeWidget) controller
                  .getRepresentative ());
      controller.destroy ();
      myTree.selectionChanged ();
   }

   /**
    * An index outside the list only logs an error and changes nothing.
    */
   protected void removeElementByIndex (int index)
   {
      if (index >= 0 && index < subElements.size ())
      {
         TreeItemController controller = subElements.get (index);
         myTree.unselectController (controller.element);
         subElements.remove (index);
         ((NodeWidget) myRepresentative).removeSubnode (index);
         controller.destroy ();
         myTree.selectionChanged ();
         ZaldaToApplication.log (Severity.DEBUG,
               "Removing by index... Controller: " + this.getClass ().getName ());
      }
      else
         ZaldaToApplication.log (Severity.ERROR, 
               "TreeItemController: index out of bounds!");   
   }

   /**
    * Same depth-first search as the descriptor version, but matches the ElementController by
    * equals.
    */
   protected TreeItemController getTreeItemController (ElementController eControl)
   {
      if (element.equals (eControl))
         return this;

      for (TreeItemController childCOntroller : subElements)
      {
         TreeItemController subresult = childCOntroller
               .getTreeItemController (eControl);
         if (subresult != null)
            return subresult;
      }

      return null;
   }

   /**
    * Selects every descendant at any depth, but not this node itself.
    */
   public void selectAllSubItems ()
   {
      for (TreeItemController subController : subElements)
      {
         myTree.selectController (subController.element);
         subController.selectAllSubItems ();
      }
   }

   public void unselectAllSubItems ()
   {
      for (TreeItemController subController : subElements)
      {
         myTree.unselectController (subController.element);
         subController.unselectAllSubItems ();
      }
   }

   /**
    * Selects this node if its descriptor appears anywhere in descPath, not only at the end, then
    * recurses into every child. As a result, every matching node in the subtree is selected; null
    * entries are skipped.
    */
   public void setSelection (List<Descr> descPath)
   {
      if (descPath == null)
         return;
      for (Descr d : descPath)
         if (d != null && d.equals (element.getPrimaryDescriptor ()))
         {
            myTree.selectController (element);
            break;
         }
      for (TreeItemController subItem : subElements)
         subItem.setSelection (descPath);
   }

   /**
    * Incremented before each subnode read, so the latest request always has the highest index.
    */
   public int currentReadSubnodesRequestIndex = 0;

   /**
    * Signs out first so that notifications arriving during the read are not applied to children
    * that are about to be replaced. When this context has no subnodes, it only signs out.
    */
   private void readSubnodes ()
   {
      signOut ();
      ElementInfo infoo = (ElementInfo) myInfo;
      SubnodesInfo subInfo = infoo.getSubnodes (contextDescr);
      if (subInfo != null)
      {
         Controller.requestBuffer.addRequest(new ReadSubnodesRequest (
               (ClassInstanceDescr) myTree.getComponentDescriptor (),
               infoo.primaryDescr), this, ++currentReadSubnodesRequestIndex);
         ((SpinningWaitWidget) myRepresentative).openSpinningWait ();
      }
   }

   /**
    * Replies to older reads are dropped; if reads 3 and 4 are pending, a late reply to 3 arrives
    * when the counter is 4 and is ignored. The result becomes the subnodes for this context, the
    * children are rebuilt, and the node signs in again.
    */
   @Override
   public void serviceSuccessCallback (Request request, int index, Serializable result)
   {
      if (isDestroyed () || index < currentReadSubnodesRequestIndex)
         return;
      ((SpinningWaitWidget) myRepresentative).closeSpinningWait ();
      ok = true;
      SubnodesInfo subStructInfo = (SubnodesInfo) result;
      ElementInfo newInfo = (ElementInfo) myInfo;
      newInfo.put (contextDescr, "Subnodes", subStructInfo);
      buildSubtree (true);
      signIn ();
   }

   /**
    * Replaces all children with a failure placeholder and clears ok, so the next notification
    * tries the read again.
    */
   @Override
   public void serviceFailureCallback (Request request, int index)
   {
      if (isDestroyed () || index < currentReadSubnodesRequestIndex)
         return;
      ok = false;
      ((SpinningWaitWidget) myRepresentative).closeSpinningWait ();
      for (TreeItemController controller : subElements)
         controller.destroy ();
      subElements.clear ();
      ((NodeWidget) myRepresentative).removeSubnodes ();
      ((NodeWidget) myRepresentative).addSubnode (widgetFactory
            .makeDummyNodeWidget (ZaldatoClientMessages
                  .get ("Common.readingSubnodesFailed")));
   }

   /**
    * The owning tree serves as the component controller, and it is null after destroy.
    */
   @Override
   public ComponentController getComponentController () {
      return myTree;
   }

}
