/*
 * Tracks one download-and-install job: its id, type, URL, listeners, a tag, extra data and a
 * state. Each on... callback notifies every listener in list order, and some also move the state:
 * the task calls onStart, then the download callbacks, the install callbacks, and finally onEnd,
 * onCancel or onAbort. Failure, skip, progress and pending callbacks leave the state as it is.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import net.welrora.common.instrumentation.Log;

public abstract class InstallBaseRequest {
	public enum InstallType {
		APPLICATION,
		FILE,
		RESOURCE
	}
	/**
	 * PENDING comes from construction, STARTED to INSTALLED while work runs, and FINISHED,
	 * CANCELED or ABORTED once done.
	 */
	public enum InstallState{
		PENDING,
		STARTED,
		DOWNLOADING,
		DOWNLOADED,
		INSTALLING,
		INSTALLED,
		FINISHED,
		CANCELED,
		ABORTED
	}

	private String id;
	private InstallType type;
	private String url;
	/**
	 * Notified in insertion order, on whichever thread calls the callback.
	 */
	private List<IInstallManagerCallback> listeners;
	private Object tag;
	private boolean runInBackground;
	private InstallState state;
	private IOnInstall onInstallCallback;
	private GregorianCalendar abortedTime;
	private HashMap<String,Object>  extraData;
	/**
	 * File remembered by onInstallPending so that pendingInstallOk or pendingInstallError can
	 * report on it later.
	 */
	private File pendingInstallFile;
	
	public InstallBaseRequest(String id, InstallType type, String url){
		this.runInBackground=false;
		this.extraData=new HashMap<>();
		this.listeners=new ArrayList<>();
		this.id=id;
		this.type=type;
		this.url=url;
		this.state=InstallState.PENDING;
	}

    public void addListener(IInstallManagerCallback value) {
		// Ignores null and listeners already present, so a single add notifies once.
		if (!listeners.contains(value)&&(!(value==null)))
			listeners.add(value);
	}

	public void addListeners(Collection<IInstallManagerCallback> value) {
		// Unlike addListener, adds every element as given, including duplicates and nulls.
		listeners.addAll(value);
	}

	public void removeListener(IInstallManagerCallback value) {
		if (listeners.contains(value)&&(!(value==null)))
			listeners.remove(value);
	}

	public void removeListeners(Collection<IInstallManagerCallback> value) {
		listeners.removeAll(value);
	}
	
	/**
	 * Without a callback the install step succeeds at once; a callback that returns null leaves
	 * the install pending.
	 */
	protected Boolean onInstall(File file){
		if (onInstallCallback!=null)
			return onInstallCallback.onInstall(this,file);
		else
			return true;
	}

	public String getId(){
		return id;
	}
	
	public InstallType getType(){
		return type;
	}
	
	public String getUrl(){
		return url;
	}

	/**
	 * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
	 * is assigned; for an application request, ApplicationInfo info = req.getTag() works.
	 */
	public <O> O getTag() {
		return (O)tag;
	}

	public void setTag(Object value) {
		this.tag = value;
	}
	
	public void setRunInBackground(boolean value){
		this.runInBackground=value;
	}
	
	public boolean isInBackground(){
		return this.runInBackground;
	}
	
	public boolean isInForeground(){
		return !this.runInBackground;
	}
	
	public InstallState getState(){
		return state;
	}
	
	public GregorianCalendar getAbortedTime(){
		return abortedTime;
	}
	
	private void setState(InstallState state){
		this.state=state;
		Log.debug("Install: "+getId()+" > "+this.state.toString());
	}
	
	public boolean isRunning(){
		// INSTALLED still counts as running; only onEnd, onCancel or onAbort move the request to a
		// finished state.
		return state == InstallState.STARTED 
				|| state == InstallState.DOWNLOADING
				|| state == InstallState.DOWNLOADED
				|| state == InstallState.INSTALLING
				|| state == InstallState.INSTALLED;
	}
	
	public boolean isWaiting(){
		return state == InstallState.PENDING;
	}
	
	public boolean isFinished(){
		return state == InstallState.FINISHED 
				|| state == InstallState.CANCELED 
				|| state == InstallState.ABORTED;
	}
	
	/**
	 * Ends a pending install with INSTALLED and onInstallEnd; onEnd is not called, so isRunning
	 * stays true.
	 */
	public void pendingInstallOk(){
		onInstallEnd(pendingInstallFile);
	}
	
	public void pendingInstallError(){
		onInstallFailed(pendingInstallFile);
	}
	
	public void pendingInstallError(Exception error){
		onInstallFailed(pendingInstallFile, error);
	}
	
	public void onStart(){
		setState(InstallState.STARTED);
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onStart(this);
	}

	public void onAbort(Exception error){
		setState(InstallState.ABORTED);
		// Time of the abort, kept for callers; null until onAbort runs.
		this.abortedTime=new GregorianCalendar();
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onAbort(this,error);
	}

	public void onCancel(){
		setState(InstallState.CANCELED);
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onCancel(this);
	}

	public void onEnd(){
		setState(InstallState.FINISHED);
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onEnd(this);
	}

	public void onDownloadStart(String url){
		setState(InstallState.DOWNLOADING);
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onDownloadStart(this);
	}

	/**
	 * Skipping leaves the state unchanged, so it stays STARTED until the install begins.
	 */
	public void onDownloadSkipped(){
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onDownloadSkipped(this);
	}

	public void onDownloadProgress(int percent){
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onDownloadProgress(this,percent);
	}

	public void onDownloadFailed(String url){
		onDownloadFailed(this.url,null);
	}
	
	public void onDownloadFailed(String url, Exception e){
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onDownloadFailed(this,e);
	}

	public void onDownloadEnd(String url){
		setState(InstallState.DOWNLOADED);
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onDownloadEnd(this);
	}

	public void onInstallStart(File file){
		setState(InstallState.INSTALLING);
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onInstallStart(this,file);
	}
	
	public void onInstallFailed(File file){
		onInstallFailed(file, null);
	}
	
	public void onInstallFailed(File file, Exception e){
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onInstallFailed(this,file,e);
	}
	
	/**
	 * Leaves the state at INSTALLING and stores the file for a later pendingInstallOk or
	 * pendingInstallError.
	 */
	public void onInstallPending(File file){
		pendingInstallFile=file;
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onInstallPending(this,file);
	}
	
	public void onInstallEnd(File file){
		setState(InstallState.INSTALLED);
		if (!(listeners==null))
			for (IInstallManagerCallback callback:listeners)
				callback.onInstallEnd(this,file);
	}
	
	/**
	 * Appended to the id to name the downloaded file; for example, id "app-1.2-7" with "apk" gives
	 * app-1.2-7.apk.
	 */
	public abstract String getExtension();

	public void setOnInstallCallback(IOnInstall onInstallCallback) {
		this.onInstallCallback=onInstallCallback;
	}

	/**
	 * Free-form per-request data in a HashMap; a repeated key replaces the old value.
	 */
	public void setData(String key, Object value) {
		extraData.put(key, value);
	}
	
	public Object getData(String key) {
		return extraData.get(key);
	}

}
