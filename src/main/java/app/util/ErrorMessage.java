/*
 * Turns an SDK or server error code into a localized message by mapping each known code to a
 * string resource name and reading it through ResourceUtils. Unknown codes fall back to a generic
 * tip with the numeric code appended, so every code yields some text.
 */
package app.util;

import android.app.Activity;

public class ErrorMessage {
    public static String getErrorMessage(Activity activity, int errorCode){
        // Codes 2003 and 2004 share one message, and code 2 is the value FacebookLoginCallback
        // reports on a failed login; code 0 also has a message, so a success code can go through
        // the same path.
        switch (errorCode){
            case 0:
                return getString(activity, "eg_new_string_operator_success");
            case 2:
                return getString(activity, "eg_new_error_get_fb_login_tips");
            case 2001:
                return getString(activity, "eg_new_string_login_param_error");
            case 2002:
                return getString(activity, "eg_new_string_user_unexist_error");
            case 2003:
            case 2004:
                return getString(activity, "eg_new_string_user_exist_error");
            case 2006:
                return getString(activity, "eg_new_string_email_exist");
            case 2007:
                return getString(activity, "eg_new_string_password_error");
            case 2008:
                return getString(activity, "eg_new_string_usertype_error");
            case 2009:
                return getString(activity, "eg_new_string_already_bind");
            case 2010:
                return getString(activity, "eg_new_string_need_bind_egaccount");
            case 2016:
                return getString(activity, "eg_new_string_not_binding_email_error");
            case 2017:
                return getString(activity, "eg_new_string_email_error");
            case 2019:
                return getString(activity, "eg_new_user_blacklist_limit");
            case 2026:
                return getString(activity, "eg_new_user_acc_already_banded_email_tips");
            case 2027:
                return getString(activity, "eg_new_string_third_already_binded");
            case 2028:
                return getString(activity, "eg_new_string_already_bind_third");
            case 3000:
                return getString(activity, "eg_new_string_access_token_error");
            case 4003:
                return getString(activity, "eg_new_string_eg_not_enough");
            case 4008:
                return getString(activity, "eg_new_string_no_such_appinfo");
            case 4010:
                return getString(activity, "eg_new_string_google_verify_not_pass");
            case 4012:
                return getString(activity, "eg_new_string_google_pay_fail_error");
            case 4017:
                return getString(activity, "eg_new_string_dbgoods_price_isnull");
            case 5002:
                return getString(activity, "eg_new_subscription_setting");
            case -200:
                return getString(activity, "eg_new_string_network_error");
            default:
                // For an unlisted code such as 9999, the result is the generic tip string followed
                // directly by "9999", with no separator added.
                return getString(activity, "eg_new_code_error_public_tips") + errorCode;
        }
    }

    /**
     * The value comes from ResourceUtils.getString for the given activity, keyed by resource name.
     */
    public static String getString(Activity activity, String key){
        return ResourceUtils.getString(activity, key);
    }
}
