/*
 * Finds the settings screen's views once by id and keeps them as final fields: the rows and views
 * showing the avatar, nickname and phone, under a toolbar.
 */
package com.jj.question.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jj.question.R;

/** Binding of layout/activity_setting. */
public class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout consSetting;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout llAvatar;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llNickname;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final TextView phoneText;

  public ActivitySettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Passes zero observable fields, so the views change only when code writes to them.
    super(bindingComponent, root, 0);
    this.consSetting = root.findViewById(R.id.cons_setting);
    this.toolbar = root.findViewById(R.id.toolbar);
    this.llAvatar = root.findViewById(R.id.ll_avatar);
    // findViewById searches the whole tree below root, so a view nested in a row is found the same
    // way as a direct child. With duplicate ids, the first match wins.
    this.ivAvatar = root.findViewById(R.id.iv_avatar);
    this.llNickname = root.findViewById(R.id.ll_nickname);
    this.nicknameText = root.findViewById(R.id.nickname_text);
    this.phoneText = root.findViewById(R.id.phone_text);
  }
}
