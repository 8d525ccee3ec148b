/*
 * Registers this device and its user with a SOAP web service whose address comes from the
 * "register_ws" option, and keeps the user's details cached in memory and in Storage settings.
 * Each network step runs as a task on one shared Timer about 250 ms after it is scheduled, and
 * reports back through a callback on that timer thread. initialize uses locally stored user data
 * if there is any, and otherwise calls check, which asks the service about the device and records
 * the Modeloceibal flag and any user record it returns. registerCi and registerMail validate input
 * before register sends the registration request. userData, ceibalModel, initialized and
 * registerLater are static state shared by all of these paths.
 */
package net.welrora.business;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.validator.routines.EmailValidator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import net.welrora.business.entities.Settings;
import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.data.dataaccess.Storage;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsServiceConnectionSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.Transport;
import org.xmlpull.v1.XmlPullParserException;

public class RegisterManager {
	
	/**
	 * Cached user record; null means not registered. It is filled lazily from settings by
	 * getLocalUserData, replaced by setUserData, or set from the typed-in values by register.
	 */
	private static DatosBeneficiario userData;
	/**
	 * A java.util.Timer runs its tasks one at a time on a single background thread, so check
	 * scheduled from inside initialize's task starts only after that task ends, about 250 ms
	 * later.
	 */
	private static Timer timer = new Timer(); 
	/**
	 * JSON connection credentials sent as the Ceibalconexionws property of both service requests.
	 */
	private static String ceibalconextionws = "{\"Usuario\":\"Kidbox\",\"Psw\":\"<PASSWORD>\",\"Token\":\"\"}";
	/**
	 * Set to true only by registerLater(); no method in this class sets it back to false.
	 */
	private static boolean registerLater = false;
	/**
	 * Filled from the Modeloceibal field of a successful check; while it is false, fromStore()
	 * returns true and register may fall back to the locally entered data.
	 */
	private static boolean ceibalModel = false;
	/**
	 * Set to true either when initialize finds cached user data or when check gets code "0" and
	 * parses Modeloceibal.
	 */
	private static boolean initialized = false;
	
	public static boolean fromStore() {
		return !ceibalModel;
	}
	
	/**
	 * Goes through getLocalUserData, so the first call may read the four user keys from settings.
	 */
	public static boolean isRegistered() {
		
		return (getLocalUserData()!=null);
		
	}
	
	public static boolean isInitialized() {
		return initialized;
	}
	
	public static void registerLater() {
		registerLater = true;
	}
	
	/**
	 * Example: before any initialization task has finished, initialized is false, so this returns
	 * false even when no user is stored.
	 */
	public static boolean showRegister() {
		
		return !registerLater && isInitialized() && !isRegistered();
		
	}
	
	public static void initialize() {
		initialize(null);
	}
	
	/**
	 * A cached user completes with onInitialized("0", "") and makes no network call. Otherwise
	 * check schedules a second delayed task, so initialized stays false until the service answers.
	 * Any exception here is reported as code "1" with message 1011.
	 */
	public static void initialize(IInitializationResponseCallback callback) {
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				
				try {
					
					if (getLocalUserData() != null) {
						
						initialized = true;
						
						if (callback != null)
							callback.onInitialized("0", "");
							
					} else {
						
						check(callback);
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1011", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1011)"));
				}	
				
			}

		}, 250);
		
	}
	
	/**
	 * Reads settings only while userData is null; after that the cached object is returned without
	 * reading again. A stored record counts only if the mail or the document is non-empty, so a
	 * stored name alone leaves the user unregistered.
	 */
	private static DatosBeneficiario getLocalUserData() {
		
		if (userData == null) {
			String nombre = Storage.Settings().getString("usuario-Nombre", "");
			String correo = Storage.Settings().getString("usuario-Correo_Electronico", "");
			String ci = Storage.Settings().getString("usuario-NumeroDocumento", "");
			boolean esCI = Storage.Settings().getBoolean("usuario-EsCedula", false);
			if (!correo.isEmpty() || !ci.isEmpty()) 
				userData = new DatosBeneficiario(ci, esCI, nombre, correo);
		}
		
		return userData;
		
	}
	
	/**
	 * Sends the CHEQUEAR_EQUIPO request. Only the exact code "0" counts as success. On success
	 * Modeloceibal is required, and without it the 1003 error is reported and initialized stays
	 * false. Datosbeneficiarioout is optional.
	 */
	public static void check(IInitializationResponseCallback callback) {
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				
				try {
					
					String uri = Storage.Options().getString("register_ws");
					Log.debug("ALBERTO register_ws url " + uri);
					// Without a service URL no request is sent and the 1000 error is reported.
					if (uri == null || uri.isEmpty()) {
						Log.debug("register_ws no asignado en options");
						if (callback != null)
							callback.onError("1", Storage.Options().getString("register-error-1000", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1000)"));
						return;
					}
					
					String namespace = "KBCeibalServicios";
					String operation = "pwsEntregas.CHEQUEAR_EQUIPO";
					// Example: "KBCeibalServicios/pwsEntregas.CHEQUEAR_EQUIPO".
					String SOAP_ACTION = namespace + "/" + operation;
					
					SoapObject request = new SoapObject(namespace, operation);
					Settings.DeviceInfo deviceInfo = ExecutionContext.getDeviceInfo();
					request.addProperty("Ceibalconexionws", ceibalconextionws);
					request.addProperty("Institucion", "Ibirapita");
					request.addProperty("Serieinterna", deviceInfo.serialNumber);
					request.addProperty("Macwifi", deviceInfo.MAC);
					request.addProperty("Modeloequipo", deviceInfo.model);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = false;
					envelope.setOutputSoapObject(request);
					
					Transport androidHttpTransport = getTransport(uri);
					
					androidHttpTransport.debug = true;
				
					androidHttpTransport.call(SOAP_ACTION , envelope);
					
					// Defaults to "1" so that a response with no Codigoerror is treated as a
					// failure.
					String codigoError = "1";
					
					try {
						// Any failure here, such as a missing property or a bodyIn that is not a
						// SoapObject, is ignored and the default stays in place.
						codigoError = ((SoapPrimitive)((SoapObject)envelope.bodyIn).getProperty("Codigoerror")).getValue().toString();
					} catch (Exception e) {
					}
					
					String mensageError = Storage.Options().getString("register-error-1001", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1001)");
					
					try {
						mensageError = ((SoapPrimitive)((SoapObject)envelope.bodyIn).getProperty("Mensajeerror")).getValue().toString();
					} catch (Exception e) {
					}
					
					System.out.println("codigoError " + codigoError);
					System.out.println("mensageError " + mensageError);
					
					if (!codigoError.equals("0"))
					{
						
						if (callback != null)
							callback.onError(codigoError, mensageError);
						
					}
					else
					{
						
						try {
							// Only the exact text "true" sets the flag. Any other value clears it.
							ceibalModel = ((SoapPrimitive)((SoapObject)envelope.bodyIn).getProperty("Modeloceibal")).getValue().toString().equals("true");		
						} catch (Exception e) {
							if (callback != null)
								callback.onError("1", Storage.Options().getString("register-error-1003", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1003)"));
							e.printStackTrace();
							return;
						}
						
						try {
							// setUserData catches its own errors. If the returned record has
							// neither document nor mail, it also clears the stored user keys.
							setUserData(((SoapPrimitive)((SoapObject)envelope.bodyIn).getProperty("Datosbeneficiarioout")).getValue().toString());
						} catch (Exception e) {
						}
						
						initialized = true;
						
						if (callback != null)
							callback.onInitialized(codigoError, mensageError);
						
					}
			        
				} catch (HttpResponseException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1009", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1009)") + " [" + e.getStatusCode() + "]");
				} catch (KeyManagementException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1014", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1014)"));
				} catch (CertificateException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1015", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1015)"));
			} catch (KeyStoreException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1016", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1016)"));
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1017", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1017)"));
				} catch (URISyntaxException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1018", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1018)"));
			} catch (IOException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1019", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1019)"));
			} catch (XmlPullParserException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1020", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1020)"));
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1005", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1005)"));
				}	
				
			}

		}, 250);	
		
	}

	/**
	 * Validation errors reach the callback at once on the caller's thread. The service answer
	 * comes later on the timer thread. The format check runs only when esCI is true, so other
	 * document types pass with any non-empty text.
	 */
	public static void registerCi(String ci, boolean esCI, IRegisterResponseCallback callback) {
		
		try {
		
			if (ci == null || ci.isEmpty()) {
				if (callback != null)
					callback.onError("1", Storage.Options().getString("user-error-ci-empty", "Por favor, ingrese su cédula para continuar."));
				return;
			}
			
			if (esCI && !isValidCi(ci)) {
				if (callback != null)
					callback.onError("1", Storage.Options().getString("user-error-ci-format", "Formato de cédula inválida."));
				return;
			}
			
			register(ci, esCI, "", "", callback);
		
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null)
				callback.onError("1", Storage.Options().getString("register-error-1012", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1012)"));
		}
		
	}
	
	/**
	 * Sends an empty document with esCI false, so the service receives the mail alone.
	 */
	public static void registerMail(String email, IRegisterResponseCallback callback) {
		
		try {
		
			if (email == null || email.isEmpty()) {
				if (callback != null)
					callback.onError("1", Storage.Options().getString("user-error-email-empty", "Por favor, ingrese su correo electrónico para continuar."));
				return;
			}
			
			if (isValidEmail(email) == false) {
				if (callback != null)
					callback.onError("1", Storage.Options().getString("user-error-email-format", "La dirección de correo electrónico ingresada no es válida."));
				return;
			}
			
			register("", false, "", email, callback);
			
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null)
				callback.onError("1", Storage.Options().getString("register-error-1013", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1013)"));
		}
		
	}
	
	/**
	 * Sends REGISTRAR_ENTREGA with the device fields plus the user data. On code "0" the record
	 * returned by the service is preferred. If it cannot be read, a device with ceibalModel set
	 * gets the 1008 error, and any other device stores the values that were entered. Note that
	 * initialized is not changed here.
	 */
	private static void register(final String ci, final boolean esCI, final String nombre, final String mail, IRegisterResponseCallback callback) {
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				
				try {
					
					String uri = Storage.Options().getString("register_ws");
					Log.debug("ALBERTO register_ws url " + uri);
					if (uri == null || uri.isEmpty()) {
						Log.debug("register_ws no asignado en options");
						if (callback != null)
							callback.onError("1", Storage.Options().getString("register-error-1007", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1007)"));
						return;
					}
					
					String namespace = "KBCeibalServicios";
					String operation = "pwsEntregas.REGISTRAR_ENTREGA";
					String SOAP_ACTION = namespace + "/" + operation;
					
					SoapObject request = new SoapObject(namespace, operation);
					Settings.DeviceInfo deviceInfo = ExecutionContext.getDeviceInfo();
					request.addProperty("Ceibalconexionws", ceibalconextionws);
					request.addProperty("Institucion", "Ibirapita");
					request.addProperty("Serieinterna", deviceInfo.serialNumber);
					request.addProperty("Macwifi", deviceInfo.MAC);
					request.addProperty("Modeloequipo", deviceInfo.model);

					// Built with Gson so user input is escaped
					JsonObject datosBeneficiarioin = new JsonObject();
					datosBeneficiarioin.addProperty("NumeroDocumento", ci);
					// EsCedula goes out as the string "true" or "false", not as a JSON boolean.
					datosBeneficiarioin.addProperty("EsCedula", String.valueOf(esCI));
					datosBeneficiarioin.addProperty("Nombre", "");
					datosBeneficiarioin.addProperty("Correo_Electronico", mail);
					String DatosBeneficiarioinJson = datosBeneficiarioin.toString();
					
					request.addProperty("Datosbeneficiarioin", DatosBeneficiarioinJson);
					
					// Fixed auxiliary parameter list sent with every registration.
					String ColparmauxJson = "[{\"Codigo\":\"UsuarioTILO\",\"Valor\":\"AUTOENTREGA\"}]";
					
					request.addProperty("Colparmaux", ColparmauxJson);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = false;
					envelope.setOutputSoapObject(request);
					
					Transport androidHttpTransport = getTransport(uri);
					
					androidHttpTransport.debug = true;
				
					androidHttpTransport.call(SOAP_ACTION , envelope);
					
					String codigoError = "1";
					
					try {
						codigoError = ((SoapPrimitive)((SoapObject)envelope.bodyIn).getProperty("Codigoerror")).getValue().toString();
					} catch (Exception e) {
					}
					
					String mensageError = Storage.Options().getString("register-error-1002", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1002)");
					
					try {
						mensageError = ((SoapPrimitive)((SoapObject)envelope.bodyIn).getProperty("Mensajeerror")).getValue().toString();
					} catch (Exception e) {
					}
					
					System.out.println("codigoError " + codigoError);
					System.out.println("mensageError " + mensageError);
					
					if (!codigoError.equals("0"))
					{
						
						if (callback != null)
							callback.onError(codigoError, mensageError);
						
					}
					else
					{
						
						try {
							// This catch runs only when the property cannot be read from bodyIn,
							// because setUserData never throws.
							setUserData(((SoapPrimitive)((SoapObject)envelope.bodyIn).getProperty("Datosbeneficiarioout")).getValue().toString());
						} catch (Exception e) {
							if (ceibalModel) {
								if (callback != null)
									callback.onError("1", Storage.Options().getString("register-error-1008", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1008)"));
								return;
							}
							
							// Writing these keys lets getLocalUserData find the user after a
							// restart. The in-memory copy is set right after so that the getters
							// see it now.
							Storage.Settings().setString("usuario-Nombre", nombre);
							Storage.Settings().setString("usuario-Correo_Electronico", mail);
							Storage.Settings().setString("usuario-NumeroDocumento", ci);
							Storage.Settings().setBoolean("usuario-EsCedula", esCI);
							userData = new DatosBeneficiario(ci, esCI, nombre, mail);							
						}
						
						if (callback != null)
							callback.onRegistered();
						
					}
			        
				} catch (HttpResponseException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1010", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1010)") + " [" + e.getStatusCode() + "]");
				} catch (KeyManagementException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1021", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1021)"));
				} catch (CertificateException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1022", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1022)"));
			} catch (KeyStoreException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1023", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1023)"));
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1024", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1024)"));
				} catch (URISyntaxException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1025", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1025)"));
			} catch (IOException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1026", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1026)"));
			} catch (XmlPullParserException e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1027", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1027)"));
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError("1", Storage.Options().getString("register-error-1006", "Ha ocurrido un error desconocido. Por favor intente de nuevo más tarde (1006)"));
				}	
			}

		}, 250);	
		
	}
	
	/**
	 * Checks the check digit of a document number. Dots and hyphens are removed, and only 7 or 8
	 * digits are accepted. The weights for 7 digits are the last six of the 8-digit weights, so a
	 * 7-digit number is checked as if it had a leading zero. Example: "1.234.567-2" becomes
	 * "12345672". The sum is 1*2+2*9+3*8+4*7+5*6+6*3+7*4 = 148, 148 % 10 = 8, and 10 - 8 = 2,
	 * which matches the last digit, so it is valid.
	 */
	public static boolean isValidCi(String ci) {
		
		try {
		
			// A null ci throws here, is caught below, and returns false.
			ci = ci.replace(".", "").replace("-", "");
			
			if (ci.length() != 7 && ci.length() != 8)
				return false;
				
			try  
			{  
				// Rejects anything that is not numeric. Eight digits always fit in an int.
				Integer.parseInt(ci); 
			} catch (NumberFormatException nfe)   
			{  
				return false;  
			}
			
			int ultimoDigito = Integer.parseInt("" + ci.charAt(ci.length() - 1));
			
			int factores[];
			
			if (ci.length() == 7)
				factores = new int[]{ 9, 8, 7, 6, 3, 4 };
			else
				factores = new int[]{ 2, 9, 8, 7, 6, 3, 4 };
			
			int suma = 0;
	
			for (int i = 0; i <= (ci.length() - 2); i++)
				suma += Integer.parseInt("" + ci.charAt(i)) * factores[i];
			
			int modulo = suma % 10;
			
			int digito = 10 - modulo;
			
			// When the sum ends in 0, the computed digit is 10, and only a final 0 is accepted.
			if (digito == 10) { 
				if (ultimoDigito == 0)
					return true;
				else
					return false;
			} else if (digito == ultimoDigito)
				return true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return false;
		
	}
	
    /**
     * Returns false for null, empty, or any error, and otherwise returns the result of the default
     * Apache Commons EmailValidator instance. It never returns null.
     */
    public static Boolean isValidEmail(String email) {
    	
    	try {
    		    		
	       	if (email == null || email.isEmpty())
	       		return false;
	        
	       	boolean valid = false;
	        
			try {
				valid = EmailValidator.getInstance().isValid(email);
			} catch (Exception e) {
				valid = false;
			}

	        return valid;
    	
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return false;
		
    }
	
	/**
	 * Parses the service's record into userData. A record with neither document nor mail means no
	 * user, so userData is cleared and the four stored keys are reset. Otherwise the record is
	 * stored. If parsing fails, for example on malformed JSON or a missing key, userData becomes
	 * null and the stored settings are left as they were.
	 */
	private static void setUserData(String JsonDatosBeneficiarioout) {
	
		try {
			userData = new DatosBeneficiario(JsonDatosBeneficiarioout);
			if (userData.NumeroDocumento.isEmpty() && userData.Correo_Electronico.isEmpty()) {
				userData = null;
				Storage.Settings().setString("usuario-Nombre", "");
				Storage.Settings().setString("usuario-Correo_Electronico", "");
				Storage.Settings().setString("usuario-NumeroDocumento", "");
				Storage.Settings().setBoolean("usuario-EsCedula", false);				
			} else {
				Storage.Settings().setString("usuario-Nombre", userData.Nombre);
				Storage.Settings().setString("usuario-Correo_Electronico", userData.Correo_Electronico);
				Storage.Settings().setString("usuario-NumeroDocumento", userData.NumeroDocumento);
				Storage.Settings().setBoolean("usuario-EsCedula", userData.EsCedula);
				// Only the first successful registration sets the date. Later records keep the
				// original date.
				if (Storage.Settings().getDate("usuario-date-registered") == null)
					Storage.Settings().setDate("usuario-date-registered", new Date());
			}
		} catch (Exception e) {
			userData = null;
			e.printStackTrace();
		}
		
	}
	
	/**
	 * These getters read userData directly and not through getLocalUserData, so they return "" or
	 * false until initialize, isRegistered or a registration has loaded it.
	 */
	public static String getUserName() {
		return (userData != null) ? userData.Nombre : "";
	}
	
	public static String getUserDocument() {
		return (userData != null) ? userData.NumeroDocumento : "";
	}
	
	public static boolean getUserDocumentIsCi() {
		return (userData != null) ? userData.EsCedula : false;
	}
	
	public static String getUserMail() {
		return (userData != null) ? userData.Correo_Electronico : "";		
	}
	
	/**
	 * With no document it returns the mail. Otherwise it returns the name, which may be "" because
	 * register always sends an empty Nombre.
	 */
	public static String getUserInfo() {
		return (getUserDocument().isEmpty() ? getUserMail() : getUserName());
	}
	
	/**
	 * Field names match the JSON keys used by the service, for both Datosbeneficiarioin and
	 * Datosbeneficiarioout.
	 */
	private static class DatosBeneficiario {
		
		public String NumeroDocumento = "";
		public boolean EsCedula = false;
		public String Nombre = "";
		public String Correo_Electronico = "";
		
		/**
		 * All four keys must be present. A missing key makes parent.get return null and the access
		 * throw, and input that is not a JSON object throws in getAsJsonObject.
		 */
		public DatosBeneficiario(String json) {
			
			JsonObject parent = new JsonParser().parse(json).getAsJsonObject();
			
			NumeroDocumento = parent.get("NumeroDocumento").getAsString();
			EsCedula = parent.get("EsCedula").getAsBoolean();
			Nombre = parent.get("Nombre").getAsString();
			Correo_Electronico = parent.get("Correo_Electronico").getAsString();
			
		}
		
		public DatosBeneficiario(String numeroDocumento, boolean esCedula, String nombre, String correoElectronico) {
			
			NumeroDocumento = numeroDocumento;
			EsCedula = esCedula;
			Nombre = nombre;
			Correo_Electronico = correoElectronico;
			
		}

	}
	
	/**
	 * onRegistered and the server errors from register are called on the timer thread.
	 */
	public interface IRegisterResponseCallback {
        void onRegistered();
        void onError(String errorCode, String errorMessage);
    }
	
	/**
	 * Both methods may be called on the timer thread. When cached data is found, the error code
	 * passed to onInitialized is "0".
	 */
	public interface IInitializationResponseCallback {
        void onInitialized(String errorCode, String errorMessage);
        void onError(String errorCode, String errorMessage);
    }
	
	/**
	 * The scheme is compared without case. For HTTPS it builds a TLS context whose only trusted
	 * certificate is the configured one, so the server's chain must lead to that certificate
	 * instead of the platform's default trust store. Any other scheme, or none, uses a plain
	 * HttpTransportSE on the full URL.
	 */
	private static Transport getTransport(String url) throws URISyntaxException, CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
		
		URI uri = new URI(url);
		
		String scheme = uri.getScheme();
		
		if (scheme != null && scheme.toLowerCase().equals("https")) {
		
			// CREAR CERTIFICADO		
			String strCert = Storage.Options().getString("register_ws_https_cert", null);
			
			InputStream caInput = null;
			if (strCert != null && !strCert.isEmpty()) {
				caInput = new ByteArrayInputStream(strCert.getBytes(StandardCharsets.UTF_8));
			} else {
				String path = "";
				// On platforms other than Android, internal files are resolved under "./bin/".
				if (Gdx.app.getType() != Application.ApplicationType.Android)
					path = "./bin/";
				caInput = Gdx.files.internal(path + "GoDaddyCertificate.crt").read();
			}			

	        CertificateFactory cf = CertificateFactory.getInstance("X.509");

	        Certificate ca;
	        try {
	            ca = cf.generateCertificate(caInput);
	        } finally {
	        	// Closed in finally, so the stream is released even when the certificate cannot be
	        	// parsed.
	        	if (caInput != null)
	        		caInput.close();
	        }
	
	        // CREAR KEYSTORE
	        String keyStoreType = KeyStore.getDefaultType();
	        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
	        // Loading with null turns this into an empty keystore, which must happen before
	        // setCertificateEntry can be called.
	        keyStore.load(null, null);		        
	        keyStore.setCertificateEntry("ca", ca);
				
	        // CREAR TRUST MANAGER
	        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
	        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
	        tmf.init(keyStore);
	        
	        // CREAR SSL CONTEXT
	        SSLContext context = SSLContext.getInstance("TLS");
	        // Null key managers mean no client certificate is sent. A null SecureRandom uses the
	        // default one.
	        context.init(null, tmf.getTrustManagers(), null);
	        
	        // CREAR TRANSPORT	
			String host = uri.getHost();
			int port = uri.getPort();
			String file = uri.getPath();
			if (uri.getQuery() != null && !uri.getQuery().isEmpty())
				file += "?" + uri.getQuery();
			// The timeout is in milliseconds, with a default of 20000 (20 seconds) when the option
			// is not set.
			int timeout = Storage.Options().getInteger("register_ws_https_timeout", 20000);
			HttpsTransportSE transport = new HttpsTransportSE(host, port, file, timeout);
			
			HttpsServiceConnectionSE connection = (HttpsServiceConnectionSE)transport.getServiceConnection();
			// The pinned trust only takes effect once this socket factory is set on the connection
			// the transport will use.
			connection.setSSLSocketFactory(context.getSocketFactory());
			
			return transport;
			
		}

        return new HttpTransportSE(url);		
		
	}
	
}
