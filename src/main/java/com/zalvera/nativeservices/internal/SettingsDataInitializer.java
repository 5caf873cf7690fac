package com.zalvera.nativeservices.internal;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zalvera.nativeservices.Utils;
import com.zalvera.nativeservices.core.ApplicationInitListener;

import org.json.JSONObject;

/**
 * Base of the initializers named in assets/native_configs: hands them the settings of the
 * "native_data" asset when the app process starts.
 */
public class SettingsDataInitializer implements ApplicationInitListener {

  @Override
  public void onInitialized(Application application) {
    // Subclasses override initialize rather than this method.
    initialize(application, Utils.getSettingsObject(application));
  }

  /**
   * No-op by default, so subclasses override only what they need.
   */
  protected void initialize(Context context, JSONObject settings) {
  }

  /**
   * A text that names a string resource of the app is replaced by that string; any other text,
   * such as a plain channel name, is returned as given.
   */
  protected static String getStringByResourceId(Context context, String text) {
    // getIdentifier takes a number as the id itself, so only names that start with a letter are
    // looked up.
    if (TextUtils.isEmpty(text) || !Character.isLetter(text.charAt(0))) return text;
    int id = context.getResources().getIdentifier(text, "string", context.getPackageName());
    // getIdentifier returns 0 when no string resource has that name, so the text passes through
    // unchanged.
    return id != 0 ? context.getString(id) : text;
  }
}
