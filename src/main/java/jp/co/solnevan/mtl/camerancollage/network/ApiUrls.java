package jp.co.solnevan.mtl.camerancollage.network;

import java.util.Locale;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;

public class ApiUrls {

    /**
     * System property holding a base URL, e.g. "http://127.0.0.1:8080", that replaces the scheme
     * and host of the server URLs passed to resolve. Unset, the URLs keep the hosts written here.
     */
    public static final String API_HOST_PROPERTY = "camerancollage.apiHost";

    public static String resolve(String url) {
        String host = System.getProperty(API_HOST_PROPERTY);
        if (host == null || host.length() == 0) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return host + (path < 0 ? "" : url.substring(path));
    }

    // APIを呼び出す際の言語コード
    public static String getApiLanguage() {
        String lang = "en" ;
        Locale locale = CameranCollage.getInstance().getResources().getConfiguration().locale ;
        String language = locale.getLanguage() ;
        String country = locale.getCountry() ;
        if ("zh".equalsIgnoreCase(language)) {
            if ("cn".equalsIgnoreCase(country)) {
                lang = "zh-Hans" ; // 中国簡体語
            } else if ("tw".equalsIgnoreCase(country)) {
                lang = "zh-Hant" ; // 中国繁体語
            }
        } else if ("ja".equalsIgnoreCase(language)) {
            lang = "ja" ;
        }
        return lang ;
    }

    /**
     * Computed once at class load, so a later locale change does not alter the URL.
     */
    public static final String BRANDS_URL =
            "https://api.photo-service.example/brandsV2/get/v2" + "?language=" + getApiLanguage();

    public static final String PRESENTS_URL =
            "https://api.photo-service.example/presentsV2/a/get/v6" + "?language=" + getApiLanguage();
}
