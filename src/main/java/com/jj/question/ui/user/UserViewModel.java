/*
 * A final subclass of CommonViewModel that adds no members.
 */
package com.jj.question.ui.user;

import com.jj.question.common.CommonViewModel;

public final class UserViewModel extends CommonViewModel{}
