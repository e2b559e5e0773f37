/*
 * Binds the activity_login layout's views to typed fields. inflate turns the layout into a view
 * tree and hands its root to bind. bind looks up each required child by id and either returns a
 * binding holding all eight or throws, naming the first one it could not find. The constructor is
 * private, so every instance comes from bind, and the final fields never change afterwards.
 */
package com.drasarex.inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.drasarex.inspection.R;
import com.drasarex.inspection_module.ui.widget.SeniorEditText;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as ConstraintLayout, the type bind
   * casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final SeniorEditText editTextPhone;

  @NonNull
  public final SeniorEditText editTextPwd;

  @NonNull
  public final CheckBox inspectCheckboxSavePass;

  @NonNull
  public final ImageView loginBg1;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextInputLayout phoneInputLayout;

  @NonNull
  public final TextView tvVersion;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull SeniorEditText editTextPhone, @NonNull SeniorEditText editTextPwd,
      @NonNull CheckBox inspectCheckboxSavePass, @NonNull ImageView loginBg1,
      @NonNull TextInputLayout passwordInputLayout, @NonNull TextInputLayout phoneInputLayout,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.editTextPhone = editTextPhone;
    this.editTextPwd = editTextPwd;
    this.inspectCheckboxSavePass = inspectCheckboxSavePass;
    this.loginBg1 = loginBg1;
    this.passwordInputLayout = passwordInputLayout;
    this.phoneInputLayout = phoneInputLayout;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters. Attaching is done
    // separately so the inflater returns the layout's own root rather than the parent, because
    // bind must receive that root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Any failed lookup breaks straight to the error code below; the return runs only if all eight
    // succeed. Because the order is fixed, with both editText_phone and tv_version missing, the
    // error names editText_phone.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.editText_phone;
      SeniorEditText editTextPhone = rootView.findViewById(id);
      if (editTextPhone == null) {
        break missingId;
      }

      id = R.id.editText_pwd;
      SeniorEditText editTextPwd = rootView.findViewById(id);
      if (editTextPwd == null) {
        break missingId;
      }

      id = R.id.inspect_checkbox_save_pass;
      CheckBox inspectCheckboxSavePass = rootView.findViewById(id);
      if (inspectCheckboxSavePass == null) {
        break missingId;
      }

      id = R.id.login_bg_1;
      ImageView loginBg1 = rootView.findViewById(id);
      if (loginBg1 == null) {
        break missingId;
      }

      id = R.id.passwordInputLayout;
      TextInputLayout passwordInputLayout = rootView.findViewById(id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.phoneInputLayout;
      TextInputLayout phoneInputLayout = rootView.findViewById(id);
      if (phoneInputLayout == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout for this cast to work. findViewById searches all
      // descendants, so the children need not be direct ones.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnLogin, editTextPhone,
          editTextPwd, inspectCheckboxSavePass, loginBg1, passwordInputLayout, phoneInputLayout,
          tvVersion);
    }
    // Turns the numeric id left by the failed lookup into its resource name, so the message shows
    // the id as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
