/*
 * Drives a command component: it collects two positional parameters and a map of named parameters
 * from incoming binding slots, then either asks the server to check the command's preconditions or
 * executes the command, depending on performImmediately. A click asks for confirmation when
 * required, disables the widget, queues an ExecuteCommandRequest inside a sending transaction and
 * emits slot "14". The request buffer later calls serviceSuccessCallback or
 * serviceFailureCallback, which restore the widget from the enabled flag and fan the result out
 * through bindings. firstParam, secondParam and parameters are shared by the slot handlers and the
 * request builders, so each request carries whatever values had arrived by the time it was built.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import com.google.gwt.user.client.Window;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.client.FineTuning;
import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.CommandCommitFailedException;
import rs.sol.zaldato.client.common.CommandPreconditionsException;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.CommandComponentInfo;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.PerformImmediatelyInfo;
import rs.sol.zaldato.client.common.requests.CheckCommandPreconditionsRequest;
import rs.sol.zaldato.client.common.requests.CommandExecutionResult;
import rs.sol.zaldato.client.common.requests.ExecuteCommandRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.view.ConfirmationWidget;
import rs.sol.zaldato.client.guiruntime.view.EnableDisableWidget;
import rs.sol.zaldato.client.guiruntime.view.HasTooltipWidget;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;

public abstract class CommandController extends ComponentController
{
	protected Serializable firstParam;
	protected Serializable secondParam;

	protected CommandComponentInfo getInfo()
	{
		// The cast assumes constructor was given a CommandComponentInfo; any other Info type makes
		// every caller of getInfo throw ClassCastException.
		return (CommandComponentInfo) myInfo;
	}

	@Override
	public void constructor(Info info)
	{
		super.constructor(info);
		// When the info already carries a preconditions verdict, it is applied at construction
		// from preconditionsSatisfied and preconditionsMessage, with no request sent.
		if (FineTuning.getCheckPreconditions() && getInfo().commandDescr != null
				&& getInfo().performImmediately == PerformImmediatelyInfo.CHECK_PRECONDITIONS)
			setPreconditionsCheckSuccess(getInfo().preconditionsSatisfied, getInfo().preconditionsMessage);
	}

	/**
	 * Holds every slot that reaches handlePARAMS_COMMAND_COMPONENT_I other than "z" and "10",
	 * keyed by slot name; a slot that arrives again overwrites its earlier value.
	 */
	protected Map<String, Serializable> parameters = new HashMap<String, Serializable>();

	public void executeCommand()
	{
		// Without a commandDescr nothing is queued and the widget is left as it is.
		if (getInfo().commandDescr != null)
		{
			// The widget stays disabled while the request is outstanding; each callback path
			// re-enables it from the enabled flag.
			if (myRepresentative != null)
				((EnableDisableWidget) myRepresentative).enable(false);
			Controller.requestBuffer.addRequest(new ExecuteCommandRequest((ClassInstanceDescr) getInfo().commandDescr,
					firstParam, secondParam, parameters), this, Properties.IRRELEVANT_REQUEST_INDEX);
		}
	}

	public boolean isConfirmed()
	{
		// Returns true when no confirmation is configured; otherwise returns the answer the
		// widget's confirm dialog gives for confirmationMessage.
		boolean toConfirm = ((CommandComponentInfo) myInfo).confirmationRequired;
		if (toConfirm)
		{
			if (!toConfirm
					|| !((ConfirmationWidget) myRepresentative).confirm(((CommandComponentInfo) myInfo).confirmationMessage))
				return false;
		}
		return true;

	}

	public void setPreconditionsCheckSuccess(boolean success, String message)
	{
		((EnableDisableWidget) myRepresentative).enable(success && enabled);
		if (success)
			((HasTooltipWidget) myRepresentative).setTooltip(getInfo().tooltip);
		else
			((HasTooltipWidget) myRepresentative).setTooltip(message);
	}

	public void click()
	{
		// If the user declines, nothing is queued and no slot fires.
		if (isConfirmed())
		{
			// The transaction is opened before the request is queued and closed after slot "14"
			// fires. On any Throwable it is rolled back, the widget is re-enabled and the stack
			// trace is logged, so the exception never leaves click.
			Controller.openSendingTransaction();
			try
			{
				executeCommand();
				sendViaBinding("14", null);
				Controller.closeSendingTransaction();
			}
			catch (Throwable t)
			{
				if (myRepresentative != null)
					((EnableDisableWidget) myRepresentative).enable(enabled);
				Controller.rollbackSendingTransaction();
				ZaldaToApplication.logStackTrace(this, "click()", t);
			}
		}
	}

	protected void checkPreconditionsExecuteOrNothing()
	{
		// CHECK_PRECONDITIONS queues a check only while FineTuning allows checks. EXECUTE_COMMAND
		// executes at once, and any other mode does nothing. For example, CHECK_PRECONDITIONS with
		// checks switched off fails both tests, so nothing is sent.
		if (getInfo().commandDescr != null)
		{
			if (FineTuning.getCheckPreconditions()
					&& getInfo().performImmediately == PerformImmediatelyInfo.CHECK_PRECONDITIONS)
				Controller.requestBuffer.addRequest(new CheckCommandPreconditionsRequest(
						(ClassInstanceDescr) getInfo().commandDescr, firstParam, secondParam, parameters), this,
						Properties.IRRELEVANT_REQUEST_INDEX);
			else if (getInfo().performImmediately == PerformImmediatelyInfo.EXECUTE_COMMAND)
				executeCommand();
		}
	}

	@Override
	public void serviceSuccessCallback(Request request, int requestIndex, Serializable result)
	{
		// Replies that arrive after the controller is destroyed are dropped without touching the
		// widget.
		if (isDestroyed())
			return;
		if (request instanceof ExecuteCommandRequest)
		{
			if (myRepresentative != null)
				((SpinningWaitWidget) myRepresentative).closeSpinningWait();
			// A precondition failure comes back as the result value, not through the failure
			// callback; the alert shows its message, or a stock text when the message is null or
			// empty.
			if (result instanceof CommandPreconditionsException)
			{
				CommandPreconditionsException cpe = (CommandPreconditionsException) result;
				String message = cpe.getMessage();
				if (message != null && !message.isEmpty())
					Window.alert(message);
				else
					Window.alert(ZaldatoClientMessages.get("Common.commandFailed"));

				if (myRepresentative != null)
					((EnableDisableWidget) myRepresentative).enable(enabled);
				return;
			}

			if (result instanceof CommandCommitFailedException)
			{
				ZaldaToApplication
						.addMessage(ZaldatoClientMessages.get("Common.commandCommitFailed"), 1, 5000);
				if (myRepresentative != null)
					((EnableDisableWidget) myRepresentative).enable(enabled);
				return;
			}
			// Any result type other than the two exceptions, null or CommandExecutionResult would
			// throw ClassCastException here.
			CommandExecutionResult cer = (CommandExecutionResult) result;
			// A null result still fires "12" and "13" with null and logs a warning naming the
			// command's class.
			if (cer == null)
			{
				sendViaBinding("12", null);
				sendViaBinding("13", null);
				ZaldaToApplication.log(Severity.WARNING, "CommandExecutionResult is null! Command class: "
						+ ((ExecuteCommandRequest) request).object.classifier.fqName);
				if (myRepresentative != null)
					((EnableDisableWidget) myRepresentative).enable(enabled);
				return;
			}
			// Each map entry is emitted on the slot named by its key, before "12" and "13" fire.
			if (cer.result != null)
				for (Map.Entry<String, List<Descr>> entry : cer.result.entrySet())
				{
					sendViaBinding(entry.getKey(), entry.getValue());
				}
			sendViaBinding("12", cer.favoriteResult);
			sendViaBinding("13", Utilities.asList(cer.commandInstance));
			if (myRepresentative != null)
				((EnableDisableWidget) myRepresentative).enable(enabled);
		}
		else if (request instanceof CheckCommandPreconditionsRequest)
		{
			// Any result that is not a CommandPreconditionsException counts as success.
			if (result instanceof CommandPreconditionsException)
				setPreconditionsCheckSuccess(false, ((CommandPreconditionsException) result).getMessage());
			else
				setPreconditionsCheckSuccess(true, null);
		}
	}

	@Override
	public void serviceFailureCallback(Request request, int requestIndex)
	{
		if (isDestroyed())
			return;
		// A transport failure shows no message; it only closes the spinner and restores the
		// widget.
		if (request instanceof ExecuteCommandRequest)
		{
			if (myRepresentative != null)
			{
				((SpinningWaitWidget) myRepresentative).closeSpinningWait();
				((EnableDisableWidget) myRepresentative).enable(enabled);
			}
		}
		else if (request instanceof CheckCommandPreconditionsRequest)
		{
			if (myRepresentative != null)
				((EnableDisableWidget) myRepresentative).enable(enabled);
		}
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message)
	{
		// Base handlers run first, then this class's handlers in order.
		// handlePARAMS_COMMAND_COMPONENT_I always returns true, so any slot no earlier handler
		// claims is stored as a named parameter.
		if (super.acceptViaBinding(destSlot, message))
			return true;

		if (handleCLICK_CLICKABLE_COMPONENT_IO(destSlot, message))
			return true;

		if (handleTEXT_COMMAND_COMPONENT_I(destSlot, message))
			return true;

		if (handleREDO_COMMAND_COMPONENT_I(destSlot, message))
			return true;

		if (handleCOMMAND_COMMAND_COMPONENT_I(destSlot, message))
			return true;

		return handlePARAMS_COMMAND_COMPONENT_I(destSlot, message);
	}

	@Override
	public void setEnable(boolean enable)
	{
		// The stored flag is also what the callbacks use when they re-enable the widget after a
		// request.
		this.enabled = enable;
		((EnableDisableWidget) myRepresentative).enable(enabled);
	}

	protected abstract boolean handleTEXT_COMMAND_COMPONENT_I(String destSlot, List<Descr> message);

	protected boolean handlePARAMS_COMMAND_COMPONENT_I(String destSlot, List<Descr> message)
	{
		if ("z".equals(destSlot))
		{
			// Slot "z" sets firstParam and slot "10" sets secondParam, each from the message's
			// descriptor.
			firstParam = Utilities.getDescr(message);
		}
		else if ("10".equals(destSlot))
		{
			secondParam = Utilities.getDescr(message);
		}
		else
		{
			parameters.put(destSlot, (Serializable) message);
		}
		// Each parameter arrival re-runs the check-or-execute decision, so with EXECUTE_COMMAND
		// every incoming parameter triggers a new execution.
		checkPreconditionsExecuteOrNothing();
		return true;
	}

	protected boolean handleREDO_COMMAND_COMPONENT_I(String destSlot, List<Descr> message)
	{
		if ("11".equals(destSlot))
		{
			// Slot "11" re-runs the check-or-execute decision with the parameters already held.
			checkPreconditionsExecuteOrNothing();
			return true;
		}
		return false;
	}

	protected boolean handleCLICK_CLICKABLE_COMPONENT_IO(String destSlot, List<Descr> message)
	{
		if ("14".equals(destSlot))
		{
			click();
			return true;
		}
		return false;
	}

	protected boolean handleCOMMAND_COMMAND_COMPONENT_I(String destSlot, List<Descr> message)
	{
		if ("15".equals(destSlot))
		{
			// Replaces the command in the shared info, so later requests use the new descriptor.
			getInfo().commandDescr = Utilities.getDescr(message);
			return true;
		}
		return false;
	}
}
