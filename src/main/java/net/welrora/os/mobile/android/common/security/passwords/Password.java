/*
 * Manages a password whose hash is kept in Settings under getSettingsKey, with a default read from
 * Options under getOptionsKey. Candidates are uppercased and then hashed, so checks ignore case.
 * When nothing is stored yet, isValid first calls reset, which copies the default into Settings.
 */
package net.welrora.os.mobile.android.common.security.passwords;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.common.exceptions.NullArgumentException;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.security.Crypto;

public abstract class Password {
	protected abstract String getOptionsKey();	
	protected abstract String getSettingsKey();
	
	protected String getDefaultValue() throws NonInitializedException, IOException, SQLException{
		return Storage.Options().getString(getOptionsKey());
	}
	
	/**
	 * The default is written unchanged, so it must already be in hashed form for isValid to accept
	 * the matching password.
	 */
	private String initialize() throws NonInitializedException, IOException, SQLException{
		String dp = getDefaultValue();
		
		Storage.Settings().setString(getSettingsKey(), dp);
		
		return dp;
	}
	
	public Boolean isValid(String pass) throws NonInitializedException, IOException, SQLException{
		String p = Storage.Settings().getString(getSettingsKey());
		
		// An absent or empty stored value seeds Settings with the default before the comparison.
		if (p == null || p.isEmpty())
			p = reset();
		
		if (pass != null){
				return (Crypto.getHashValue(pass.toUpperCase()).equals(p));
		}
		else				
			return false;
	}
	
	public void change(String newPass) throws NonInitializedException, IOException, SQLException, NullArgumentException{	
		if(newPass == null)
			throw new NullArgumentException("pass");

		// Uppercasing here matches isValid, so the new password validates in any letter case.
		String h = Crypto.getHashValue(newPass.toUpperCase());
		
		Storage.Settings().setString(getSettingsKey(), h);
	}
	
	public String reset() throws NonInitializedException, IOException, SQLException{
		return initialize();
	}
}
