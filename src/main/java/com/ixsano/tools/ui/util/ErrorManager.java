package com.ixsano.tools.ui.util;

import com.ixsano.tools.ui.floating.FloatingWindowManager;
import com.ixsano.tools.ui.floating.FloatingWindowType;
import com.ixsano.xmas.service.ServiceAccess;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.ui.floating.FloatingWindowMessage;

/**
 * Manager to make easier display of errors.
 * 1. {@link #getLastErrorFromServer()} will retrieve most appropriate error
 *  to be displayed from server (if you are connected with server)
 * 2. {@link #displayError(FloatingWindowMessage)} will display
 *  an error to user with specific head/body
 * 3. {@link #displayLastServerError()} will display last error of server.
 * 
 */
public class ErrorManager {
	/**
	 * Ends with CRLF so it reads as a complete line when shown as the window body.
	 */
	private static final String GENERIC_ERROR_MESSAGE = "An error occurred. Maybe communication was lost with server.\r\n";

	/**
	 * Retrieve error from server among available methods to retrieve error.
	 * @param forceReturn define if a generic error message has to be returned
	 * if none has been available on server (false returns null in that case)
	 */
	public synchronized static String getLastErrorFromServer(boolean forceReturn) {
		// The Xmlib error takes precedence; the micro error is consulted only when that one is
		// null or empty.
		String ret = ServiceAccess.getLastXmlibError();
		if(ret==null || "".equals(ret)) {
			ret = ServiceAccess.getLastMicroError();
		}
		// The generic message is used only when both server sources gave nothing and the caller
		// asked for a forced result.
		if((ret==null || "".equals(ret)) && forceReturn) {
			ret = GENERIC_ERROR_MESSAGE;
		}
		// Empty text is turned into null, so callers only need a null check. With forceReturn true
		// the result is never null.
		return "".equals(ret) ? null : ret;
	}

	/**
	 * Retrieve error from server among available methods to retrieve error.
	 */
	public synchronized static String getLastErrorFromServer() {
		// Forces a result, so this overload never returns null.
		return getLastErrorFromServer(true);
	}

	/**
	 * Display last error of server directly to user (if error is available).
	 * @param forceMessage if true, a generic error message will be set as
	 * message to be displayed if there was no real error message
	 */
	@SuppressWarnings("static-access")
	public synchronized static void displayLastServerError(boolean forceMessage) {
		synchronized (ErrorManager.class) {
			String msg =getLastErrorFromServer(forceMessage);
			// Null only when forceMessage is false and the server had no error; nothing is shown
			// then.
			if(msg!=null) {
				FloatingWindowManager.getWindowManager().displayWindow(
					FloatingWindowType.ERROR,
					new FloatingWindowMessage(
							null, msg
					), true
				);
			}
		}
	}

	/**
	 * Display last error of server directly to user (if error is available).
	 */
	public synchronized static void displayLastServerError() {
		displayLastServerError(true);
	}

	/**
	 * Display of an error with specified body and the faulty command as head
	 * @param msg specified body to be displayed. If body is null, generic message is set instead
	 * @param faultyCommand command whose description is displayed as head. If null, ignored
	 */
	@SuppressWarnings("static-access")
	public synchronized static void displayError(String msg, Command faultyCommand) {
		if(msg==null)
			msg = GENERIC_ERROR_MESSAGE;
		FloatingWindowMessage fwm = new FloatingWindowMessage(null, msg);
		if(faultyCommand != null) {
			// Setting a head makes displayError(FloatingWindowMessage) use the FORMATTED_ERROR
			// window type.
			fwm.setHead(faultyCommand.toString());
		}
		displayError(fwm);
	}

	/**
	 * Display of an error with body and head possibly already set.
	 * If body is null, generic error message is set
	 */
	@SuppressWarnings("static-access")
	public synchronized static void displayError(FloatingWindowMessage fwm) {
		//Defaults values
		FloatingWindowType fwt = FloatingWindowType.ERROR;
		//Body handling
		if(fwm.getBody()==null) {
			// A missing body is replaced by the generic message, so the window is never shown
			// empty.
			fwm.setMessage(GENERIC_ERROR_MESSAGE);
		}
		//Head handling
		if(fwm.getHead()!=null) {
			// A head switches to the formatted type; without one the plain ERROR type is kept.
			fwt = FloatingWindowType.FORMATTED_ERROR;
		}
		//real display
		synchronized (ErrorManager.class) {
			FloatingWindowManager.getWindowManager().displayWindow(fwt, fwm, true);
		}
	}
}
