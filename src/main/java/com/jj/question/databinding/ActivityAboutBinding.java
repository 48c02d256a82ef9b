/*
 * Looks up the about screen's views once by id and keeps them in final fields, so callers reach
 * the container, toolbar and update text without searching the tree again.
 */
package com.jj.question.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jj.question.R;

/** Binding of layout/activity_about. */
public class ActivityAboutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout consContent;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView updateText;

  public ActivityAboutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero tracked observables: the binding only holds views and never re-binds data.
    super(bindingComponent, root, 0);
    this.consContent = root.findViewById(R.id.cons_content);
    this.toolbar = root.findViewById(R.id.toolbar);
    this.updateText = root.findViewById(R.id.update_text);
  }
}
