package com.module.common.base;

import android.app.Application;
import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.c0_2;
import com.blankj.utilcode.util.q_2;

import io.paperdb.Paper;

public abstract class BaseApplication extends Application {

    @Override public void onCreate() {
        super.onCreate();
        // utilcode setup
        c0_2.b(this);
        // Paper must be initialised before any module in initModules reads or writes storage.
        Paper.init(this);
        q_2.p()
                .x("logger");
        // Toasts are centred with no x or y offset.
        ToastUtils.m().q(Gravity.CENTER,0,0);
        ToastUtils.m().r("dark");
        // Subclasses register their modules last, after shared setup has run.
        initModules();
    }

    public abstract void initModules();
}
