/*
 * Builds the single Android-backed execution context that the rest of the program reaches for
 * device services, directories, version data and stored preferences. initialize must run first: it
 * calls the private constructor and sets up text-to-speech, and every static accessor dereferences
 * the stored instance, so calling any of them earlier throws a NullPointerException. The
 * constructor creates the log, analytics, network, battery, content and initialization handlers
 * and creates the cache directories. At its end it registers the context as a listener on the 3G
 * and Wi-Fi handlers. Several values are built on first request and cached for the life of the
 * instance: device info, the device summary, the shutdown permission, the radio handler and the
 * favourite-radio list.
 */
package net.welrora.os.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.welrora.android.packages.StreamGobbler;
import net.welrora.android.utils.DeviceUtil;
import net.welrora.android.utils.PackagesUtil;
import net.welrora.business.entities.Settings;
import net.welrora.common.ExecutionContext;
import net.welrora.common.IApplicationsHandler;
import net.welrora.common.IBatteryHandler;
import net.welrora.common.IContentResolver;
import net.welrora.common.IDataInitializationHandler;
import net.welrora.common.IInitializationHandler;
import net.welrora.common.IRadioHandler;
import net.welrora.common.ITextToSpeechHandler;
import net.welrora.common.InitializationHandler;
import net.welrora.common.instrumentation.Log;
import net.welrora.common.instrumentation.LogHandler;
import net.welrora.common.instrumentation.analytics.AnalyticsHandler;
import net.welrora.common.instrumentation.analytics.IAnalyticsHandler;
import net.welrora.common.utils.DeviceSummary;
import net.welrora.communication.I3GHandler;
import net.welrora.communication.wifi.IWifiHandler;
import net.welrora.images.resolvers.ImageResolver;
import net.welrora.os.BaseExecutionContext;
import net.welrora.os.android.resolvers.AndroidContentResolver;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.mobile.android.common.configuration.Preferences;
import net.welrora.ui.widgets.Widget;

/**
 * Android implementation of the execution context: gives access to the device
 * services and handlers used by the application.
 */
public class AndroidExecutionContext extends BaseExecutionContext{
	
	/**
	 * Set only by checkIfSuAllowed; it stays false until that runs.
	 */
	private static boolean _suAllowed;
	private Activity _mainActivity = null;
	private Context _context = null;
	/**
	 * The one instance, replaced on each call to initialize.
	 */
	private static AndroidExecutionContext instance;
	private String _version_code = "N/A";
	private String _version_name = "N/A";
	/**
	 * Null means the shutdown permission has not been checked yet; canTurnOff fills it once.
	 */
	private Boolean canTurnOff;
	private AndroidBitmapFactory _bitmapFactory;
	private ImageResolver _imageResolver;
	private LogHandler _logHandler;
	private AnalyticsHandler _analyticsHandler;
	private IAnalyticsHandler analyticsHandler;
	private IWifiHandler _wifiHandler;
	private I3GHandler _3GHandler;
	private IBatteryHandler _batteryHandler;
	private File _cacheDir;
	private File _imagesCacheDir;
	private ActivityManager _activityManager;
	/**
	 * Holds this process id in an array because getProcessMemoryInfo takes an array of pids.
	 */
	private int[] _pid;
	private Settings.DeviceInfo _deviceInfo;
	private String _deviceSummary;
	private IContentResolver _contentResolver;
	private InitializationHandler _initializationHandler;
	private IApplicationsHandler _applicationsHandler;
	private ITextToSpeechHandler ttsHandler;
	private IDataInitializationHandler _dataInitializationHandler;
	private IRadioHandler radioHandler;
	/**
	 * In-memory copy of the "favorite_radios" preference; null means it has not been loaded yet.
	 */
	private String favRadios = null;
	
	/**
	 * The context given here is kept for system services, package data and preferences, so any
	 * context that can reach them will do.
	 */
	private AndroidExecutionContext(String appName, Context context) throws FileNotFoundException{
		super(appName);
		
		_context = context;
		_bitmapFactory=new AndroidBitmapFactory();
		_imageResolver=new ImageResolver();
		// The log and analytics handlers both write under a logs folder at the root of external
		// storage.
		_logHandler=new LogHandler(appName,new File(Environment.getExternalStorageDirectory(),"logs/"));
		_analyticsHandler=new AnalyticsHandler(appName,new File(Environment.getExternalStorageDirectory(),"logs/"));
		_wifiHandler = new AndroidWifiHandler(context);
		_3GHandler=new Android3GHandler();
		_batteryHandler=new AndroidBatteryHandler();
		
		_cacheDir = context.getCacheDir();
		// mkdirs makes the folders if needed, so the images cache below always has a parent.
		_cacheDir.mkdirs();
		
		_imagesCacheDir = new File(_cacheDir,"images_cache/");
		_imagesCacheDir.mkdirs();
		
		_activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		_pid=new int[]{android.os.Process.myPid()};
		
		try{
			// Both version values come from the same package lookup. If either read throws, both
			// fall back to "N/A" together so they never disagree.
			_version_code =  String.valueOf(_context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode);
			_version_name =  _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
		}
		catch(Exception err){
			Log.warning("No se pudo recuperar el nombre y codigo de version",err);
			_version_code = "N/A";
			_version_name = "N/A";
		}
	
	
		_contentResolver = new AndroidContentResolver();	
		
		// The handler below derives its folders from the shared storage root. Each sub-folder
		// getter recreates its folder on every call, so a deleted folder comes back the next time
		// it is asked for.
		_initializationHandler= new InitializationHandler(new IInitializationHandler() {
			
			private File publicDir;

			@Override
			public File getPublicDir() {
				// Computed once: the parent of the public Downloads folder, which is the root of
				// shared external storage.
				if (publicDir==null){
					publicDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
					if (!publicDir.exists())publicDir.mkdirs();
				}
				return publicDir;	
			}
			
			@Override
			public File getCachePublicDir() {
				File cachePublicDir=new File(getPublicDir(),"/ibirapitaos/cache/");
				cachePublicDir.mkdirs();
				return cachePublicDir;	
			}

			@Override
			public File getLocalHelpDir() {
				File localHelpDir=new File(getPublicDir(),"/ibirapitaos/help/");
				localHelpDir.mkdirs();
				return localHelpDir;
			}

			@Override
			public File[] getUsbDirs() {
				// Fixed candidate mount points returned whether or not they exist; callers must
				// check existence themselves.
				return new File[]{new File("/mnt/usb_storage/initialize/"),new File("/storage/usbotg/initialize/"),new File("/mnt/m_internal_storage/initialize/")};
			}

            @Override
            public File[] getLocalBooksDirs() {
                // Books are looked up both in a "libros" folder under the public root and in the
                // Downloads folder itself.
                return new File[]{new File(getPublicDir(),"libros/"), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)};
            }
        @Override
		public File getWebCachePublicDir() {
			File webViewCachePublicDir=new File(getCachePublicDir(),"web/");
			webViewCachePublicDir.mkdirs();
			return webViewCachePublicDir;
		}

		});
		
		_applicationsHandler=new AndroidApplicationsHandler();
		_dataInitializationHandler=new AndroidDataInitializationHandler();
		
		// Listener registration comes last so both handlers are fully built before they can call
		// back into this object.
		_3GHandler.add3GListener(this);
		_wifiHandler.addWifiListener(this);
		
		
	}
	
	/**
	 * Must be called before any static accessor. A second call replaces the instance, and the old
	 * one stays registered with its own handlers.
	 */
	public static void initialize(String appName, Context context )throws FileNotFoundException {
		instance = new AndroidExecutionContext(appName ,  context);
		instance.initializeTtsHandler();
	}
	
	public static AndroidExecutionContext getInstance(){
		return instance;
	}

	public static Context getContext(){
		return instance._context;
	}
	
	public static Activity getMainActivity(){
		return instance._mainActivity;
	}
	
	/**
	 * Needed before restartApplication, which reads the intent of this activity.
	 */
	public static void setMainActivity(Activity a){
		instance._mainActivity=a;
	}
	
    /**
     * Schedules the main activity's launch intent to fire one second from now through the alarm
     * service, then ends the process with status 2 so the alarm starts a fresh one. The immutable
     * flag is ORed into the intent's own flags.
     */
    public static void restartApplication() {
        PendingIntent mPendingIntent = PendingIntent.getActivity(getMainActivity(), 0, new Intent(getMainActivity().getIntent()),getMainActivity().getIntent().getFlags() | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager)getMainActivity().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        System.exit(2);
    }

    @Override
	public AndroidBitmapFactory getBitmapFactory() {
		return _bitmapFactory;
	}

	@Override
	public ImageResolver getImageResolver() {
		return _imageResolver;
	}

	@Override
	public LogHandler getLogHandler() {
		return _logHandler;
	}

	@Override
	public File getCacheDir() {
		return _cacheDir;
	}

	@Override
	public File getImagesCacheDir() {
		return _imagesCacheDir;
	}

	@Override
	public IWifiHandler getWifiHandler() {
		return _wifiHandler;
	}

	@Override
	public I3GHandler get3GHandler() {
		return _3GHandler;
	}

	@Override
	public IBatteryHandler getBatteryHandler() {
		return _batteryHandler;
	}

	/**
	 * Runs "su" and treats exit code 0 as permission granted. Any exception, including an
	 * interrupted wait, counts as refused, and the process is destroyed in every case.
	 */
	private static void checkIfSuAllowed() {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
	        // drain both streams so the process does not block on full buffers
	        (new StreamGobbler(process.getErrorStream(), StreamGobbler.StreamGobblerType.ERROR)).start();
	        (new StreamGobbler(process.getInputStream(), StreamGobbler.StreamGobblerType.OUTPUT)).start();
			int exitCode = process.waitFor();
			if (process!=null && exitCode==0){
				_suAllowed=true;
			}
			else{
				_suAllowed=false;
			}
		} catch(Exception e) {
			_suAllowed=false;
		}
		finally{
			if (process!=null)process.destroy();
		}
	}	
	
	
	/**
	 * Returns the cached result of checkIfSuAllowed.
	 */
	public static boolean suAllowed() {
		return _suAllowed;
	}
	
	public static PackageManager getPackageManager(){
		return AndroidExecutionContext.getContext().getPackageManager();
	}

	/**
	 * Built once from DeviceUtil data by copying field by field; later calls return the same
	 * object.
	 */
	@Override
	public Settings.DeviceInfo getDeviceInfo() {
		if (_deviceInfo==null){
			
			DeviceUtil.DeviceInformation deviceInformation=DeviceUtil.getDeviceData();
			
			_deviceInfo=new Settings.DeviceInfo();
			_deviceInfo.UDID=deviceInformation.UDID;
			_deviceInfo.IMEI=deviceInformation.deviceIMEI;
			_deviceInfo.IMSI=deviceInformation.deviceIMSI;
			_deviceInfo.MAC=deviceInformation.deviceMAC;
			_deviceInfo.brand = deviceInformation.brand;
			_deviceInfo.manufacturer = deviceInformation.manufacturer;
			_deviceInfo.model = deviceInformation.model;
			_deviceInfo.product = deviceInformation.product;
			_deviceInfo.serialNumber = deviceInformation.flashSerialNumber;
		}
		
		return _deviceInfo;
	}
	
	public static boolean isGooglePlayServicesInstalled() { return false; }
	/**
	 * Scans every installed package, including those flagged by GET_UNINSTALLED_PACKAGES, and
	 * returns true on the first match of either store package name.
	 */
	public static boolean isGooglePlayStoreInstalled() {
		PackageManager pm = getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pi : packs) {
			if (pi.packageName.equals("com.google.market") || pi.packageName.equals("com.android.vending"))
				return true;
		}
		return false;
	}

	
	/**
	 * Checks for a launch intent rather than plain installation, so an installed but disabled app
	 * reports false; any exception also gives false.
	 */
	public static boolean isYouTubeInstalled(){
		try
		{
		    	PackageManager pm = getPackageManager();
		    	return pm.getLaunchIntentForPackage("com.google.android.youtube") != null;
		}
		catch (Exception e) {
		    return false;  
		}
	}
	
	/**
	 * Total PSS is reported in kilobytes. For example, 150000 kB becomes "146 MB" through toMB.
	 * Free space is cut to a whole percent, so 37.9 shows as "37%".
	 */
	@Override
	public HashMap<String, String> getSystemInfo() {
		HashMap<String,String> values = new HashMap<String, String>();
		
		values.put("Memory", toMB ( _activityManager.getProcessMemoryInfo(_pid)[0].getTotalPss()));
		
		values.put("Free space", String.valueOf( (int) DeviceUtil.getAvailableFreeSpacePercentage()) +"%");
		
		
		values.put("CPU", "N/A");
		
	
		return values;		
	}
	
	/**
	 * Integer division truncates, so 2047 kB gives "1 MB".
	 */
	private String toMB(int value) {
		return String.valueOf(value / 1024) + " MB";
	}


	
	
	public static String getPackageName(){
		return getContext().getPackageName();
	}

	
	@Override
	public String getVersionName() {
		return _version_name;
	}
	
	
	@Override
	public String getVersionCode() {
		return _version_code;
	}

	@Override
	public IContentResolver getContentResolver() {
		return _contentResolver;
	}

	/**
	 * initialize already builds the handler, so the lazy path here only matters if it was never
	 * run on this instance.
	 */
	@Override
	public ITextToSpeechHandler getTextToSpeechHandler() {
		if (ttsHandler==null){
			this.initializeTtsHandler();
		}
		return ttsHandler;
	}
	
	/**
	 * Replaces any earlier handler. The new one holds its own engine, highlighted widget and audio
	 * manager.
	 */
	public void initializeTtsHandler(){
		ttsHandler = new ITextToSpeechHandler(){

			private TextToSpeech tts=null;
			private AudioManager audioManager=null;
			private Widget last;
			
			@Override
			public void initialize() {
				// Engine startup is asynchronous: the language is set in onInit once the engine
				// reports a status other than ERROR.
				tts=new TextToSpeech(_context, new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if(status != TextToSpeech.ERROR) {
							tts.setLanguage(new Locale("es", "US"));
						}
					}
				});				
			}

			// True as soon as the engine object exists, even before onInit has run.
			@Override
			public boolean isInitialized() {
				return tts!=null;
			}

			// Turning reading on or off also removes the highlight from the last widget read. The
			// flag is kept in stored settings, so it outlives the handler.
			@Override
			public void setEnabled(boolean enabled) {
				if (last!=null)last.setDrawBounds(false);
				this.last=null;
				Storage.Settings().setBoolean("ttsEnabled", enabled);
			}
			
			@Override
			public boolean isEnabled(){
			    return Storage.Settings().getBoolean("ttsEnabled", false);
			}

			
			// Does nothing while disabled. If music volume is below half of its maximum it is
			// raised to exactly half; for example, with a maximum of 15, a level of 5 becomes 7.
			@Override
			public void read(String text, Widget w) {
			    if (!isEnabled()) return;
			        
				if (audioManager==null)audioManager=(AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
				if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)<audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2){
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2, 0);
				}
				// QUEUE_FLUSH drops any speech still queued, so only the latest text is heard.
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				// Moves the highlight: the previous widget's bounds are hidden and the new one's
				// are shown; a null widget just clears it.
				if (last!=null)last.setDrawBounds(false);
				this.last=w;
				if (this.last!=null)this.last.setDrawBounds(true);
			}

			

			@Override
			public boolean isLastObject(Widget widget) {
				return this.last==widget;
			}

			@Override
			public void clear() {
				if (last!=null)last.setDrawBounds(false);
				this.last=null;
			}
	
			
		};
			
		ttsHandler.initialize();
	}

	
	


	
	/**
	 * The summary string is built once and cached, while the Base64 encoding is redone on every
	 * call. If building fails, "N/A" is cached, so later calls never retry.
	 */
	@Override
	public String getDeviceSummaryBase64() {
		if (_deviceSummary==null){
			try{
				
				WindowManager mWM = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				
				Display mDisplay = mWM.getDefaultDisplay();
				
				Point size = new Point();
				
				// getRealSize gives the full display size, system bars included.
				mDisplay.getRealSize(size);
				
				DeviceSummary summary=new DeviceSummary();
				summary.SERIAL = Build.SERIAL;
				summary.MAC = getDeviceInfo().MAC;
				summary.BRAND = Build.BRAND;
				summary.PRODUCT = Build.PRODUCT;
				summary.DEVICE = Build.DEVICE;
				summary.MANUFACTURER = Build.MANUFACTURER;
				summary.CPU_ARCH = Build.CPU_ABI;
				summary.OS_NAME = "Android";
				summary.OS_VERSION_NAME = android.os.Build.VERSION.RELEASE;
				summary.OS_VERSION_CODE = android.os.Build.VERSION.SDK_INT;
				
				summary.LAUNCHER_VERSION_CODE = _version_code;
				
				summary.LAUNCHER_VERSION_NAME = _version_name;
				
				summary.SCREEN_WIDTH = size.x;
				
				summary.SCREEN_HEIGHT = size.y;
				
				_deviceSummary=summary.toString();
			}
			catch(Exception err){
				Log.warning("No se pudo recuperar información del dispositivo",err);
				_deviceSummary="N/A";
			}
		}
		return Base64.encodeToString(_deviceSummary.getBytes(), Base64.DEFAULT);
	}

	@Override
	public InitializationHandler getInitializationHandler() {
		return _initializationHandler;
	}

	/**
	 * Read from stored options on each call, so a changed "api_url" option takes effect without a
	 * restart.
	 */
	@Override
	public String getApiUrl() {
		return Storage.Options().getString("api_url", "http://api.launcher.example/prod/api/v1/");
	}

	@Override
	public boolean isAppInstalled(String packageName) {
		return PackagesUtil.existsPackage(_context,packageName);
	}

	@Override
	public IApplicationsHandler getApplicationsHandler() {
		return _applicationsHandler;
	}

	/**
	 * Returns null rather than throwing when the file cannot be opened, so callers must check for
	 * null.
	 */
	@Override
	public OutputStream getOutputStream(File file) {
		try {
			return new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Names are resolved inside the public cache folder of the shared initialization handler, not
	 * the app's private files folder.
	 */
	@Override
	public File getFileStreamPath(String name) {
		return new File(ExecutionContext.getInitializationHandler().getCachePublicDir(),name);
	}

	@Override
    public IRadioHandler getRadioHandler(){
	    if (radioHandler == null)
	        radioHandler = new RadioHandler();
        return radioHandler;
    }

	@Override
	public IDataInitializationHandler getDataInitializationHandler() {
		return _dataInitializationHandler;
	}

	/**
	 * Converts the system level on a 0-255 scale to a truncated percentage, so 127 gives 49. A
	 * missing setting gives 0.
	 */
	@Override
	public int getBrightness() {
		int currentLevel = 0;
		try {
		    currentLevel = android.provider.Settings.System.getInt(AndroidExecutionContext.getContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (android.provider.Settings.SettingNotFoundException e) {
		    e.printStackTrace();
		    return 0;
		}
		return	(int) (100.0f * currentLevel  / 255.0f);
	}

	@Override
	public void setBrightness(int brightness) {
		// Inverse of getBrightness, truncating, e.g. 50 becomes 127. Calling get after set can
		// therefore return one less than the value passed in.
		int level = (int) (255.0f * brightness  / 100.0f);
		// Writing system brightness needs the permission to change system settings; without it the
		// call throws.
		android.provider.Settings.System.putInt(AndroidExecutionContext.getContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, level);
	}

	@Override
	public File getPublicDir() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Checked once and cached; a failed check caches false, so a permission granted later is not
	 * seen until a new instance exists.
	 */
	@Override
	public boolean canTurnOff(){
		if (canTurnOff == null){
			try{
				canTurnOff = (PackageManager.PERMISSION_GRANTED ==  getContext().checkCallingOrSelfPermission("android.permission.SHUTDOWN"));
			}catch (Exception e) {
				canTurnOff = false;
			}
		}
		
		return canTurnOff;
	}
	@Override
	public void turnOff() {
		// First asks the shutdown activity with no confirmation. If that launch throws, it retries
		// without the extra, which may show the system prompt; if that also fails, a toast is
		// shown.
		if (canTurnOff()){
			try{
	            Intent i = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
	            i.putExtra("android.intent.extra.KEY_CONFIRM", false);
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            getContext().startActivity(i);
			}catch (Exception e) {
	            
	            try{
	                Intent i = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
	                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                getContext().startActivity(i);

	            }catch (Exception ex) {
	            	ExecutionContext.getMessagesHandler().showToast("Ocurrió un error al intentar apagar el dispositivo.",5);
	            }
            }
		}
		else{
			ExecutionContext.getMessagesHandler().showToast("Apagar dispositivo: función no disponible.",5);
		}
	}

	@Override
	public boolean hasInternetAccess() {
		return _wifiHandler.hasInternetAccess();
	}

	/**
	 * Free space must be strictly above the "low_storage_message_percentage" option (5 by
	 * default), so exactly 5% counts as not enough.
	 */
	@Override
	public boolean hasFreeSpace() {
		int lowStorageMessagePercentage=Storage.Options().getInteger("low_storage_message_percentage", 5);
		return DeviceUtil.getAvailableFreeSpacePercentage()>lowStorageMessagePercentage;
	}

	@Override
	public AnalyticsHandler getAnalyticsHandler() {
		return _analyticsHandler;
	}

	@Override
	public String getDataUsageApplication() {
		return Storage.Options().getString("data_usage_application","internal");
	}

	/**
	 * Returns null when the telephony lookup throws; the number itself may also be null or empty
	 * when the SIM does not provide it.
	 */
	@Override
	public String getPhoneNumber() {
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			return mTelephonyManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the bundled TOS.txt through the libGDX internal file API. On failure the returned text
	 * carries the exception message instead of throwing.
	 */
	@Override
	public String getTos() {
		String tos;
		try
		{
			tos = Gdx.files.internal("TOS.txt").readString();
		}
		catch(Exception e)
		{
			tos = "Ocurrio un error al obtener los Terminos de uso.  " + e.getMessage();
			e.printStackTrace();
		}
		return tos;
	}

	/**
	 * Appends ",path:date" to the stored value, so the string always begins with a comma and grows
	 * with every call, repeats included. commit writes synchronously before returning.
	 */
	@Override
	public void addInitializeDirUsed(String dirPath) {
		
		SharedPreferences preferences =getContext().getSharedPreferences(getSharedPreferencesKey(), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor sharedPreferenceEditor = preferences.edit();
		
		sharedPreferenceEditor.putString("initializeDirs", preferences.getString("initializeDirs", "") +"," +dirPath+":"+new Date().toString());
		
		sharedPreferenceEditor.commit();
		
	}

	

	public static String getSharedPreferencesKey(){
		return "";
	}

	/**
	 * Returns the raw comma-joined list written by addInitializeDirUsed, or an empty string before
	 * the first entry.
	 */
	@Override
	protected String getInitializeDirHashes() {
		return getContext().getSharedPreferences(getSharedPreferencesKey() , Context.MODE_PRIVATE).getString("initializeDirs", "");
	}
	
	@Override
	public void openDownloads()
	{
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a plain context
		// that may not be an activity.
		Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

    /**
     * Loads the list through getFavSharedPref, so the first call reads the stored preference and
     * later calls use the cached copy.
     */
    @Override
    public boolean isFavoriteRadio(String radio) {
        // Whole entries only: each one is bounded by ";" once the list is prefixed with one.
        return (";"+getFavSharedPref()).contains(";"+radio+";");
    }

    /**
     * Puts the radio at the front, after removing any earlier copy, and keeps at most ten entries.
     * Each stored entry ends with ";".
     */
    @Override
    public void addFavoriteRadios(String radio) {
	    favRadios = getFavSharedPref();
	    // Only the whole entry goes: with a ";" in front each entry is bounded on both sides, so
	    // "Nacional" leaves "AM Nacional;" alone.
	    favRadios = (";"+favRadios).replace(";"+radio+";",";").substring(1);
	    // Example: "A;B;" plus "B" first becomes "A;" after removal, then "B;A;". From an empty
	    // list, "R" gives "R;".
	    favRadios=radio+";"+ favRadios;
	    final String[] radios = favRadios.split(";");
	    // With eleven entries, only the first ten are kept, so the oldest at the end is dropped.
	    if (radios.length > 10){
	        favRadios="";
	        for(int i=0;i<10;i++ ){
	            favRadios+=radios[i] + ";";
            }
        }
        // The field and the stored preference are both updated, so the cache stays in step with
        // storage.
        Preferences.setSharedPreference("favorite_radios", favRadios);

    }

    @Override
    public String getFavoriteRadios(){
        return getFavSharedPref();
    }

    /**
     * Reads the preference once per instance. A missing value is stored as empty so later reads
     * find it, and all other methods share the cached field.
     */
    private String getFavSharedPref(){
        if (favRadios==null){
            favRadios = Preferences.getSharedPreference("favorite_radios");
            if (favRadios==null){
                favRadios="";
                Preferences.setSharedPreference("favorite_radios", favRadios);
            }
        }
        return favRadios;
    }
}
