/*
 * Loads the application at startup. On success it stores the name table, installs the root
 * controller and debug flag, sets up messages and date-time constants, and then starts the
 * controller either in fragments or in one call. On failure it removes the progress bar and shows
 * an alert chosen by the exception's type. For some exception types it also redirects or reloads
 * the page.
 */
package rs.sol.zaldato.client.callback;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.IncompatibleRemoteServiceException;
import com.google.gwt.user.client.rpc.InvocationException;
import com.google.gwt.user.client.rpc.StatusCodeException;

import rs.sol.zaldato.client.FineTuning;
import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.common.ApplicationNotInitializedError;
import rs.sol.zaldato.client.common.InternalServerError;
import rs.sol.zaldato.client.common.Model;
import rs.sol.zaldato.client.common.SecurityError;
import rs.sol.zaldato.client.common.info.ApplicationInfo;
import rs.sol.zaldato.client.guiruntime.controller.ApplicationController;
import rs.sol.zaldato.client.i18n.DynamicDateTimeFormatFactory;

public class ApplicationAsyncCallback extends RootHandler<ApplicationInfo> {

	public ApplicationAsyncCallback() {
		// RootHandler.onSuccess still calls changeMessage with this handle after the hook runs.
		super(-1);
	}

	@Override
	public void onSuccessSpecific(ApplicationInfo result) {
		// A null result leaves the root controller unset. A later
		// IncompatibleRemoteServiceException then has no controller on which to set the flag.
		if (result == null) {
			ZaldaToApplication.log(Severity.ERROR, "Initialization failed!");
		} else {
			Model.FQNAMES = result.fqNameCodesToFQNames;
			ApplicationController rootController = (ApplicationController) result.createDefaultController();
			ZaldaToApplication.rootController = rootController;
			ZaldaToApplication.DEBUG = result.debug;
			ZaldatoClientMessages.init();
			DynamicDateTimeFormatFactory.getInstance().setDateTimeConstants(result.dateTimeConstants);
			// Only the direct branch removes the progress bar here. In the fragmented branch the
			// bar stays up as far as this method is concerned.
			if(FineTuning.isFragmentedInit()) {
				ApplicationController.FragmentedInit fi = new ApplicationController.FragmentedInit(result, rootController);
				fi.start();
			} else {
				rootController.init(result);
				ZaldaToApplication.removeProgressBar();
			}
		}
	}

	@Override
	public void onFailureSpecific(Throwable caught) {
		ZaldaToApplication.removeProgressBar();	
		try {
			// Rethrowing lets the catch clauses pick a branch by type. StatusCodeException must
			// come before InvocationException because it is a GWT subclass of it.
			throw caught;
		}
		catch(ApplicationNotInitializedError e) {
			Window.alert(FineTuning.getApplicationNotInitializedMessage());
		}
		catch(InternalServerError e) {
			Window.alert(FineTuning.getInternalServerErrorMessage());
		}
		catch(SecurityError e) {
			Window.alert(FineTuning.getAccessDeniedMessage());
			Window.Location.assign(GWT.getHostPageBaseURL() + FineTuning.getRelativeDashboardURL());
		}
		catch(StatusCodeException e) { // exception when server/network error.
			if(e.getStatusCode() == 0) {
				Window.alert(FineTuning.getNetworkAvailabilityMessage());
				GWT.log("If everything else is ok, then just clear the browser cache!", null);
			} else {
				Window.alert("Response status code: " + e.getStatusCode() + "!");
			}
		}
		catch(InvocationException e) {
			Window.alert("Serious server error!");
		}
		catch(IncompatibleRemoteServiceException e) {
			// The reloaded flag limits the alert and reload to once per controller. With no
			// controller yet, nothing is marked, so this branch alerts and reloads every time.
			if(ZaldaToApplication.rootController == null || !ZaldaToApplication.rootController.reloaded) {
				if(ZaldaToApplication.rootController != null) ZaldaToApplication.rootController.reloaded = true;
				Window.alert(FineTuning.getApplicationIncompatibilityMessage());
				Window.Location.reload();
			}

		}				
		catch(Throwable e) {
			Window.alert(FineTuning.getSeriousErrorMessage());
		}
	}

}
