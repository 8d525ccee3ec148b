/*
 * Geolocation reply parsed by getUserLocation; Gson fills fields by matching key names, and every
 * value, coordinates included, is a string.
 */
package net.welrora.api;

public class LocationInfo {

    public String ip;
    public String country_code;
    public String country_name;
    public String region_code;
    public String region_name;
    public String city;
    public String zipcode;
    public String latitude;
    public String longitude;
    public String metro_code;
    public String area_code;

}
