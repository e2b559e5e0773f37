/*
 * Binds the activity_select_environment layout's views to fifteen typed fields. inflate builds the
 * view tree and passes its root to bind. bind resolves every required child by id in a fixed
 * order. It either builds an immutable binding or throws a NullPointerException naming the first
 * id it could not find. All instances come from bind, because the constructor is private.
 */
package com.drasarex.inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.drasarex.inspection.R;

public final class ActivitySelectEnvironmentBinding implements ViewBinding {
  /**
   * Private and handed out only through getRoot, typed as ConstraintLayout, the type bind casts
   * the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout backFl;

  @NonNull
  public final LinearLayout btnServerAddress;

  @NonNull
  public final ImageView environmentBack;

  @NonNull
  public final AppCompatEditText etServerIp;

  @NonNull
  public final AppCompatEditText etServerPort;

  @NonNull
  public final Button hbRestore;

  @NonNull
  public final Button hbSave;

  /**
   * A nested ConstraintLayout found by its own id. It is a different view from rootView, which is
   * the root itself and is never looked up by id.
   */
  @NonNull
  public final ConstraintLayout privateSetting;

  /**
   * radiobutton0 and radiobutton1 are bound as fields of their own beside rgProtocol. bind finds
   * each by its own id and does not check that they sit inside that group.
   */
  @NonNull
  public final RadioButton radiobutton0;

  @NonNull
  public final RadioButton radiobutton1;

  @NonNull
  public final RadioGroup rgProtocol;

  /**
   * tlAddress and tlPort are looked up independently of etServerIp and etServerPort. bind does not
   * check which layout contains which field.
   */
  @NonNull
  public final TextInputLayout tlAddress;

  @NonNull
  public final TextInputLayout tlPort;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final TextView txtServerAddress;

  private ActivitySelectEnvironmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout backFl, @NonNull LinearLayout btnServerAddress,
      @NonNull ImageView environmentBack, @NonNull AppCompatEditText etServerIp,
      @NonNull AppCompatEditText etServerPort, @NonNull Button hbRestore, @NonNull Button hbSave,
      @NonNull ConstraintLayout privateSetting, @NonNull RadioButton radiobutton0,
      @NonNull RadioButton radiobutton1, @NonNull RadioGroup rgProtocol,
      @NonNull TextInputLayout tlAddress, @NonNull TextInputLayout tlPort,
      @NonNull TextView tvProtocol, @NonNull TextView txtServerAddress) {
    this.rootView = rootView;
    this.backFl = backFl;
    this.btnServerAddress = btnServerAddress;
    this.environmentBack = environmentBack;
    this.etServerIp = etServerIp;
    this.etServerPort = etServerPort;
    this.hbRestore = hbRestore;
    this.hbSave = hbSave;
    this.privateSetting = privateSetting;
    this.radiobutton0 = radiobutton0;
    this.radiobutton1 = radiobutton1;
    this.rgProtocol = rgProtocol;
    this.tlAddress = tlAddress;
    this.tlPort = tlPort;
    this.tvProtocol = tvProtocol;
    this.txtServerAddress = txtServerAddress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectEnvironmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters. Attaching is left to the next step so the
    // inflater returns the layout's root, not the parent, and bind then searches the right tree.
    View root = inflater.inflate(R.layout.activity_select_environment, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectEnvironmentBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Each step stores the id before looking it up, so any break leaves id pointing at the view
    // that failed. For example, if hb_save is missing but every earlier view exists, id holds
    // R.id.hb_save when control reaches the error code. Views after it are never looked up.
    missingId: {
      id = R.id.back_fl;
      FrameLayout backFl = rootView.findViewById(id);
      if (backFl == null) {
        break missingId;
      }

      id = R.id.btn_server_address;
      LinearLayout btnServerAddress = rootView.findViewById(id);
      if (btnServerAddress == null) {
        break missingId;
      }

      id = R.id.environment_back;
      ImageView environmentBack = rootView.findViewById(id);
      if (environmentBack == null) {
        break missingId;
      }

      id = R.id.et_server_ip;
      AppCompatEditText etServerIp = rootView.findViewById(id);
      if (etServerIp == null) {
        break missingId;
      }

      id = R.id.et_server_port;
      AppCompatEditText etServerPort = rootView.findViewById(id);
      if (etServerPort == null) {
        break missingId;
      }

      id = R.id.hb_restore;
      Button hbRestore = rootView.findViewById(id);
      if (hbRestore == null) {
        break missingId;
      }

      id = R.id.hb_save;
      Button hbSave = rootView.findViewById(id);
      if (hbSave == null) {
        break missingId;
      }

      id = R.id.private_setting;
      ConstraintLayout privateSetting = rootView.findViewById(id);
      if (privateSetting == null) {
        break missingId;
      }

      id = R.id.radiobutton0;
      RadioButton radiobutton0 = rootView.findViewById(id);
      if (radiobutton0 == null) {
        break missingId;
      }

      id = R.id.radiobutton1;
      RadioButton radiobutton1 = rootView.findViewById(id);
      if (radiobutton1 == null) {
        break missingId;
      }

      id = R.id.rg_protocol;
      RadioGroup rgProtocol = rootView.findViewById(id);
      if (rgProtocol == null) {
        break missingId;
      }

      id = R.id.tl_address;
      TextInputLayout tlAddress = rootView.findViewById(id);
      if (tlAddress == null) {
        break missingId;
      }

      id = R.id.tl_port;
      TextInputLayout tlPort = rootView.findViewById(id);
      if (tlPort == null) {
        break missingId;
      }

      id = R.id.tv_protocol;
      TextView tvProtocol = rootView.findViewById(id);
      if (tvProtocol == null) {
        break missingId;
      }

      id = R.id.txt_server_address;
      TextView txtServerAddress = rootView.findViewById(id);
      if (txtServerAddress == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. The lookups above search all
      // of the root's descendants, so nested views such as those inside privateSetting are also
      // found.
      return new ActivitySelectEnvironmentBinding((ConstraintLayout) rootView, backFl,
          btnServerAddress, environmentBack, etServerIp, etServerPort, hbRestore, hbSave,
          privateSetting, radiobutton0, radiobutton1, rgProtocol, tlAddress, tlPort, tvProtocol,
          txtServerAddress);
    }
    // Converts the failed numeric id into its resource name, so the exception text shows the
    // readable layout id instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
