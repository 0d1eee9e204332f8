/*
 * Returns one of two fixed MBS base URLs, choosing the first when AppConfig.isCustomEnvironment()
 * is true.
 */
package app.util2;

import com.melvenix.android.config.AppConfig;

public class ServerUrls {

    public static String getMbsBaseUrl(){
        if (AppConfig.isCustomEnvironment()){
            return "https://mbstest.corp.example:9070";
        }else{
            return "https://mbs.corp.example:9070";
        }
    }
}
