/*
 * Maps a numeric layout id to a new BaseFragment for the SDK's login, binding and payment screens.
 * Each call builds a fresh instance, so callers never share fragments between calls, and an id
 * with no case yields null.
 */
package app.account;

import com.cyleren.sdk.fragment.BaseFragment;
import com.cyleren.sdk.fragment.LoginBandAllFragment;
import com.cyleren.sdk.fragment.LoginBandTipsFragment;
import com.cyleren.sdk.fragment.LoginBandingEGAccountFragment;
import com.cyleren.sdk.fragment.LoginBandingEmailFragment;
import com.cyleren.sdk.fragment.LoginEntryNewFragment;
import com.cyleren.sdk.fragment.LoginFindPwdByEmailFragment;
import com.cyleren.sdk.fragment.LoginNewLoginFragment;
import com.cyleren.sdk.fragment.LoginRegNewFragment;
import com.cyleren.sdk.fragment.PayBandingEGAccountFragment;
import com.cyleren.sdk.fragment.PayBandingSucceseFragment;
import com.cyleren.sdk.fragment.PayChoosePaymentFragment;
import com.cyleren.sdk.fragment.PayEGPointInputPwdFragment;
import com.cyleren.sdk.fragment.PayRechargeEGPointNewFragment;
import com.cyleren.sdk.fragment.PayThirdAllPayFragment;
import com.cyleren.sdk.fragment.PayThirdPayFragment;

public class FragmentFactory {
    public static BaseFragment createFragment(int layoutId){
        // Stays null when no case matches: for example, createFragment(104) returns null, so
        // callers must check the result before using it.
        BaseFragment fragment = null;
        // Each listed id maps to exactly one class, for example 2108 to a new PayThirdPayFragment.
        // The ids are not grouped by class prefix: 2106 and 2107 build Login fragments, while the
        // other ids from 2101 to 2109 build Pay fragments.
        switch (layoutId){
            case 101:
                fragment = new LoginEntryNewFragment();
                break;
            case 102:
                fragment = new LoginNewLoginFragment();
                break;
            case 103:
                fragment = new LoginRegNewFragment();
                break;
            case 1103:
                fragment = new LoginFindPwdByEmailFragment();
                break;
            case 1104:
                fragment = new LoginBandTipsFragment();
                break;
            case 1105:
                fragment = new LoginBandAllFragment();
                break;
            case 2101:
                fragment = new PayChoosePaymentFragment();
                break;
            case 2102:
                fragment = new PayEGPointInputPwdFragment();
                break;
            case 2103:
                fragment = new PayBandingSucceseFragment();
                break;
            case 2104:
                fragment = new PayRechargeEGPointNewFragment();
                break;
            case 2105:
                fragment = new PayBandingEGAccountFragment();
                break;
            case 2106:
                fragment = new LoginBandingEGAccountFragment();
                break;
            case 2107:
                fragment = new LoginBandingEmailFragment();
                break;
            case 2108:
                fragment = new PayThirdPayFragment();
                break;
            case 2109:
                fragment = new PayThirdAllPayFragment();
                break;
        }
        return fragment;
    }
}
