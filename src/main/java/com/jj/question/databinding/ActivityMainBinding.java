/*
 * Finds the main screen's root, content frame and BottomBar once by id, so the activity can reach
 * them as final fields.
 */
package com.jj.question.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jj.question.R;
import com.jj.question.view.BottomBar;

/** Binding of layout/activity_main. */
public class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout mainActivity;

  @NonNull
  public final FrameLayout ffMain;

  @NonNull
  public final BottomBar bottomBar;

  /**
   * The looked-up view is cast to BottomBar, so the layout must use that class for bottom_bar.
   * Each lookup gives null if its id is missing.
   */
  public ActivityMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.mainActivity = root.findViewById(R.id.main_activity);
    this.ffMain = root.findViewById(R.id.ff_main);
    this.bottomBar = root.findViewById(R.id.bottom_bar);
  }
}
