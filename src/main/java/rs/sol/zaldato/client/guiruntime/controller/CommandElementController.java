/*
 * Controls one command element tied to an element descriptor. It builds its widget from the
 * CommandInfo's icon, name, separator, description, tooltip and style, each evaluated against
 * contextDescr. Right, left and double clicks emit the element on slots "2", "0" and "1". A left
 * click also queues an ExecuteCommandRequest for the element and opens a spinner, which either
 * callback closes. The success callback fans the result out the way CommandController does, but it
 * enables nothing.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import com.google.gwt.user.client.Window;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.CommandPreconditionsException;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.CommandInfo;
import rs.sol.zaldato.client.common.info.element.PictureInfo;
import rs.sol.zaldato.client.common.info.element.TextInfo;
import rs.sol.zaldato.client.common.requests.CommandExecutionResult;
import rs.sol.zaldato.client.common.requests.ExecuteCommandRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class CommandElementController extends ElementController
{
	private Descr myElementDescr;

	public CommandElementController(CommandInfo info, Descr contextDescr, Descr elementDescr)
	{
		super(info, contextDescr, false, true, null);
		this.myElementDescr = elementDescr;
	}

	@Override
	protected Widget createRepresentative()
	{
		PictureInfo smallIconInfo = ((CommandInfo) myInfo).getSmallIcon(contextDescr);
		TextInfo nameInfo = ((CommandInfo) myInfo).getName(contextDescr);
		TextInfo separatorInfo = ((CommandInfo) myInfo).getSeparator(contextDescr);
		TextInfo descriptionInfo = ((CommandInfo) myInfo).getDescription(contextDescr);
		TextInfo tooltipInfo = ((CommandInfo) myInfo).getTooltip(contextDescr);
		TextInfo styleNameInfo = ((CommandInfo) myInfo).getStyleName(contextDescr);

		// Any missing info piece becomes an empty string, so the widget factory never receives
		// null text.
		String url = smallIconInfo != null ? smallIconInfo.getURL() : "";
		String name = nameInfo != null ? nameInfo.getValue() : "";
		String separator = separatorInfo != null ? separatorInfo.getValue() : "";
		String description = descriptionInfo != null ? descriptionInfo.getValue() : "";
		String tooltip = tooltipInfo != null ? tooltipInfo.getValue() : "";
		String styleName = styleNameInfo != null ? styleNameInfo.getValue() : "";

		Widget representative = widgetFactory.makeCommandElementWidget(url, name, separator, description, tooltip,
				styleName);
		representative.setController(this);
		return representative;
	}

	@Override
	public boolean isDestroyed()
	{
		return destroyed;
	}

	@Override
	public void rightClick(int x, int y)
	{
		// Each click handler wraps its work in a sending transaction: it closes the transaction on
		// success, and on any Throwable it rolls back and logs instead of throwing.
		Controller.openSendingTransaction();

		try
		{
			sendViaBinding("2", Utilities.asList(myElementDescr));

			Controller.closeSendingTransaction();
		}
		catch (Throwable t)
		{
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "rightClick()", t);
		}
	}

	@Override
	public void leftClick()
	{
		Controller.openSendingTransaction();

		try
		{
			sendViaBinding("0", Utilities.asList(myElementDescr));

			// The command is the CommandInfo's primaryDescr, with the element as first parameter
			// and no second parameter or named parameters.
			Controller.requestBuffer.addRequest(new ExecuteCommandRequest((ClassInstanceDescr) ((CommandInfo) myInfo).primaryDescr,
					myElementDescr, null, null), this, Properties.IRRELEVANT_REQUEST_INDEX);
			((SpinningWaitWidget) myRepresentative).openSpinningWait();

			Controller.closeSendingTransaction();
		}
		catch (Throwable t)
		{
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "leftClick()", t);
		}
	}

	@Override
	public void leftDoubleClick()
	{
		Controller.openSendingTransaction();

		try
		{
			sendViaBinding("1", Utilities.asList(myElementDescr));

			Controller.closeSendingTransaction();
		}
		catch (Throwable t)
		{
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "leftDoubleClick()", t);
		}
	}

	@Override
	public void serviceSuccessCallback(Request request, int requestIndex, Serializable result)
	{
		if (isDestroyed())
			return;

		((SpinningWaitWidget) myRepresentative).closeSpinningWait();

		// After the alert no result slots fire.
		if (result instanceof CommandPreconditionsException)
		{
			CommandPreconditionsException cpe = (CommandPreconditionsException) result;
			String message = cpe.getMessage();
			if (message != null && !message.isEmpty())
				Window.alert(message);
			else
				Window.alert(ZaldatoClientMessages.get("Common.commandFailed"));
			return;
		}

		// A null result still fires "12" and "13" with null, as in CommandController.
		CommandExecutionResult cer = (CommandExecutionResult) result;
		if (cer == null)
		{
			sendViaBinding("12", null);
			sendViaBinding("13", null);
			return;
		}

		if (cer.result != null)
			for (Map.Entry<String, List<Descr>> entry : cer.result.entrySet())
			{
				sendViaBinding(entry.getKey(), entry.getValue());
			}
		sendViaBinding("12", cer.favoriteResult);
		sendViaBinding("13", Utilities.asList(cer.commandInstance));
	}

	@Override
	public void serviceFailureCallback(Request request, int requestIndex)
	{
		if (isDestroyed())
			return;

		((SpinningWaitWidget) myRepresentative).closeSpinningWait();
	}

	/**
	 * Lets callers close the spinner directly, outside the request callbacks.
	 */
	public void closeSpinningWait()
	{
		((SpinningWaitWidget) myRepresentative).closeSpinningWait();
	}
}
