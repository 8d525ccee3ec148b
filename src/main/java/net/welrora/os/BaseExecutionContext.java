/*
 * Provides shared behaviour for the platform execution contexts. It passes wifi and mobile-data
 * events on to registered connection listeners, serves option-backed URLs and fixed language and
 * skin values, and fingerprints directories so an initialization folder is imported only once. The
 * wifi, wifi-scan and 3G callbacks all lead to one notification, which reports the current online
 * state rather than the event's own data. Subclasses supply the storage for used-directory hashes
 * and favorite radios.
 */
package net.welrora.os;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.analytics.IAnalyticsHandler;
import net.welrora.common.utils.FilesUtil;
import net.welrora.communication.I3GListener;
import net.welrora.communication.IConnectionListener;
import net.welrora.communication.wifi.ConnectionState;
import net.welrora.communication.wifi.IWifiListener;
import net.welrora.communication.wifi.WifiInfo;
import net.welrora.os.screens.MainScreen;

import org.apache.commons.io.FileUtils;

/**
 * Manejador de contexto de ejecución.
 *
 */
public abstract class BaseExecutionContext implements ExecutionContext.IExecutionContext,IWifiListener,I3GListener {
	private IAnalyticsHandler analyticsHandler;
	private String _tag;
	/**
	 * These listeners are notified on every wifi or mobile-data event. Duplicates are kept, so a
	 * listener added twice is called twice, and remove drops only one occurrence.
	 */
	private ArrayList<IConnectionListener> connectionListeners=new ArrayList<IConnectionListener>();
	
	/******************/
	/** Constructors **/
	/******************/
	public BaseExecutionContext(String tag)
	{
		_tag=tag;
	}
	
	/*********************/
	/** Events handlers **/
	/*********************/	
	
	public String getTag()
	{
		return _tag;
	}
	
	@Override
	public String getWiFiSectionKey() {
		return MainScreen.SECTION_WIFI;
	}

	@Override
	public void onWiFiChange(ConnectionState state) {
		// The state argument is ignored, and listeners receive ExecutionContext.isOnline()
		// instead, as they do for scans and 3G changes.
		informConnectionListeners();
	}

	@Override
	public void onWiFiScan(List<WifiInfo> results) {
		informConnectionListeners();
	}

    public void on3gStateChange(boolean enabled) {
        informConnectionListeners();
    }

    private void informConnectionListeners()
	{
        for(IConnectionListener listener : connectionListeners) {
            listener.onConnectionChange(ExecutionContext.isOnline());
        }
	}

    public void addConnectionListener(IConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(IConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public String getTosUrl()
	{
		// Falls back to the built-in address when the tos-url option is not set, and getPolicyUrl
		// below does the same with policy-url.
		return net.welrora.os.data.dataaccess.Storage.Options().getString("tos-url", "http://tableta.example/terminos-de-uso/");
	}
	
	public String getPolicyUrl()
	{
		return net.welrora.os.data.dataaccess.Storage.Options().getString("policy-url", "http://tableta.example/politica-de-privacidad/");
	}
	
	public String getLanguage()	{
		return "es";
	}
	
	public String getSkin() {
		return "tangos";
	}
	
	public void setSkin(String skinKey) {
	
	}
	
	public void setLanguage(String languageKey) {
		
	}
	
	/**
	 * Recomputes the fingerprint from the directory's current contents and tests it with
	 * String.contains against the stored hash text, so a match anywhere inside that text counts as
	 * used.
	 */
	public boolean isInitializeDirUsed(File dir)
	{
		String hash = getDirHash(dir);
		return getInitializeDirHashes().contains(hash);
	}
	
	protected abstract String getInitializeDirHashes();
	public abstract void addInitializeDirUsed(String dirHash);
	public abstract boolean isFavoriteRadio(String radioDns);
	public abstract void addFavoriteRadios(String dnsRadios);
	public abstract String getFavoriteRadios();
	
	/**
	 * Builds a string of the directory path followed by each file's name and byte size, then
	 * returns its String.hashCode in decimal. For example, path /d with one 5-byte file a.txt
	 * hashes the text /da.txt5. Renaming, adding, removing or resizing a file changes the result,
	 * but an edit that keeps a file's size does not.
	 */
	public String getDirHash(File dir)
	{
		String res=dir.toString();
		List<File> files = FilesUtil.getDirectoryTreeFiles(dir);
		for(File f : files) {			
			res += f.getName();
			res += FileUtils.sizeOf(f);
		}
		return "" + res.hashCode();
	}
}
