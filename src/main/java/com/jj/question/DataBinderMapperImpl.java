/*
 * Maps layouts to their binding classes. getLayoutId turns a root view's tag into a layout id
 * through LAYOUT_IDS, and getDataBinder turns that id and a view into the matching binding. An
 * unknown layout yields 0 or null. collectDependencies adds the common module's mapper, so that
 * module's layouts can also be resolved.
 */
package com.jj.question;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jj.question.databinding.ActivityAboutBinding;
import com.jj.question.databinding.ActivityLoginBinding;
import com.jj.question.databinding.ActivityMainBinding;
import com.jj.question.databinding.ActivityNicknameBinding;
import com.jj.question.databinding.ActivitySettingBinding;
import com.jj.question.databinding.ActivitySplashBinding;
import com.jj.question.databinding.ActivityWebBinding;
import com.jj.question.databinding.BoardFragmentBinding;
import com.jj.question.databinding.BottomBarItemBinding;
import com.jj.question.databinding.DialogAgreementBinding;
import com.jj.question.databinding.DialogAlertTipBinding;
import com.jj.question.databinding.DialogAnswerBinding;
import com.jj.question.databinding.HomeFragmentBinding;
import com.jj.question.databinding.UserFragmentBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's data binding mapper: one binding class for each layout below, then the common
 * module's mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The keys are the tags that data binding puts on each layout's root: the layout path plus a _0
   * suffix. For example, layout/activity_main_0 maps to R.layout.activity_main.
   */
  private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>();

  static {
    LAYOUT_IDS.put("layout/activity_splash_0", R.layout.activity_splash);
    LAYOUT_IDS.put("layout/activity_login_0", R.layout.activity_login);
    LAYOUT_IDS.put("layout/activity_main_0", R.layout.activity_main);
    LAYOUT_IDS.put("layout/bottom_bar_item_0", R.layout.bottom_bar_item);
    LAYOUT_IDS.put("layout/home_fragment_0", R.layout.home_fragment);
    LAYOUT_IDS.put("layout/user_fragment_0", R.layout.user_fragment);
    LAYOUT_IDS.put("layout/activity_nickname_0", R.layout.activity_nickname);
    LAYOUT_IDS.put("layout/activity_about_0", R.layout.activity_about);
    LAYOUT_IDS.put("layout/activity_setting_0", R.layout.activity_setting);
    LAYOUT_IDS.put("layout/activity_web_0", R.layout.activity_web);
    LAYOUT_IDS.put("layout/dialog_agreement_0", R.layout.dialog_agreement);
    LAYOUT_IDS.put("layout/dialog_alert_tip_0", R.layout.dialog_alert_tip);
    LAYOUT_IDS.put("layout/dialog_answer_0", R.layout.dialog_answer);
    LAYOUT_IDS.put("layout/board_fragment_0", R.layout.board_fragment);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The switch must list the same fourteen layouts as LAYOUT_IDS. A layout that is in one but
    // not the other can be found by its tag yet get no binding, or the reverse.
    switch (layoutId) {
      case R.layout.activity_splash:
        return new ActivitySplashBinding(component, view);
      case R.layout.activity_login:
        return new ActivityLoginBinding(component, view);
      case R.layout.activity_main:
        return new ActivityMainBinding(component, view);
      case R.layout.bottom_bar_item:
        return new BottomBarItemBinding(component, view);
      case R.layout.home_fragment:
        return new HomeFragmentBinding(component, view);
      case R.layout.user_fragment:
        return new UserFragmentBinding(component, view);
      case R.layout.activity_nickname:
        return new ActivityNicknameBinding(component, view);
      case R.layout.activity_about:
        return new ActivityAboutBinding(component, view);
      case R.layout.activity_setting:
        return new ActivitySettingBinding(component, view);
      case R.layout.activity_web:
        return new ActivityWebBinding(component, view);
      case R.layout.dialog_agreement:
        return new DialogAgreementBinding(component, view);
      case R.layout.dialog_alert_tip:
        return new DialogAlertTipBinding(component, view);
      case R.layout.dialog_answer:
        return new DialogAnswerBinding(component, view);
      case R.layout.board_fragment:
        return new BoardFragmentBinding(component, view);
    }
    // Null means this mapper doesn't know the layout, which leaves it to another mapper.
    return null;
  }

  /**
   * Only views[0] is used, because each binding here takes one root view. A null or empty array
   * gives null instead of an index error.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
  }

  /**
   * A null or unknown tag gives 0, the value that means no layout. For example,
   * layout/board_fragment_0 gives R.layout.board_fragment.
   */
  @Override
  public int getLayoutId(String tag) {
    Integer id = tag == null ? null : LAYOUT_IDS.get(tag);
    return id == null ? 0 : id;
  }

  /**
   * Only id 0 has a name here, _all; any other id gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }

  /**
   * The list is sized for its one dependency, the common module's mapper, so that layouts declared
   * there can also get bindings.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.module.common.DataBinderMapperImpl());
    return result;
  }
}
