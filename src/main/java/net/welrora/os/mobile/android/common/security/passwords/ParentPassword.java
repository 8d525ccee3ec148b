/*
 * Adds a challenge-response recovery to the parent password. A request code is kept in the
 * instance, and a response is accepted when it equals the request times 2404, modulo 10000.
 */
package net.welrora.os.mobile.android.common.security.passwords;

public class ParentPassword extends Password{
	private Integer recoveryCodeRequest;
	
	public String getRecoveryCodeRequest(){
		Integer min = 1111, max = 9999;
		
		// Math.random() is below 1, so the cast gives 0 to 8888, and the code falls in 1111 to
		// 9999 inclusive.
		setRecoveryCodeRequest(min + (int)(Math.random() * (max - min + 1)));
		
		return recoveryCodeRequest.toString();
	}
	public String getRecoveryCodeRequest(Integer codeRequest){
		
		setRecoveryCodeRequest(codeRequest);
		
		return recoveryCodeRequest.toString();
	}
	
	private void setRecoveryCodeRequest(Integer codeRequest){
		recoveryCodeRequest = codeRequest;
	}
	
	public Boolean validateRecoveryCodeResponse(String code){
		Integer i;
		
		// An unset or zero request never validates.
		if(recoveryCodeRequest == null || recoveryCodeRequest.equals((int)0))
			return false;
		if (code == null || code.isEmpty())
			return false;
		
		i = recoveryCodeRequest;
		
		i = i * 2404;
		i = i % 10000;
		
		// Example: request 1111 gives 1111 * 2404 = 2670844, then 2670844 % 10000 = 844, so only
		// "844" matches. "0844" does not match.
		if(Integer.valueOf(i).toString().equals(code))
			return true;
		else
			return false;
	}

	@Override
	protected String getOptionsKey() {
		return "default_parent_password";
	}

	@Override
	protected String getSettingsKey() {
		return "parent_password";
	}
}
