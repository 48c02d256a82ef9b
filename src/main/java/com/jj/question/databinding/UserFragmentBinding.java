/*
 * Binds the user tab's views once by id: its root, a top area, the avatar and nickname, and texts
 * for about, license, privacy and logout.
 */
package com.jj.question.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jj.question.R;

/** Binding of layout/user_fragment. */
public class UserFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlUser;

  @NonNull
  public final LinearLayout topArea;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvLicense;

  @NonNull
  public final TextView tvPrivate;

  @NonNull
  public final TextView tvLogout;

  public UserFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable fields, so the avatar and nickname show nothing until code writes to them.
    super(bindingComponent, root, 0);
    this.rlUser = root.findViewById(R.id.rl_user);
    this.topArea = root.findViewById(R.id.top_area);
    this.ivAvatar = root.findViewById(R.id.iv_avatar);
    this.tvNickname = root.findViewById(R.id.tv_nickname);
    // The four entry texts are plain TextViews. Any click behaviour comes from listeners set on
    // these fields, because this binding sets none.
    this.tvAbout = root.findViewById(R.id.tv_about);
    this.tvLicense = root.findViewById(R.id.tv_license);
    this.tvPrivate = root.findViewById(R.id.tv_private);
    this.tvLogout = root.findViewById(R.id.tv_logout);
  }
}
