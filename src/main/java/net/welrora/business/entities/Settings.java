/*
 * Holds the user settings persisted as JSON through Gson: skin, language, a base URL, crash report
 * sender task state and a nested DeviceInfo record. Both Settings and DeviceInfo implement
 * ISerializable with the same pattern, where serialize writes the public fields of the current
 * object and deserialize builds and returns a new instance, leaving the receiver untouched. Task
 * timing defaults live in TaskSettings, and the crash report subclass changes only its timeout in
 * its constructor.
 */
package net.welrora.business.entities;

import com.google.gson.Gson;

import java.util.Date;

/**
 * Entity POJO for users settings file. Serialized with Gson
 */
public class Settings implements ISerializable<Settings> {

    /**
     * Per-task execution state, written to JSON as a nested object; execution_timeout defaults to
     * 1 * 60 * 1000 = 60000.
     */
    public static class TaskSettings {
        public Date last_execution = null;
        public boolean last_execution_ok = false;
        public boolean stop_on_execution_ok = false;
        public int execution_timeout = 1 * 60 * 1000;
    }

    /**
     * The field initializer in TaskSettings runs before this constructor body, so the timeout
     * starts at 60000 and is then replaced with 2 * 60 * 1000 = 120000, twice the base default.
     */
    public static class CrashReportSenderTaskSettings extends TaskSettings{
        public CrashReportSenderTaskSettings(){
            execution_timeout = 2 * 60 * 1000;
        }
    }

    public String skin;
    public String language;

    public String base_url;

    /**
     * Not created by either constructor, so it stays null unless the JSON being read supplies it
     * or a caller assigns it.
     */
    public CrashReportSenderTaskSettings report_sender;

    public DeviceInfo device_info;

    public Settings(){}

    public Settings(String _skin, String _language){
        skin = _skin;
        language = _language;
    }

    public String getSkin(){
        return skin;
    }

    public void setSkin(String newSkin){
        skin = newSkin;
    }

    public String getLanguage(){
        return language;
    }

    public void setLanguage(String newLanguage){
        language = newLanguage;
    }

    public DeviceInfo getDeviceInfo() {
        return device_info;
    }

    public void setDeviceInfo(DeviceInfo device_info) {
        this.device_info = device_info;
    }

    /**
     * The value comes from the language string, not from any user identifier, and a null language
     * falls back to "N/A"; for "en" it is 101 * 31 + 110 = 3241, returned as "3241", and other
     * inputs can give negative numbers.
     */
    public String getUserHash() {
        String text = (language == null) ? "N/A" : language;
        return String.valueOf(text.hashCode());
    }

    @Override
    public Settings deserialize(String serializedObject){
        Gson gson = new Gson();
        return gson.fromJson(serializedObject, Settings.class);
    }

    @Override
    public String serialize() {
        Gson gson = new Gson();
        // Gson skips null fields by default, so unset skin, language or nested objects are left
        // out of the output rather than written as null.
        return gson.toJson(this);
    }

    public static class DeviceInfo implements ISerializable<DeviceInfo> {

        /**
         * These fields start as empty strings rather than null, so Gson writes every one of them
         * even when nothing was filled in.
         */
        public String UDID = "";
        public String IMEI = "";
        public String IMSI = "";
        public String MAC = "";
        public String serialNumber = "";
        public String product = "";
        public String model = "";
        public String brand = "";
        public String manufacturer = "";

        @Override
        public DeviceInfo deserialize(String serializedObject){
            Gson gson = new Gson();
            return gson.fromJson(serializedObject, DeviceInfo.class);
        }

        @Override
        public String serialize() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }

    }
}
