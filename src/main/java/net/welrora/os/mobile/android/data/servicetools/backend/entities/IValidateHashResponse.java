/*
 * Contract for responses that check their own hash and report a mismatch with
 * InvalidHashException.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import net.welrora.common.exceptions.InvalidHashException;

public interface IValidateHashResponse{
	public void validate() throws InvalidHashException;
}
