/*
 * Holds server endpoint addresses, each made by appending a path to RequestUrl.BASE_URL, except
 * the event report address, which uses RequestUrl.EVENT_TRACK_URL. The strings are joined once,
 * when the class is initialised, so they are fixed to BASE_URL and do not follow useSpareUrl.
 * getDomainUrl is the only member here that switches between the main and spare base addresses.
 */
package com.velvonex.base.network;

import com.velvonex.base.url.RequestUrl;

public class Url {
    public final static String BY_INIT = RequestUrl.BASE_URL + "/app/init";
    /**
     * Constants without public are visible only inside com.velvonex.base.network.
     */
    final static String BY_DEVICE_ACTIVE = RequestUrl.BASE_URL + "/app/active";
    final static String BY_FLOAT_WINDOW = RequestUrl.BASE_URL + "/app/float";
    final static String BY_SEND_CODE = RequestUrl.BASE_URL + "/app/sms";
    final static String BY_CHECK_CODE = RequestUrl.BASE_URL + "/app/code";
    final static String BY_GENERATE_ACCOUNT = RequestUrl.BASE_URL + "/account/generate";
    final static String BY_QUICK_LOGIN = RequestUrl.BASE_URL + "/account/quick";
    final static String BY_ACCOUNT_REGISTER = RequestUrl.BASE_URL + "/account/register";
    final static String BY_ACCOUNT_LOGIN = RequestUrl.BASE_URL + "/account/login";
    final static String BY_PHONE_LOGIN = RequestUrl.BASE_URL + "/account/phoneLogin";
    final static String BY_AUTO_LOGIN = RequestUrl.BASE_URL + "/account/autoLogin";
    final static String BY_ONE_KEY_LOGIN = RequestUrl.BASE_URL + "/account/oneKeyLogin";
    final static String BY_CHANGE_TOKEN = RequestUrl.BASE_URL + "/account/token";
    public final static String BY_USER_INFO_DETAIL = RequestUrl.BASE_URL + "/profile/detail";
    final static String BY_FORGET_PASSWORD = RequestUrl.BASE_URL + "/profile/forgetPassword";
    public final static String BY_CERTIFICATION = RequestUrl.BASE_URL + "/profile/auth";
    public final static String BY_HEARTBEAT = RequestUrl.BASE_URL + "/log/online";
    final static String BY_ROLE_LOG = RequestUrl.BASE_URL + "/log/role";
    final static String BY_UPLOAD_USER_UP_DOWN_LOG = RequestUrl.BASE_URL + "/log/event";
    final static String BY_ORDER_QUERY = RequestUrl.BASE_URL + "/go/status";
    final static String BY_AUTO_GET_COUPON = RequestUrl.BASE_URL + "/coupon/autoExchange";
    final static String BY_ORDER = RequestUrl.BASE_URL + "/go/place";
    final static String BY_OAUTH = RequestUrl.BASE_URL + "/account/thirdLogin";
    public static final String BY_GET_ORDER = RequestUrl.BASE_URL + "/go/init";
    final static String BY_SEND_PAY_PROOF = RequestUrl.BASE_URL + "/go/verify";
    final static String BY_LOG_APP = RequestUrl.BASE_URL + "/log/app";
    final static String BY_GET_MICRO_GAME_URL = RequestUrl.BASE_URL + "/app/micro";
    final static String BY_SHARE_INFO = RequestUrl.BASE_URL + "/app/share";
    final static String BY_GET_VIP_INFO = RequestUrl.BASE_URL + "/app/vip";
    final static String BY_GET_MESSAGE_LIST = RequestUrl.BASE_URL + "/profile/message";
    final static String BY_NOTIFY_SUBSCRIBE = RequestUrl.BASE_URL + "/profile/subscribe";

    public final static String GO_CALLBACK = RequestUrl.BASE_URL + "/go/callback";
    /**
     * Built on EVENT_TRACK_URL rather than BASE_URL, so this report address is set apart from the
     * other endpoints.
     */
    public static final String BY_EVENT_TRACK = RequestUrl.EVENT_TRACK_URL + "/api/v1/sdk/report";

    public final static String RED_ENVELOPE_POPUP = RequestUrl.BASE_URL +"/red_envelope/mq/popup";

    /**
     * Public and mutable. In this class it is read only by getDomainUrl, so setting it leaves
     * every BY_ constant unchanged.
     */
    public static boolean useSpareUrl = false;

    /**
     * Returns BASE_URL while useSpareUrl is false and SPARE_URL once it is true.
     */
    public static String getDomainUrl(){
        if(!useSpareUrl){
            return RequestUrl.BASE_URL;
        }else{
            return RequestUrl.SPARE_URL;
        }
    }
}
