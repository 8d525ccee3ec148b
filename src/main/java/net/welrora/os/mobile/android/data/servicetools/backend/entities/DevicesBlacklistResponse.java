/*
 * Holds a device blacklist from the backend with its signature, and checks that the signature
 * equals Crypto's hash of the devices string.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import net.welrora.common.exceptions.InvalidHashException;
import net.welrora.security.Crypto;

public class DevicesBlacklistResponse extends BaseResponse implements
		IValidateHashResponse {

	public String sign = null;
	public String devices = null;
	
	public DevicesBlacklistResponse() {
	}

	@Override
	public void validate() throws InvalidHashException {
		// When both fields are absent, the response is accepted unless toUpdate returns true, in
		// which case it is rejected.
		if (this.sign == null && this.devices == null) {
			if (this.toUpdate())
				throw new InvalidHashException();
			else
				return;
		}

		// si tiene alguno de los elementos debe tener ambos.
		if (this.sign == null)
			throw new InvalidHashException();
		if (this.devices == null)
			throw new InvalidHashException();

		// The whole devices string is hashed as received, so any change to it breaks the match.
		if (!Crypto.getHashValue(this.devices).equals(this.sign)) {
			throw new InvalidHashException();
		}

		return;
	}

}
