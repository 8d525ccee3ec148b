/*
 * Stores the administrator password under its own keys and reuses the hashing and storage logic in
 * Password.
 */
package net.welrora.os.mobile.android.common.security.passwords;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.common.security.Access;
import net.welrora.security.Crypto;

public class AdminPassword extends Password {

	@Override
	protected String getOptionsKey() {
		return "default_admin_password";
	}

	@Override
	protected String getSettingsKey() {
		return "admin_password";
	}
	
	@Override
	protected String getDefaultValue() throws NonInitializedException, IOException, SQLException {
		String defValue = super.getDefaultValue();
		// If no default is configured, one is taken from characters 3 to 8 of the serial hash. It
		// is hashed so that it matches isValid, which hashes the uppercased input. A configured
		// default is returned as stored.
		if (defValue == null || defValue.isEmpty()){
			defValue = Access.getSerialHash().substring(3, 9).toUpperCase();
			
			defValue = Crypto.getHashValue(defValue);
		}
		
		return defValue;
	}
}
