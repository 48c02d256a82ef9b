/*
 * Base application that, on creation, initialises the utility library and Paper storage. It then
 * sets a global log tag and a centred, dark default toast, and finally calls initModules, which
 * each concrete subclass must supply for its own setup.
 */
package com.module.common.base;

import android.app.Application;
import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import io.paperdb.Paper;

public abstract class BaseApplication extends Application {

    @Override public void onCreate() {
        super.onCreate();
        // utilcode setup
        Utils.init(this);
        Paper.init(this);
        LogUtils.getConfig()
                .setGlobalTag("logger");
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER,0,0);
        ToastUtils.getDefaultMaker().setMode(ToastUtils.MODE.DARK);
        initModules();
    }

    public abstract void initModules();
}
