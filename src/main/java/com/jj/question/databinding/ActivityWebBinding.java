/*
 * Finds the web screen's views once by id: the container, the toolbar, a title text and the
 * WebView that shows pages.
 */
package com.jj.question.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jj.question.R;

/** Binding of layout/activity_web. */
public class ActivityWebBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout activityWeb;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final WebView webView;

  public ActivityWebBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observed fields. Each assignment casts the found view to the field's type, so a layout
    // that uses another class throws when the binding is built.
    super(bindingComponent, root, 0);
    this.activityWeb = root.findViewById(R.id.activity_web);
    this.toolbar = root.findViewById(R.id.toolbar);
    this.titleText = root.findViewById(R.id.title_text);
    this.webView = root.findViewById(R.id.web_view);
  }
}
