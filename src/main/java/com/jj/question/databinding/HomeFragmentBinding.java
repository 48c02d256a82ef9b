/*
 * Binds the home question screen, each view found once by id: the player's avatar and name, the
 * question text, and four answer options, each a row with its own text.
 */
package com.jj.question.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jj.question.R;

/** Binding of layout/home_fragment. */
public class HomeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout consContent;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final LinearLayout llA;

  @NonNull
  public final LinearLayout llB;

  @NonNull
  public final LinearLayout llC;

  @NonNull
  public final LinearLayout llD;

  @NonNull
  public final TextView tvA;

  @NonNull
  public final TextView tvB;

  @NonNull
  public final TextView tvC;

  @NonNull
  public final TextView tvD;

  public HomeFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable fields. Each of the twelve lookups returns null if the layout lacks its id.
    super(bindingComponent, root, 0);
    this.consContent = root.findViewById(R.id.cons_content);
    this.ivAvatar = root.findViewById(R.id.iv_avatar);
    this.tvName = root.findViewById(R.id.tv_name);
    this.tvQuestion = root.findViewById(R.id.tv_question);
    // The rows and texts are separate fields for each letter A to D, the same letters as the keys
    // of the question's option JSON.
    this.llA = root.findViewById(R.id.ll_a);
    this.llB = root.findViewById(R.id.ll_b);
    this.llC = root.findViewById(R.id.ll_c);
    this.llD = root.findViewById(R.id.ll_d);
    this.tvA = root.findViewById(R.id.tv_a);
    this.tvB = root.findViewById(R.id.tv_b);
    this.tvC = root.findViewById(R.id.tv_c);
    this.tvD = root.findViewById(R.id.tv_d);
  }
}
