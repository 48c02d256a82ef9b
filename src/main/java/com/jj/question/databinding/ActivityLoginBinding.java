/*
 * Finds the login form's views by id once, when the binding is built, and exposes each one as a
 * final field for the screen's code to read and wire up.
 */
package com.jj.question.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jj.question.R;
import com.module.common.view.ExpandTextView;

/** Binding of layout/activity_login. */
public class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout consContent;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final EditText answerEdit;

  @NonNull
  public final ImageView ivCaptcha;

  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final TextView tvGet;

  /**
   * The field type is the common module's ExpandTextView, so the layout must declare that class
   * for tv_login or the cast fails.
   */
  @NonNull
  public final ExpandTextView tvLogin;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView tvBoxText;

  public ActivityLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable fields: nothing here is re-evaluated when data changes.
    super(bindingComponent, root, 0);
    this.consContent = root.findViewById(R.id.cons_content);
    this.phoneEdit = root.findViewById(R.id.phone_edit);
    this.answerEdit = root.findViewById(R.id.answer_edit);
    this.ivCaptcha = root.findViewById(R.id.iv_captcha);
    this.codeEdit = root.findViewById(R.id.code_edit);
    this.tvGet = root.findViewById(R.id.tv_get);
    this.tvLogin = root.findViewById(R.id.tv_login);
    this.checkBox = root.findViewById(R.id.check_box);
    this.tvBoxText = root.findViewById(R.id.tv_box_text);
  }
}
