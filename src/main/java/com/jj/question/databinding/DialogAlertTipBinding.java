/*
 * Binds the alert tip dialog. It has the same shape as the agreement dialog, a title, a content
 * text and cancel and sure buttons, except that the content id is content_text.
 */
package com.jj.question.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jj.question.R;
import com.module.common.view.ExpandTextView;

/** Binding of layout/dialog_alert_tip. */
public class DialogAlertTipBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final ExpandTextView tvCancel;

  @NonNull
  public final ExpandTextView sureText;

  public DialogAlertTipBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable fields. Lookups run against this dialog's root only, so ids shared with
    // other dialogs don't clash.
    super(bindingComponent, root, 0);
    this.titleText = root.findViewById(R.id.title_text);
    this.contentText = root.findViewById(R.id.content_text);
    this.tvCancel = root.findViewById(R.id.tv_cancel);
    this.sureText = root.findViewById(R.id.sure_text);
  }
}
