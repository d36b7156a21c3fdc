/*
 * Holds the server root and a destination-search endpoint built from it; callers append the search
 * text to the endpoint.
 */
package com.bradafen.hcweb.app;

public class AppConfig {


    public static String URL_ROOT = "http://hotels.travel-portal.example";
    public static String URL_DESTINATIONS = URL_ROOT+ "/AutoUniversal.ashx?limit=10&languageCode=EN&countryCode=IN&search=";

}
