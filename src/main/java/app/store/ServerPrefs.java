package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.global.AppGlobals;

/**
 * Server addresses kept in the shell's SharedPreferences file (HttpRemoter's server type 7:
 * the version-update server).
 */
public class ServerPrefs {
  private static ServerPrefs instance;

  private final Context context;

  private ServerPrefs() {
    context = AppGlobals.getApplication().getApplicationContext();
  }

  public static ServerPrefs getInstance() {
    if (instance == null) {
      instance = new ServerPrefs();
    }
    return instance;
  }

  private SharedPreferences getPrefs() {
    return context.getSharedPreferences("EMP_SHELL_SP_KEY", Context.MODE_PRIVATE);
  }

  public String getVersionUpdateServerPath() {
    return getPrefs().getString("versionUpdateServerPath", "");
  }
}
