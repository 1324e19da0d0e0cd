/*
 * Wraps the private SharedPreferences file "LoginInfo" so each login key is read through a typed
 * field and written through a chained editor. Reads go through the field methods on this class,
 * which default strings to empty and flags to false. Writes start at edit() and chain the editor's
 * field calls. Key names in both halves must match exactly, or a read and a write would touch
 * different entries.
 */
package com.solrilix.health.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * 登錄信息的偏好設置
 */
public final class LoginInfo_ extends SharedPreferencesHelper {
  public LoginInfo_(Context context) {
    // MODE_PRIVATE limits the file to this app, and the fixed file name means every instance reads
    // and writes the same values.
    super(context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE));
  }

  public LoginInfoEditor_ edit() {
    // Each call builds a new editor over the same preferences object.
    return new LoginInfoEditor_(getSharedPreferences());
  }

  public StringPrefField id() {
    // An unset key reads back as the empty string rather than null.
    return stringField("id", "");
  }

  public StringPrefField name() {
    return stringField("name", "");
  }

  public StringPrefField phone() {
    return stringField("phone", "");
  }

  public StringPrefField token() {
    return stringField("token", "");
  }

  public StringPrefField tokenSecret() {
    return stringField("tokenSecret", "");
  }

  public BooleanPrefField is_login() {
    // Defaults to false, matching the @DefaultBoolean on the interface.
    return booleanField("is_login", false);
  }

  public BooleanPrefField is_user() {
    return booleanField("is_user", false);
  }

  /**
   * Each editor field returns this editor type, so several puts can be chained before the changes
   * are applied.
   */
  public static final class LoginInfoEditor_ extends EditorHelper<LoginInfoEditor_> {
    LoginInfoEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public StringPrefEditorField<LoginInfoEditor_> id() {
      return stringField("id");
    }

    public StringPrefEditorField<LoginInfoEditor_> name() {
      return stringField("name");
    }

    public StringPrefEditorField<LoginInfoEditor_> phone() {
      return stringField("phone");
    }

    public StringPrefEditorField<LoginInfoEditor_> token() {
      return stringField("token");
    }

    public StringPrefEditorField<LoginInfoEditor_> tokenSecret() {
      return stringField("tokenSecret");
    }

    public BooleanPrefEditorField<LoginInfoEditor_> is_login() {
      return booleanField("is_login");
    }

    public BooleanPrefEditorField<LoginInfoEditor_> is_user() {
      return booleanField("is_user");
    }
  }
}
