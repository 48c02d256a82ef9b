/*
 * Binds the answer dialog: a result icon and title, the answer and explanation texts, and a
 * confirm button, each found once by id.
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
import com.module.common.view.ExpandTextView;

/** Binding of layout/dialog_answer. */
public class DialogAnswerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView resultIcon;

  @NonNull
  public final TextView resultTitle;

  @NonNull
  public final TextView answerText;

  @NonNull
  public final TextView explainText;

  @NonNull
  public final ExpandTextView confirmButton;

  public DialogAnswerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable fields, so nothing updates on its own; whatever fills these views writes to
    // them through the fields.
    super(bindingComponent, root, 0);
    this.resultIcon = root.findViewById(R.id.result_icon);
    this.resultTitle = root.findViewById(R.id.result_title);
    this.answerText = root.findViewById(R.id.answer_text);
    this.explainText = root.findViewById(R.id.explain_text);
    // confirmButton is cast to ExpandTextView, the common module's view.
    this.confirmButton = root.findViewById(R.id.confirm_button);
  }
}
