/*
 * Holds a ping reply whose due date is checked against a hash, plus an optional action with
 * parameters.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import net.welrora.common.exceptions.InvalidHashException;
import net.welrora.security.Crypto;

public class PingResponse implements IValidateHashResponse {
	
	public String duedate = null;
	public String hash    = null;
	public String action  = null;
	public String parameters  = null;

	public PingResponse(String duedate, String hash, String action, String parameters) {
		this.duedate    = duedate;
		this.hash       = hash;
		this.action     = action;
		this.parameters = parameters;
	}
	
	/**
	 * Action and parameters stay null here, so hasAction returns false.
	 */
	public PingResponse(String duedate, String hash) throws InvalidHashException{
		this.duedate = duedate;
		this.hash = hash;
	}
	
	@Override
	public void validate() throws InvalidHashException {
		// A missing due date always fails. Otherwise the supplied hash must equal Crypto's hash of
		// duedate.
		if (this.duedate==null)
			throw new InvalidHashException();

		if (!Crypto.getHashValue(this.duedate).equals(this.hash)) {
			throw new InvalidHashException();
		}
	}
	
	public boolean hasAction() {
		// An empty action string counts as no action.
		return this.action != null && !this.action.isEmpty();
	}
}
