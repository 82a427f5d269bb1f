/*
 * Serves as a base class for plugins. The lifecycle hooks are empty so subclasses can override
 * only the ones they need. The register, login and pay callbacks save tracking events through
 * EventTrackingUtil, tagged with a key taken from the plugin's name. initPlugin runs under the
 * object lock and only sets hasInit the first time.
 */
package com.velvonex.base.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.PackageInfo;

public class BasePlugin {

    /**
     * Package-private and never set in this class, so it must be assigned from within the package
     * before any of the register, login or pay callbacks run.
     */
    PluginBeanList.PluginBean mPluginBean;
    private boolean hasInit;

    /**
     * 插件初始化方法，只会执行一次
     */
    synchronized void initPlugin() {
        if (hasInit) {
            return;
        }
        hasInit = true;
    }

    @Override
    public String toString() {
        return "Plugin{" +
                "pluginMessage=" + mPluginBean +
                ", hasInited=" + hasInit +
                '}';
    }

    public void onApplicationOnCreate(Context context) {
    }

    public void onCreate(Context context) {
    }

    public void onInit(Context context) {
    }

    /**
     * 检测adId是否为空或占位符
     */
    public boolean checkAdIdIsNull() {
        // TextUtils.isEmpty also returns true for null, so a null, empty or "0" ad id all count as
        // missing.
        return TextUtils.isEmpty(PackageInfo.getAdId()) || "0".equals(PackageInfo.getAdId());
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
    }

    /**
     * 插件的注册回调方法
     */
    public void onRegister(Context context, boolean isRegisterSuccess) {
        // The tag is the second "_"-separated part of the plugin name, so "x_abc" gives "abc". The
        // name therefore needs at least one underscore, or the [1] index throws.
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadRegisterEvent(mPluginBean.getPluginName().split("_")[1], isRegisterSuccess ? 1 : 0));
    }

    /**
     * 插件的登录回调方法
     */
    public void onLoginResponse(Context context, UserInfo userInfo) {
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadLoginEvent(mPluginBean.getPluginName().split("_")[1]));
    }

    /**
     * 插件的支付成功回调方法
     */
    public void onPaySuccess(Context context, Order order) {
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadPayEvent(1, mPluginBean.getPluginName().split("_")[1], order));
    }

    public void onPayFail(Context context, Order order) {
        // Uses the same event as onPaySuccess, with status 0 here and 1 there.
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadPayEvent(0, mPluginBean.getPluginName().split("_")[1], order));
    }

    /**
     * 插件的退出回调方法
     */
    public void onExit(Context context) {
    }

    public void uploadRoleInfo(Context context, Role role, int actionType) {
    }
}
