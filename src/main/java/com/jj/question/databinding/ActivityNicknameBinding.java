/*
 * Gives the nickname screen direct fields for its container, toolbar, text input and submit
 * button, each found once by id in the constructor.
 */
package com.jj.question.databinding;

import android.view.View;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jj.question.R;
import com.module.common.view.ExpandTextView;

/** Binding of layout/activity_nickname. */
public class ActivityNicknameBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout consNickname;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final ExpandTextView tvSubmit;

  public ActivityNicknameBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable fields are registered, so the binding never updates these views by itself.
    super(bindingComponent, root, 0);
    this.consNickname = root.findViewById(R.id.cons_nickname);
    this.toolbar = root.findViewById(R.id.toolbar);
    // The input uses the id code_edit, the same name as the login screen's code field. Each
    // binding resolves the id in its own root, so the two don't clash.
    this.codeEdit = root.findViewById(R.id.code_edit);
    this.tvSubmit = root.findViewById(R.id.tv_submit);
  }
}
