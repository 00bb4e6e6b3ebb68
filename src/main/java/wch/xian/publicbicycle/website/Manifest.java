/*
 * Exposes a custom location-service permission name as a static string constant.
 */
package wch.xian.publicbicycle.website;

public final class Manifest { 
    
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
