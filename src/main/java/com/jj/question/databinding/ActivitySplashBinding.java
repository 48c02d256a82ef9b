/*
 * Binds the splash layout and keeps only its root ConstraintLayout, found by id, for the screen to
 * use.
 */
package com.jj.question.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jj.question.R;

/** Binding of layout/activity_splash. */
public class ActivitySplashBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout activitySplash;

  public ActivitySplashBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable fields. The single lookup returns null if activity_splash lacks that id.
    super(bindingComponent, root, 0);
    this.activitySplash = root.findViewById(R.id.activity_splash);
  }
}
