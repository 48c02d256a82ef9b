/*
 * Holds the leaderboard's frame, its SmartRefreshLayout and the RecyclerView inside it, all found
 * once by id for BoardFragment to hand to its list base class.
 */
package com.jj.question.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.jj.question.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding of layout/board_fragment. */
public class BoardFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flBoard;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  public BoardFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // flBoard is the view that BoardFragment returns as its content view. The other two feed the
    // list and the pull-to-refresh setup.
    super(bindingComponent, root, 0);
    this.flBoard = root.findViewById(R.id.fl_board);
    this.refreshLayout = root.findViewById(R.id.refresh_layout);
    this.recyclerView = root.findViewById(R.id.recycler_view);
  }
}
