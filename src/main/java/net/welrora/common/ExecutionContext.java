/*
 * Gives the rest of the program static access to platform services through a single
 * IExecutionContext implementation, which initialize stores together with the Platform value and a
 * newly built WelroraAPI. Nearly every accessor passes straight through to that stored instance,
 * so it fails with a NullPointerException if called before initialize; getTag is the one getter
 * that checks for null. The messages handler is kept in its own field with its own setter, so it
 * can be set before initialize and survives a re-initialization. Some IExecutionContext members,
 * such as the radio favorites and terms-of-service getters, have no static wrapper and are reached
 * through getInstance().
 */
package net.welrora.common;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;

import net.welrora.api.WelroraAPI;
import net.welrora.business.entities.Settings;
import net.welrora.common.instrumentation.LogHandler;
import net.welrora.common.instrumentation.analytics.AnalyticsHandler;
import net.welrora.communication.I3GHandler;
import net.welrora.communication.IConnectionListener;
import net.welrora.communication.wifi.IWifiHandler;
import net.welrora.images.IBitmapFactory;
import net.welrora.images.resolvers.ImageResolver;

/**
 * Stores execution context information needed to perform some actions
 */
public abstract class ExecutionContext {

    /**
     * Stored by initialize; getPlatform returns null until then.
     */
    public static enum Platform{
        ANDROID, IOS, DESKTOP, WEB
    }

    /**
     * A public static flag that no code in this class reads or writes; it defaults to false.
     */
    public static boolean showSystemStats;

    /**
     * The platform implementation that every delegating method below dereferences.
     */
    private static IExecutionContext instance;
    /**
     * Built again by each initialize call, so anyone holding the old object keeps a different API
     * instance from the one getWelroraAPI then returns.
     */
    private static WelroraAPI welroraApiInstance;
    private static Platform platform;
    /**
     * Set only through setMessagesHandler, never by initialize.
     */
    private static IMessagesHandler _messagesHandler;

    /**
     * Must be called once at startup before any other accessor; calling it again replaces the
     * instance and creates a fresh WelroraAPI.
     */
    public static void initialize(IExecutionContext _instance, Platform _platform){
        instance = _instance;
        welroraApiInstance = new WelroraAPI();
        platform = _platform;
    }

    public static String getVersionName(){
        return instance.getVersionName();
    }

    public static String getVersionCode(){
        return instance.getVersionCode();
    }

    public static Platform getPlatform(){
        return platform;
    }

    public static IExecutionContext getInstance(){
        return instance;
    }

    public static IBitmapFactory getBitmapFactory(){
        return instance.getBitmapFactory();
    }

    public static ImageResolver getImageResolver(){
        return instance.getImageResolver();
    }

    public static String getTag(){
        // Because of this null check, getTag can be called before initialize and returns an empty
        // string in that case.
        if (instance == null) return "";
        return instance.getTag();
    }

    public static LogHandler getLogHandler(){
        return instance.getLogHandler();
    }

    public static File getCacheDir(){
        return instance.getCacheDir();
    }

    public static File getImagesCacheDir(){
        return instance.getImagesCacheDir();
    }

    public static IBatteryHandler getBatteryHandler(){
        return instance.getBatteryHandler();
    }

    public static IWifiHandler getWifiHandler(){
        return instance.getWifiHandler();
    }

    public static I3GHandler get3GHandler(){
        return instance.get3GHandler();
    }

    /**
     * The facade keeps no listener list of its own; registration and removal are handled entirely
     * by the implementation.
     */
    public static void addConnectionListener(IConnectionListener listener){
        instance.addConnectionListener(listener);
    }

    public static void removeConnectionListener(IConnectionListener listener){
        instance.removeConnectionListener(listener);
    }

    public static WelroraAPI getWelroraAPI(){
        return welroraApiInstance;
    }

    /**
     * Returns the platform's own DeviceInfo object, the same nested type that Settings serializes.
     */
    public static Settings.DeviceInfo getDeviceInfo(){
        return instance.getDeviceInfo();
    }

    public static HashMap<String, String> getSystemInfo(){
        return instance.getSystemInfo();
    }

    public static IContentResolver getContentResolver(){
        return instance.getContentResolver();
    }

    /**
     * Works whether or not initialize has run, since it does not touch the instance.
     */
    public static void setMessagesHandler(IMessagesHandler handler) {
        ExecutionContext._messagesHandler = handler;
    }

    public static IMessagesHandler getMessagesHandler() {
        return ExecutionContext._messagesHandler;
    }

    /**
     * Skin and language are read and written through the implementation; the facade keeps no copy,
     * so getSkin returns whatever the implementation holds after setSkin.
     */
    public static String getSkin(){
        return instance.getSkin();
    }

    public static String getLanguage() {
        return instance.getLanguage();
    }

    public static String getWiFiSectionKey() {
        return instance.getWiFiSectionKey();
    }

    public static void setSkin(String skin) {
        instance.setSkin(skin);
    }

    public static void setLanguage(String language) {
        instance.setLanguage(language);
    }

    public static String getDeviceSummaryBase64() {
        return instance.getDeviceSummaryBase64();
    }

    /**
     * Returns the InitializationHandler wrapper class, not the raw IInitializationHandler.
     */
    public static InitializationHandler getInitializationHandler(){
        return instance.getInitializationHandler();
    }

    public static String getApiUrl() {
        return instance.getApiUrl();
    }

    public static ITextToSpeechHandler getTextToSpeechHandler() {
        return instance.getTextToSpeechHandler();
    }

    public static AnalyticsHandler getAnalyticsHandler() {
        return instance.getAnalyticsHandler();
    }

    public static IApplicationsHandler getApplicationsHandler() {
        return instance.getApplicationsHandler();
    }

    public static OutputStream getOutputStream(File file) {
        return instance.getOutputStream(file);
    }

    public static File getFileStreamPath(String file) {
        return instance.getFileStreamPath(file);
    }

    /**
     * True when either the Wi-Fi or the 3G handler reports a connection; because ||
     * short-circuits, the 3G handler is not queried when Wi-Fi is connected, and both handlers
     * must be non-null.
     */
    public static boolean isOnline() {
        return instance.getWifiHandler().isConnected() || instance.get3GHandler().isConnected();
    }

    public static IRadioHandler getRadioHandler() {
        return instance.getRadioHandler();
    }

    public static IDataInitializationHandler getDataInitializationHandler() {
        return instance.getDataInitializationHandler();
    }

    /**
     * Nothing here checks canTurnOff first; a caller that needs that guard must call canTurnOff
     * itself.
     */
    public static void turnOff() {
        instance.turnOff();
    }

    public static int getBrightness() {
        return instance.getBrightness();
    }

    /**
     * The value is passed on unchanged; its valid range is left to the implementation.
     */
    public static void setBrightness(int progress) {
        instance.setBrightness(progress);
    }

    public static File getPublicDir() {
        return instance.getPublicDir();
    }

    public static boolean canTurnOff() {
        return instance.canTurnOff();
    }

    /**
     * Delegated as a separate check, unlike isOnline, which only combines the Wi-Fi and 3G
     * connection flags.
     */
    public static boolean hasInternetAccess() {
        return instance.hasInternetAccess();
    }

    public static boolean hasFreeSpace() {
        return instance.hasFreeSpace();
    }
    
    public static String getDataUsageApplication(){
    	return instance.getDataUsageApplication();
    }

	public static String getPhoneNumber() {
		return instance.getPhoneNumber();
	}

	public static void openDownloads() {
		instance.openDownloads();
		
	}

    /**
     * Platform contract behind the facade; each platform supplies one implementation and passes it
     * to initialize.
     */
    public interface IExecutionContext{
        String getVersionName();
        String getVersionCode();
        IBitmapFactory getBitmapFactory();
        ImageResolver getImageResolver();
        String getTag();
        LogHandler getLogHandler();
        File getCacheDir();
        File getImagesCacheDir();
        IBatteryHandler getBatteryHandler();
        IWifiHandler getWifiHandler();
        I3GHandler get3GHandler();
        void addConnectionListener(IConnectionListener listener);
        void removeConnectionListener(IConnectionListener listener);
        Settings.DeviceInfo getDeviceInfo();
        HashMap<String, String> getSystemInfo();
        IContentResolver getContentResolver();
        String getSkin();
        String getLanguage();
        void setSkin(String skin);
        void setLanguage(String language);
        String getDeviceSummaryBase64();
        InitializationHandler getInitializationHandler();
        String getApiUrl();
        ITextToSpeechHandler getTextToSpeechHandler();
        AnalyticsHandler getAnalyticsHandler();
        IApplicationsHandler getApplicationsHandler();
        OutputStream getOutputStream(File file);
        File getFileStreamPath(String file);
        String getDirHash(File dir);
        boolean isInitializeDirUsed(File initializeDir);
        void addInitializeDirUsed(String name);
        IRadioHandler getRadioHandler();
        IDataInitializationHandler getDataInitializationHandler();
        void turnOff();
        int getBrightness();
        void setBrightness(int progress);
        File getPublicDir();
        boolean canTurnOff();
        boolean hasInternetAccess();
        boolean hasFreeSpace();
        String getDataUsageApplication();
        String getPhoneNumber();
        void openDownloads();
		boolean isAppInstalled(String appName);
        void addFavoriteRadios(String radioUrl);
        boolean isFavoriteRadio(String radioUrl);
        String getFavoriteRadios();
        String getTos();
        String getTosUrl();
        String getPolicyUrl();
        String getWiFiSectionKey();
    }
}
