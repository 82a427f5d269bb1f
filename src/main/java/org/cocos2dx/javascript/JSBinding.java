/*
 * Exposes static entry points that the game's JavaScript layer calls through the Cocos2d-x bridge,
 * and forwards them to ChannelApi, CrashReport, the clipboard, package info and DeviceData.
 * Results of asynchronous SDK work go back to JavaScript by evaluating NativeCallback.SDKMgr calls
 * on the GL thread through AppActivity.app.runOnGLThread, while UI work goes through
 * runOnUiThread. Static flags shared by the methods track SDK init (isSDKInit, isDuringInit), a
 * login held back until init finishes (isLoginAfterInit), and whether crash reporting is running
 * (isBuglyInit). Init must succeed before login reaches the SDK, and the Bugly setters do nothing
 * until the task posted by initBugly has run. Each method that takes a String parses it as a JSON
 * object, so a missing key throws JSONException back to the caller.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBinding {
  /**
   * Becomes true only in initSuccess and is reset by initFail.
   */
  private static boolean isSDKInit = false;
  /**
   * True from the start of _onSDKInit until either init callback fires. While it is set, Init will
   * not start a second init and login only records its request.
   */
  private static boolean isDuringInit = false;
  /**
   * Set by login when the SDK is not ready. initSuccess consumes it once and then calls login.
   */
  private static boolean isLoginAfterInit = false;
  /**
   * Set only at the end of the task that initBugly posts, so a call made right after initBugly can
   * still see false.
   */
  private static boolean isBuglyInit = false;
  private static final String AGENT = "MIX_YNXF";

  /**
   * Safe to call repeatedly. If init already succeeded, it only replays the success callback to
   * JS. If init is still running, it does nothing, because the pending listener will report the
   * result. Otherwise it starts init.
   */
  public static void Init() {
    if (isSDKInit) {
      AppActivity.app.runOnGLThread(
          new Runnable() {
            @Override
            public void run() {
              Cocos2dxJavascriptJavaBridge.evalString("NativeCallback.SDKMgr.onSDKInitSuccess()");
            }
          });
    } else if (!isDuringInit) {
      _onSDKInit();
    }
  }

  /**
   * Encodes the bitmap as PNG, then as Base64 with NO_WRAP, so the result is one line with no
   * newline characters. It returns null when the bitmap is null or an IOException occurs.
   */
  private static String _bitmapToBase64(Bitmap bitmap) {
    String result = null;
    ByteArrayOutputStream stream = null;
    try {
      if (bitmap != null) {
        stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 30, stream);
        stream.flush();
        stream.close();
        // ByteArrayOutputStream keeps its buffer after close, so the bytes can still be read here.
        byte[] bytes = stream.toByteArray();
        result = Base64.encodeToString(bytes, Base64.NO_WRAP);
      }
    } catch (IOException e) {
      e.printStackTrace();
      Log.i("getImage", "io exception111");
    } finally {
      if (stream != null) {
        try {
          stream.flush();
          stream.close();
        } catch (IOException e) {
          Log.i("getImage", "io exception222");
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  private static Bitmap _compressImage(Bitmap image) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    Bitmap bitmap = null;
    if (image != null) {
      int quality = 100;
      image.compress(Bitmap.CompressFormat.PNG, 30, stream);
      int memSize = stream.toByteArray().length;
      while (memSize / 1024 > 100) {
        stream.reset();
        image.compress(Bitmap.CompressFormat.PNG, quality, stream);
        quality -= 10;
        memSize = stream.toByteArray().length;
      }
      ByteArrayInputStream inputStream = new ByteArrayInputStream(stream.toByteArray());
      bitmap = BitmapFactory.decodeStream(inputStream);
    }
    return bitmap;
  }

  /**
   * Marks init as running and passes the activity to ChannelApi.init. Both callbacks clear
   * isDuringInit before they notify JS, so a later Init can retry after a failure.
   */
  private static void _onSDKInit() {
    isDuringInit = true;
    ChannelApi.getInstance()
        .init(
            AppActivity.app,
            new InitListener() {
              @Override
              public void initFail(int status, String message) {
                isDuringInit = false;
                isSDKInit = false;
                AppActivity.app.runOnGLThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(
                            "NativeCallback.SDKMgr.onSDKInitFailure()");
                      }
                    });
              }

              @Override
              public void initSuccess() {
                isDuringInit = false;
                isSDKInit = true;
                AppActivity.app.runOnGLThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(
                            "NativeCallback.SDKMgr.onSDKInitSuccess()");
                      }
                    });
                // The flag is cleared before login runs. With isSDKInit now true and isDuringInit
                // false, that call goes straight to ChannelApi.login instead of being held back
                // again.
                if (isLoginAfterInit) {
                  isLoginAfterInit = false;
                  login();
                }
                // The logout listener is registered only after a successful init. From then on,
                // logouts started by the SDK reach JS as onLogoutSuccess. A failed logout produces
                // no callback.
                ChannelApi.getInstance()
                    .setLogoutListener(
                        new LogoutListener() {
                          @Override
                          public void onLogoutFail() {}

                          @Override
                          public void onLogoutSuccess() {
                            AppActivity.app.runOnGLThread(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(
                                        "NativeCallback.SDKMgr.onLogoutSuccess()");
                                  }
                                });
                          }
                        });
              }
            });
  }

  /**
   * JS hears only about a confirmed exit. Cancelling leaves the game running and sends no
   * callback.
   */
  public static void exit() {
    ChannelApi.getInstance()
        .exit(
            AppActivity.app,
            new ExitListener() {
              @Override
              public void exitCancel() {}

              @Override
              public void exitSuccess() {
                AppActivity.app.runOnGLThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(
                            "NativeCallback.SDKMgr.onExitSuccess()");
                      }
                    });
              }
            });
  }

  public static String getAppId() {
    return ChannelApi.getInstance().getAppId();
  }

  public static String getAppPackageName() {
    return AppActivity.app.getPackageName();
  }

  public static String getAppVersionCode() throws PackageManager.NameNotFoundException {
    // The int versionCode becomes a string by concatenation, so 12 becomes "12". If the package
    // lookup fails, NameNotFoundException goes back to the bridge caller.
    return "" + AppActivity.app.getPackageManager().getPackageInfo(AppActivity.app.getPackageName(), 0).versionCode;
  }

  public static String getAppVersionName() throws PackageManager.NameNotFoundException {
    return AppActivity.app.getPackageManager().getPackageInfo(AppActivity.app.getPackageName(), 0).versionName;
  }

  public static String getChannelId() {
    return ChannelApi.getInstance().getChannelId();
  }

  /**
   * Builds a flat JSON object and returns it as a string. ios_idfa is always empty, and cpu_amount
   * is the JVM's available processor count. Every other value comes from DeviceData for this
   * activity.
   */
  public static String getDeviceInfo() throws JSONException {
    JSONObject device = new JSONObject();
    device.put("device_name", DeviceData.getDeviceName());
    device.put("os_type", "android");
    device.put("net_type",DeviceData.getNetType(AppActivity.app));
    device.put("os_ver", DeviceData.getSystemVersion());
    device.put("device_uuid", DeviceData.getUd(AppActivity.app));
    device.put("ios_idfa", "");
    device.put("android_imei",DeviceData.getIMEI(AppActivity.app));
    device.put("user_agent",DeviceData.getUserAgent(AppActivity.app));
    device.put("cpu_amount",Runtime.getRuntime().availableProcessors());
    device.put("cpu_model",DeviceData.getCpuModel());
    device.put("ram_size",DeviceData.getRamSize(AppActivity.app));
    device.put("rom_size",DeviceData.getRomSize());
    device.put("client_ip", DeviceData.getIp(AppActivity.app));
    return device.toString();
  }

  public static String getGameAgent() {
    return AGENT;
  }

  /**
   * Expects {"img_name": ...} and reads that file from the assets folder agent/.
   */
  public static String getImage(String data) throws JSONException {
    JSONObject nameObject = new JSONObject(data);
    String imgName = nameObject.getString("img_name");
    AssetManager am = AppActivity.app.getAssets();
    Bitmap bitmap = null;
    try {
      InputStream is = am.open("agent/" + imgName);
      bitmap = BitmapFactory.decodeStream(is);
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    String image = _bitmapToBase64(bitmap);
    if (image == null) {
      image = "";
    }
    return image;
  }

  public static String getPackageId() {
    return ChannelApi.getInstance().getPackageId();
  }

  public static void hideSplash() {
    AppActivity.app.hideSplash();
  }

  /**
   * Returns at once after a successful setup. Setup runs on the UI thread, and the device ID and
   * model are set only when DeviceData returns a non-empty value. The channel ID is always
   * attached.
   */
  public static void initBugly() {
    if (isBuglyInit) {
      return;
    }
    AppActivity.app.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {

            CrashReport.setIsDevelopmentDevice(AppActivity.app.getApplicationContext(), false);

            CrashReport.UserStrategy strategy =
                new CrashReport.UserStrategy(AppActivity.app.getApplicationContext());
            if (!"".equals(DeviceData.getUd(AppActivity.app))) {
              strategy.setDeviceID(DeviceData.getUd(AppActivity.app));
            }
            if (!"".equals(DeviceData.getDeviceName())) {
              strategy.setDeviceModel(DeviceData.getDeviceName());
            }
            strategy.setAppChannel(ChannelApi.getInstance().getChannelId());
            CrashReport.initCrashReport(
                AppActivity.app.getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
            // Set last, after initCrashReport returns, so setBuglyTag, setBuglyUserId and
            // testCrash act only once the reporter is configured.
            isBuglyInit = true;
          }
        });
  }

  /**
   * Handles three cases. If init is running, it only records the request. If the SDK is neither
   * initialized nor initializing, it records the request and reports onSDKInitFailure to JS
   * without starting init, so the recorded login runs only after a later Init succeeds. Otherwise
   * it calls ChannelApi.login.
   */
  public static void login() {
    if (isDuringInit) {
      isLoginAfterInit = true;
      return;
    }
    if (!isSDKInit) {
      isLoginAfterInit = true;
      AppActivity.app.runOnGLThread(
          new Runnable() {
            @Override
            public void run() {
              Cocos2dxJavascriptJavaBridge.evalString(
                  "NativeCallback.SDKMgr.onSDKInitFailure()");
            }
          });
      return;
    }
    ChannelApi.getInstance()
        .login(
            new LoginListener() {
              @Override
              public void onLoginSuccess(final String data) {
                AppActivity.app.runOnGLThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        // pass the login data as an escaped JS string literal
                        String arguments = "(" + JSONObject.quote(data) + ");";
                        // JSONObject.quote escapes quotes and backslashes. For data {"id":1}, JS
                        // evaluates NativeCallback.SDKMgr.onLoginSuccess("{\"id\":1}");
                        Cocos2dxJavascriptJavaBridge.evalString(
                                "NativeCallback.SDKMgr.onLoginSuccess" + arguments);
                      }
                    });
              }

              // The failure code and message are not passed on to JS.
              @Override
              public void onLoginFail(int code, String msg) {
                AppActivity.app.runOnGLThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(
                            "NativeCallback.SDKMgr.onLoginFailure()");
                      }
                    });
              }
            });
  }

  /**
   * Requires access_token, user_id and unique_id as strings. A missing key throws before anything
   * reaches ChannelApi.
   */
  public static void loginResponse(String data) throws JSONException {
    JSONObject dataObj = new JSONObject(data);
    UserInfo userInfo = new UserInfo();
    userInfo.setAccessToken(dataObj.getString("access_token"));
    userInfo.setUserId(dataObj.getString("user_id"));
    userInfo.setUniqueId(dataObj.getString("unique_id"));
    ChannelApi.getInstance().onLoginResponse(userInfo);
  }

  public static void logout() {
    ChannelApi.getInstance().logout();
  }

  /**
   * All eight keys are required, and price and num are read as ints. A missing key throws before
   * the order reaches ChannelApi. Both pay callbacks are empty, so this method sends JS no result.
   */
  public static void pay(String data) throws JSONException {
    JSONObject dataObj = new JSONObject(data);
    Order order = new Order();
    order.setMoney(dataObj.getInt("price"));
    order.setCpOrderId(dataObj.getString("order_id"));
    order.setProductId(dataObj.getString("goods_id"));
    order.setProductName(dataObj.getString("goods_name"));
    order.setProductCount(dataObj.getInt("num"));
    order.setProductDescription(dataObj.getString("goods_desc"));
    order.setNotifyUrl(dataObj.getString("pay_callback"));
    order.setPayExtraData(dataObj.getString("extra"));
    ChannelApi.getInstance()
        .pay(
            order,
            new PayListener() {
              @Override
              public void paySuccess(String orderId) {}

              @Override
              public void payFail() {}
            });
  }

  /**
   * Ignored until Bugly is set up. Expects {"tag": <int>}.
   */
  public static void setBuglyTag(String data) throws JSONException {
    if (!isBuglyInit) {
      return;
    }
    JSONObject dataObj = new JSONObject(data);
    int tag = dataObj.getInt("tag");
    CrashReport.setUserSceneTag(AppActivity.app.getApplicationContext(), tag);
  }

  /**
   * Ignored until Bugly is set up. Expects {"userId": ...}.
   */
  public static void setBuglyUserId(String data) throws JSONException {
    if (!isBuglyInit) {
      return;
    }
    JSONObject dataObj = new JSONObject(data);
    CrashReport.setUserId(dataObj.getString("userId"));
  }

  /**
   * The value is read on the calling thread, so bad JSON throws here and not inside the UI task.
   * The clip is labelled with the package name.
   */
  public static void setPasteBoardContent(String data) throws JSONException {
    JSONObject dataObj = new JSONObject(data);
    final String val = dataObj.getString("value");
    AppActivity.app.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            ClipboardManager clipboardManager =
                    (ClipboardManager)
                            AppActivity.app.getSystemService(Context.CLIPBOARD_SERVICE);
            // getSystemService can return null, and in that case nothing is copied.
            if (clipboardManager != null) {
              ClipData clipData =
                      ClipData.newPlainText(
                              AppActivity.app.getPackageName(), val);
              clipboardManager.setPrimaryClip(clipData);
            }
          }
        });
  }

  public static void showPrivacy() {
    ChannelApi.getInstance().showPrivacy();
  }

  /**
   * Only after Bugly is set up, this posts CrashReport.testJavaCrash to the UI thread, which
   * deliberately throws there so crash reporting can be exercised.
   */
  public static void testCrash() {
    if (!isBuglyInit) {
      return;
    }
    AppActivity.app.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            CrashReport.testJavaCrash();
          }
        });
  }

  /**
   * Every key is required, and the timestamps are read as ints.
   */
  public static void upload(String data) throws JSONException {
    JSONObject dataObj = new JSONObject(data);
    Role role = new Role();
    // 角色信息
    // 角色所在服id
    role.setServerId(dataObj.getString("svr_id"));
    // 角色所在服名字
    role.setServerName(dataObj.getString("svr_name"));
    // 角色id
    role.setRoleId(dataObj.getString("role_id"));
    // 角色名
    role.setRoleName(dataObj.getString("role_name"));
    // 角色等级
    role.setRoleLevel(dataObj.getInt("level"));
    // 角色轮回等级
    role.setRebirthLevel(dataObj.getInt("reborn_lv"));
    // vip等级
    role.setVipLevel(dataObj.getInt("vip"));
    // 角色游戏币余额
    role.setBalance(dataObj.getInt("gold"));
    // 角色公会名字
    role.setPartyName(dataObj.getString("family_name"));
    // 角色创建时间
    role.setRoleCreateTime(dataObj.getInt("create_tsp"));
    // 角色升级时间
    role.setRoleUpdateTime(dataObj.getInt("update_tsp"));
    // 特殊服务器的id
    role.setSpecificServerId(dataObj.getString("sp_svr_id"));
    // 特殊服务器的开服时间
    role.setServerStartTime(dataObj.getInt("sp_svr_open_tsp"));
    // 角色战斗力
    role.setCombatPower(dataObj.getInt("fight_value"));
    // report_type is read last and passed separately from the Role. If it is missing, the method
    // throws after the Role is built but before anything is uploaded.
    ChannelApi.getInstance().uploadRoleInfo(role, dataObj.getInt("report_type"));
  }
}
