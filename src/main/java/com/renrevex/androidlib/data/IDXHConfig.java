package com.renrevex.androidlib.data;

/**
 * 接入配置: the host app's key and token, and the API root the library talks to.
 */
public interface IDXHConfig {
    /**
     * API root, ending in '/'. The system property "renrevex.api_url" points it elsewhere (for
     * example a local stand-in); it is read once, when the class loads.
     */
    String BASE_API_URL = System.getProperty("renrevex.api_url", "https://developer.example/api/v1/");

    String getAppKey();

    String getToken();
}
