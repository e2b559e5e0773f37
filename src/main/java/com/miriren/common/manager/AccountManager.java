package com.miriren.common.manager;

import com.google.protobuf.InvalidProtocolBufferException;
import com.miriren.common.entity.proto.EntityOuterClass;
import com.miriren.common.utils.EmptyParamException;

/**
 * AccountManager type is to manage accounts:
 * sign up, login, logout, account info and auto login etc.
 */
public class AccountManager {

    /**
     * The URL_SCHEME_ACTION type
     */
    public enum URL_SCHEME_ACTION {
        /**
         * @brief <p>
         * get action type which is LOGIN
         */
        LOGIN,
        /**
         * @brief <p>get action type which is LOGIN_WITH_ACTION
         */
        LOGIN_WITH_ACTION,
        /**
         * @brief <p>get action type which is CALL
         */
        CALL,
        /**
         * @brief <p>get action type which is LOGIN_AND_CALL
         */
        LOGIN_AND_CALL,
        /**
         * @brief <p>get action type which is JOIN_CONFERENCE
         */
        JOIN_CONFERENCE
    }

    /**
     * @brief <p>
     * Request image verification.
     */
    public void requestImageVerification() {
        nativeRequestImageVerification();
    }

    /**
     * @param mobile    user mobile
     * @param imageCode image verification code
     * @brief <p>Request mobile verification
     */
    public void requestMobileVerification(String mobile, String imageCode) {
        nativeRequestMobileVerification(mobile, imageCode);
    }

    /**
     * @param mobile     user mobile
     * @param verifyCode verification code
     * @param password   user password
     * @param inviteCode invite code
     * @brief <p>Sign up
     */
    public void signUp(String mobile, String password, String verifyCode, String inviteCode) {
        nativeSignUp(mobile, password, verifyCode, inviteCode);
    }

    /**
     * @param account          user mobile/account
     * @param password         user password
     * @param rememberPassword whether to save the password
     * @brief <p>Login
     */
    public void login(String account, String password, boolean rememberPassword) {
        nativeLogin(account, password, rememberPassword);
    }

    /**
     * @param account  user mobile/account
     * @param password user password
     * @brief Login, saving the password
     */
    public void login(String account, String password) {
        // This overload always remembers the password. Use the three-argument form to avoid
        // storing it.
        nativeLogin(account, password, true);
    }

    /**
     * @param token            token data
     * @param rememberPassword whether to save the password
     * @brief Login with token
     */
    public void loginWithToken(String token, boolean rememberPassword) {
        nativeLoginWithToken(token, rememberPassword);
    }

    /**
     * @param token token data
     * @brief Login with token, saving the password
     */
    public void loginWithToken(String token) {
        // Always remembers the password, like the two-argument login.
        nativeLoginWithToken(token, true);
    }

    /**
     * @param qrcode           image code
     * @param rememberPassword whether to save the password
     * @brief <p>Login with QR code
     */
    public Boolean loginWithQRCode(String qrcode, boolean rememberPassword) {
        return nativeLoginWithQRCode(qrcode, rememberPassword);
    }

    /**
     * @param qrcode image code
     * @brief Login with QR code, saving the password
     */
    public Boolean loginWithQRCode(String qrcode) {
        // Always remembers the password. The native boolean is boxed, so the result is never null.
        return nativeLoginWithQRCode(qrcode, true);
    }

    /**
     * @brief Logout API
     */
    public void logout() {
        nativeLogout();
    }

    /**
     * @return String
     * @brief Get token data.
     */
    public String getToken() {
        return nativeGetToken();
    }

    /**
     * @brief autoLogin login
     */
    public void autoLogin() {
        nativeAutoLogin();
    }

    /**
     * @return Boolean
     * @brief clear user password
     */
    public Boolean clearPassword() {
        // Boxed from a primitive native result, so never null.
        return nativeClearPassword();
    }

    /**
     * @brief Checking if user has been logged in
     */
    public void checkLogined() {
        // The native side must provide this exact name, nativeCheckLoggined, so renaming the Java
        // declaration breaks the call.
        nativeCheckLoggined();
    }

    /**
     * @param mobile user mobile
     * @brief Get the code for resetting password
     */
    public void requestResetPwdCode(String mobile) {
        nativeRequestResetPwdCode(mobile);
    }

    /**
     * @param mobile     user mobile
     * @param verifyCode verification code
     * @brief Check verification code for resetting password
     */
    public void checkResetPwdCode(String mobile, String verifyCode) {
        nativeCheckResetPwdCode(mobile, verifyCode);
    }

    /**
     * @param mobile   user mobile
     * @param password user password
     * @brief Reset password
     */
    public void resetPassword(String mobile, String password) {
        nativeResetPassword(mobile, password);
    }

    /**
     * @param mobile user mobile
     * @brief Resend the mobile verification code
     */
    public void resendMobileVerification(String mobile) {
        nativeResendMobileVerification(mobile);
    }

    /**
     * @return EntityOuterClass.Entity.AccountInfo
     * @brief Get account info
     */
    public EntityOuterClass.Entity.AccountInfo getAccountInfo() {
        // Returns null both when the native side gives no bytes and when they fail to parse. The
        // parse error is only printed, so callers cannot tell the two cases apart. An empty array
        // parses to a default AccountInfo with every field unset, not to null.
        byte[] bytes = this.nativeGetAccountInfo();
        if (bytes != null) {
            try {
                return EntityOuterClass.Entity.AccountInfo.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * @brief Get user info data represents by EntityOuterClass.Entity.UserInfo
     */
    public EntityOuterClass.Entity.UserInfo getUserInfo() {
        // Same null rule as getAccountInfo for missing or unparsable bytes, kept in result instead
        // of an early return.
        EntityOuterClass.Entity.UserInfo result = null;
        byte[] bytes = this.nativeGetUserInfo();
        if (bytes != null) {
            try {
                result = EntityOuterClass.Entity.UserInfo.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * @return EntityOuterClass.Entity.ConfigInfo
     * @brief Get config info data
     */
    public EntityOuterClass.Entity.ConfigInfo getConfigInfo() {
        // Null on missing or unparsable bytes, as in getAccountInfo.
        byte[] bytes = nativeGetConfigInfo();
        if (bytes != null) {
            try {
                return EntityOuterClass.Entity.ConfigInfo.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * @return EntityOuterClass.Entity.MediaEngineConfigInfo
     * @brief get media engine config info data
     */
    public EntityOuterClass.Entity.MediaEngineConfigInfo getMediaEngineConfigInfo() {
        byte[] bytes = nativeGetMediaEngineConfigInfo();
        if (bytes != null) {
            try {
                return EntityOuterClass.Entity.MediaEngineConfigInfo.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * @brief Get Account data
     */
    public EntityOuterClass.Entity.AccountData getAccountData() {
        // Null on missing or unparsable bytes. An empty array gives a default AccountData, not
        // null.
        byte[] bytes = nativeGetAccountData();
        if (bytes != null) {
            try {
                return EntityOuterClass.Entity.AccountData.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * @return EntityOuterClass.Entity.AuthorizationInfoData
     * @brief get authorization info data
     */
    public EntityOuterClass.Entity.AuthorizationInfoData getAuthorizationInfoData() {
        byte[] bytes = nativeGetAuthorizationInfoData();
        if (bytes != null) {
            try {
                return EntityOuterClass.Entity.AuthorizationInfoData.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * @brief Returns the slam icon url
     */
    public String getSlamIconUrl() {
        return nativeGetSlamIconUrl();
    }

    /**
     * @param name validate parameter,not empty
     * @brief update user name
     */
    public void updateUserName(String name) {
        // A null name throws NullPointerException here, not EmptyParamException. Only the empty
        // string is rejected, so whitespace-only names reach the native call.
        if (name.isEmpty()) {
            throw new EmptyParamException("The parameter name cannot be empty");
        }
        nativeUpdateUserName(name);
    }

    /**
     * @param avatar_path validate parameter, image file path, not empty
     * @brief update user avatar
     */
    public void updateUserAvatar(String avatar_path) {
        // Same rule as updateUserName: null fails with NullPointerException, and whitespace
        // passes. The path is not checked for an existing file.
        if (avatar_path.isEmpty()) {
            throw new EmptyParamException("The parameter avatarPath cannot be empty");
        }
        nativeUpdateUserAvatar(avatar_path);
    }


    /**
     * @brief request users info
     */
    public void requestUserInfo() {
        nativeRequestUserInfo();
    }

    /**
     * @return A string representing the url scheme
     * @brief Generates a url scheme from the given action and arguments
     */
    public String generateUrlScheme(URL_SCHEME_ACTION action,
                                    String meeting_id,
                                    String arg2_value,
                                    String arg3_key,
                                    String arg3_value) {
        // The action crosses JNI as its ordinal, so the native side reads LOGIN as 0 through
        // JOIN_CONFERENCE as 4. Reordering, inserting or removing enum constants changes what
        // every value means there. A null action throws NullPointerException before the native
        // call.
        return nativeGenerateUrlScheme(action.ordinal(), meeting_id, arg2_value, arg3_key,
                arg3_value);
    }

    /**
     * @brief Request url scheme QR code
     */
    public void requestUrlSchemeQrCode(URL_SCHEME_ACTION action,
                                       String meeting_id,
                                       String arg2_value,
                                       String arg3_key,
                                       String arg3_value) {
        // This uses the same ordinal mapping as generateUrlScheme, so both depend on the enum
        // keeping its order.
        nativeRequestUrlSchemeQrCode(action.ordinal(), meeting_id, arg2_value, arg3_key,
                arg3_value);
    }

    /** @brief Request user QR code
     */
    public void requestUserQrCode() {
        nativeRequestUserQrCode();
    }

    /**
     * @brief request authorization info data
     */
    public void requestAuthorizationInfoData() {
        nativeRequestAuthorizationInfoData();
    }

    /**
     * @brief request band config info data
     */
    public void requestBandConfigInfo() {
        nativeRequestBandConfigInfo();
    }

    /**
     * @return EntityOuterClass.Entity.BandConfigInfo
     * @brief get band config info data
     */
    public EntityOuterClass.Entity.BandConfigInfo getBandConfigInfo() {

        byte[] bytes = nativeGetBandConfigInfo();
        if (bytes != null) {
            try {
                return EntityOuterClass.Entity.BandConfigInfo.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * @brief Decodes an add-user QR code url
     */
    public String decodeAddUserQRcodeUrl(String qr_code_url) {
        return nativeDecodeAddUserQRcodeUrl(qr_code_url);
    }

    /**
     * @brief Encodes the local add-user QR code url
     */
    public String encodeAddUserQRcodeUrl() {
        return nativeEncodeAddUserQRcodeUrl();
    }

    // JNI methods.
    private native boolean nativeClearPassword();

    /**
     * Every native method here throws UnsatisfiedLinkError if it is called before the library
     * providing it is loaded.
     */
    private native void nativeRequestImageVerification();

    private native void nativeRequestMobileVerification(String mobile, String imageCode);

    private native void nativeSignUp(String mobile, String password, String verifyCode,
                                     String inviteCode);


    private native void nativeLogin(String account, String password, boolean rememberPassword);

    private native void nativeLoginWithToken(String token, boolean rememberPassword);

    private native boolean nativeLoginWithQRCode(String qrcode, boolean rememberPassword);

    private native void nativeLogout();

    private native String nativeGetToken();

    private native void nativeAutoLogin();

    private native void nativeCheckLoggined();

    private native void nativeRequestResetPwdCode(String mobile);

    private native void nativeCheckResetPwdCode(String mobile, String verifyCode);

    private native void nativeResetPassword(String mobile, String password);

    private native void nativeResendMobileVerification(String mobile);

    private native byte[] nativeGetAccountInfo();

    private native byte[] nativeGetUserInfo();

    private native byte[] nativeGetConfigInfo();

    private native byte[] nativeGetMediaEngineConfigInfo();

    private native byte[] nativeGetAccountData();

    private native byte[] nativeGetAuthorizationInfoData();

    private native String nativeGetSlamIconUrl();

    private native void nativeUpdateUserName(String name);

    private native void nativeUpdateUserAvatar(String avatar_path);

    private native void nativeRequestUserInfo();

    private native String nativeGenerateUrlScheme(int action,
                                                  String meeting_id,
                                                  String arg2_value,
                                                  String arg3_key,
                                                  String arg3_value);

    private native void nativeRequestUrlSchemeQrCode(int action,
                                                     String meeting_id,
                                                     String arg2_value,
                                                     String arg3_key,
                                                     String arg3_value);

    private native void nativeRequestUserQrCode();

    private native void nativeRequestAuthorizationInfoData();

    private native void nativeRequestBandConfigInfo();

    private native byte[] nativeGetBandConfigInfo();

    private native String nativeDecodeAddUserQRcodeUrl(String qr_code_url);

    private native String nativeEncodeAddUserQRcodeUrl();
}
