/*
 * Binds one bottom bar item layout, an icon and a title, each found by id when the binding is
 * created.
 */
package com.jj.question.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jj.question.R;

/** Binding of layout/bottom_bar_item. */
public class BottomBarItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  public BottomBarItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable fields. Both lookups search only this item's own root, so several items can
    // share the same ids.
    super(bindingComponent, root, 0);
    this.iconImage = root.findViewById(R.id.icon_image);
    this.titleText = root.findViewById(R.id.title_text);
  }
}
