/*
 * Stand-in for the SDK's native core (libmirirensdk), whose sign-in and call services can't be had
 * here: the JNI methods of com.miriren.common.manager.AccountManager and CallSession, working on
 * state kept in memory. Built by the Maven build with gcc; the app's Application loads it.
 * What a server would send a person (image and SMS verification codes) goes to the log, through
 * android.util.Log with the tag MiriRenSdk (stderr where that class can't be had).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define MAX_USERS 32
#define MAX_SESSIONS 16
#define NO_SESSION (-1)

enum { STATE_CALLING, STATE_CONNECTED, STATE_CLOSED };   /* Enums.CallSessionState */
enum { RET_CODE_OK, RET_CODE_HANGUP };                   /* Retcode.RetCode */

typedef struct {
    char account[64], password[64], name[64], avatar[256], token[33];
} user_t;

typedef struct {
    jlong handle;
    int state, close_reason, mic, speaker, camera, light, front_camera, board, freeze, mark,
        slam_mark, screen_sharing, focus_x, focus_y, texts, files, points, draws, slam_marks;
    float zoom;
} session_t;

static user_t users[MAX_USERS];
static int user_count;
static user_t *current;                  /* the logged-in user */
static char remembered_account[64], remembered_password[64];
static char image_code[8], mobile_code[8], code_mobile[64];
static char reset_code[8], reset_mobile[64];
static int reset_verified;
static session_t sessions[MAX_SESSIONS];
static int session_count;

static void logi(JNIEnv *env, const char *format, ...) {
    char message[512];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = log ? (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I") : NULL;
    if (i == NULL) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "MiriRenSdk: %s\n", message);
        return;
    }
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "MiriRenSdk"),
                                (*env)->NewStringUTF(env, message));
}

/* Copies a Java string into buffer (size bytes); null becomes "". */
static char *copy(JNIEnv *env, jstring string, char *buffer, size_t size) {
    buffer[0] = 0;
    if (string != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
        snprintf(buffer, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, string, chars);
    }
    return buffer;
}

static void new_code(char *code, int digits) {
    static int seeded;
    if (!seeded) {
        srand((unsigned) time(NULL) ^ (unsigned) getpid());
        seeded = 1;
    }
    for (int i = 0; i < digits; i++) code[i] = (char) ('0' + rand() % 10);
    code[digits] = 0;
}

static user_t *find_user(const char *account) {
    for (int i = 0; i < user_count; i++)
        if (strcmp(users[i].account, account) == 0) return &users[i];
    return NULL;
}

static void log_in(JNIEnv *env, user_t *user, jboolean remember) {
    current = user;
    for (int i = 0; i < 32; i++) user->token[i] = "0123456789abcdef"[rand() % 16];
    user->token[32] = 0;
    snprintf(remembered_account, sizeof remembered_account, "%s", remember ? user->account : "");
    snprintf(remembered_password, sizeof remembered_password, "%s", remember ? user->password : "");
    logi(env, "%s logged in", user->account);
}

/* The info messages hold no fields yet: empty bytes while logged in, null while not. */
static jbyteArray info(JNIEnv *env) {
    return current ? (*env)->NewByteArray(env, 0) : NULL;
}

#define ACCOUNT(ret, name) JNIEXPORT ret JNICALL Java_com_miriren_common_manager_AccountManager_##name
#define STR(name, size) char name[size]; copy(env, j_##name, name, sizeof name)

ACCOUNT(void, nativeRequestImageVerification)(JNIEnv *env, jobject self) {
    new_code(image_code, 4);
    logi(env, "image verification code: %s", image_code);
}

ACCOUNT(void, nativeRequestMobileVerification)(JNIEnv *env, jobject self, jstring j_mobile, jstring j_imageCode) {
    STR(mobile, 64);
    STR(imageCode, 8);
    if (image_code[0] == 0 || strcmp(imageCode, image_code) != 0) {
        logi(env, "image verification code wrong");
        return;
    }
    image_code[0] = 0;
    snprintf(code_mobile, sizeof code_mobile, "%s", mobile);
    new_code(mobile_code, 6);
    logi(env, "verification code for %s: %s", mobile, mobile_code);
}

ACCOUNT(void, nativeResendMobileVerification)(JNIEnv *env, jobject self, jstring j_mobile) {
    STR(mobile, 64);
    if (mobile_code[0] == 0 || strcmp(mobile, code_mobile) != 0) {
        logi(env, "no verification requested for %s", mobile);
        return;
    }
    new_code(mobile_code, 6);
    logi(env, "verification code for %s: %s", mobile, mobile_code);
}

ACCOUNT(void, nativeSignUp)(JNIEnv *env, jobject self, jstring j_mobile, jstring j_password,
                            jstring j_verifyCode, jstring j_inviteCode) {
    STR(mobile, 64);
    STR(password, 64);
    STR(verifyCode, 8);
    if (mobile_code[0] == 0 || strcmp(mobile, code_mobile) != 0 || strcmp(verifyCode, mobile_code) != 0) {
        logi(env, "sign up %s: verification code wrong", mobile);
    } else if (find_user(mobile) != NULL || user_count == MAX_USERS) {
        logi(env, "sign up %s: account exists", mobile);
    } else {
        user_t *user = &users[user_count++];
        memset(user, 0, sizeof *user);
        snprintf(user->account, sizeof user->account, "%s", mobile);
        snprintf(user->password, sizeof user->password, "%s", password);
        mobile_code[0] = 0;
        logi(env, "signed up %s", mobile);
    }
}

ACCOUNT(void, nativeLogin)(JNIEnv *env, jobject self, jstring j_account, jstring j_password, jboolean remember) {
    STR(account, 64);
    STR(password, 64);
    user_t *user = find_user(account);
    if (user == NULL || strcmp(user->password, password) != 0) {
        current = NULL;
        logi(env, "login %s: account or password wrong", account);
        return;
    }
    log_in(env, user, remember);
}

/* Logs in the user that was issued a token contained in text; answers whether it did. */
static jboolean login_with_token(JNIEnv *env, const char *text, jboolean remember) {
    for (int i = 0; i < user_count; i++) {
        if (users[i].token[0] != 0 && strstr(text, users[i].token) != NULL) {
            char token[33];
            memcpy(token, users[i].token, sizeof token);
            log_in(env, &users[i], remember);
            memcpy(users[i].token, token, sizeof token);
            return JNI_TRUE;
        }
    }
    logi(env, "login with token: token unknown");
    return JNI_FALSE;
}

ACCOUNT(void, nativeLoginWithToken)(JNIEnv *env, jobject self, jstring j_token, jboolean remember) {
    STR(token, 64);
    login_with_token(env, token, remember);
}

ACCOUNT(jboolean, nativeLoginWithQRCode)(JNIEnv *env, jobject self, jstring j_qrcode, jboolean remember) {
    STR(qrcode, 512);
    return login_with_token(env, qrcode, remember);
}

ACCOUNT(void, nativeLogout)(JNIEnv *env, jobject self) {
    current = NULL;
    logi(env, "logged out");
}

ACCOUNT(jstring, nativeGetToken)(JNIEnv *env, jobject self) {
    return current ? (*env)->NewStringUTF(env, current->token) : NULL;
}

ACCOUNT(void, nativeAutoLogin)(JNIEnv *env, jobject self) {
    user_t *user = find_user(remembered_account);
    if (user == NULL || remembered_password[0] == 0 || strcmp(user->password, remembered_password) != 0) {
        logi(env, "auto login: no remembered account");
        return;
    }
    log_in(env, user, JNI_TRUE);
}

ACCOUNT(jboolean, nativeClearPassword)(JNIEnv *env, jobject self) {
    jboolean had = remembered_password[0] != 0;
    remembered_password[0] = 0;
    return had;
}

ACCOUNT(void, nativeCheckLoggined)(JNIEnv *env, jobject self) {
    logi(env, current ? "logged in as %s" : "not logged in", current ? current->account : "");
}

ACCOUNT(void, nativeRequestResetPwdCode)(JNIEnv *env, jobject self, jstring j_mobile) {
    STR(mobile, 64);
    reset_verified = 0;
    if (find_user(mobile) == NULL) {
        logi(env, "reset password: no account %s", mobile);
        return;
    }
    snprintf(reset_mobile, sizeof reset_mobile, "%s", mobile);
    new_code(reset_code, 6);
    logi(env, "reset password code for %s: %s", mobile, reset_code);
}

ACCOUNT(void, nativeCheckResetPwdCode)(JNIEnv *env, jobject self, jstring j_mobile, jstring j_verifyCode) {
    STR(mobile, 64);
    STR(verifyCode, 8);
    reset_verified = reset_code[0] != 0 && strcmp(mobile, reset_mobile) == 0 && strcmp(verifyCode, reset_code) == 0;
    logi(env, "reset password code for %s %s", mobile, reset_verified ? "right" : "wrong");
}

ACCOUNT(void, nativeResetPassword)(JNIEnv *env, jobject self, jstring j_mobile, jstring j_password) {
    STR(mobile, 64);
    STR(password, 64);
    user_t *user = find_user(mobile);
    if (!reset_verified || strcmp(mobile, reset_mobile) != 0 || user == NULL) {
        logi(env, "reset password %s: code not checked", mobile);
        return;
    }
    snprintf(user->password, sizeof user->password, "%s", password);
    reset_verified = 0;
    reset_code[0] = 0;
    logi(env, "password of %s reset", mobile);
}

ACCOUNT(jbyteArray, nativeGetAccountInfo)(JNIEnv *env, jobject self) { return info(env); }
ACCOUNT(jbyteArray, nativeGetUserInfo)(JNIEnv *env, jobject self) { return info(env); }
ACCOUNT(jbyteArray, nativeGetConfigInfo)(JNIEnv *env, jobject self) { return info(env); }
ACCOUNT(jbyteArray, nativeGetMediaEngineConfigInfo)(JNIEnv *env, jobject self) { return info(env); }
ACCOUNT(jbyteArray, nativeGetAccountData)(JNIEnv *env, jobject self) { return info(env); }
ACCOUNT(jbyteArray, nativeGetAuthorizationInfoData)(JNIEnv *env, jobject self) { return info(env); }
ACCOUNT(jbyteArray, nativeGetBandConfigInfo)(JNIEnv *env, jobject self) { return info(env); }

ACCOUNT(jstring, nativeGetSlamIconUrl)(JNIEnv *env, jobject self) {
    char url[128];
    snprintf(url, sizeof url, "miriren://slam-icon/%s", current ? current->account : "");
    return current ? (*env)->NewStringUTF(env, url) : NULL;
}

ACCOUNT(void, nativeUpdateUserName)(JNIEnv *env, jobject self, jstring j_name) {
    if (current) copy(env, j_name, current->name, sizeof current->name);
}

ACCOUNT(void, nativeUpdateUserAvatar)(JNIEnv *env, jobject self, jstring j_avatar_path) {
    if (current) copy(env, j_avatar_path, current->avatar, sizeof current->avatar);
}

ACCOUNT(void, nativeRequestUserInfo)(JNIEnv *env, jobject self) {
    logi(env, "user info of %s requested", current ? current->account : "nobody");
}

/* The URL_SCHEME_ACTION ordinals. */
static const char *ACTIONS[] = {"login", "login_with_action", "call", "login_and_call", "join_conference"};

static jstring url_scheme(JNIEnv *env, jint action, jstring j_meeting_id, jstring j_arg2_value,
                          jstring j_arg3_key, jstring j_arg3_value) {
    if (action < 0 || action >= (jint) (sizeof ACTIONS / sizeof *ACTIONS)) return NULL;
    STR(meeting_id, 128);
    STR(arg2_value, 128);
    STR(arg3_key, 64);
    STR(arg3_value, 128);
    char url[512];
    snprintf(url, sizeof url, "miriren://%s?meeting_id=%s&arg2=%s&%s=%s", ACTIONS[action], meeting_id,
             arg2_value, arg3_key, arg3_value);
    return (*env)->NewStringUTF(env, url);
}

ACCOUNT(jstring, nativeGenerateUrlScheme)(JNIEnv *env, jobject self, jint action, jstring meeting_id,
                                          jstring arg2_value, jstring arg3_key, jstring arg3_value) {
    return url_scheme(env, action, meeting_id, arg2_value, arg3_key, arg3_value);
}

ACCOUNT(void, nativeRequestUrlSchemeQrCode)(JNIEnv *env, jobject self, jint action, jstring meeting_id,
                                            jstring arg2_value, jstring arg3_key, jstring arg3_value) {
    jstring url = url_scheme(env, action, meeting_id, arg2_value, arg3_key, arg3_value);
    char text[512];
    logi(env, "url scheme QR code: %s", url ? copy(env, url, text, sizeof text) : "unknown action");
}

ACCOUNT(void, nativeRequestUserQrCode)(JNIEnv *env, jobject self) {
    logi(env, "user QR code of %s requested", current ? current->account : "nobody");
}

ACCOUNT(void, nativeRequestAuthorizationInfoData)(JNIEnv *env, jobject self) {
    logi(env, "authorization info requested");
}

ACCOUNT(void, nativeRequestBandConfigInfo)(JNIEnv *env, jobject self) {
    logi(env, "band config requested");
}

ACCOUNT(jstring, nativeEncodeAddUserQRcodeUrl)(JNIEnv *env, jobject self) {
    if (current == NULL) return NULL;
    char url[512];
    snprintf(url, sizeof url, "miriren://adduser?account=%s&name=%s&avatar=%s", current->account,
             current->name, current->avatar);
    return (*env)->NewStringUTF(env, url);
}

/* The account of an add-user url, where it names a known user. */
ACCOUNT(jstring, nativeDecodeAddUserQRcodeUrl)(JNIEnv *env, jobject self, jstring j_qr_code_url) {
    STR(qr_code_url, 512);
    const char *prefix = "miriren://adduser?account=";
    if (strncmp(qr_code_url, prefix, strlen(prefix)) != 0) return NULL;
    char account[64];
    snprintf(account, sizeof account, "%.*s", (int) strcspn(qr_code_url + strlen(prefix), "&"),
             qr_code_url + strlen(prefix));
    return find_user(account) ? (*env)->NewStringUTF(env, account) : NULL;
}

/* The session of a handle, made on first use; null for handle 0, which is no session. */
static session_t *session(jlong handle) {
    if (handle == 0) return NULL;
    for (int i = 0; i < session_count; i++)
        if (sessions[i].handle == handle) return &sessions[i];
    if (session_count == MAX_SESSIONS) return NULL;
    session_t *s = &sessions[session_count++];
    memset(s, 0, sizeof *s);
    s->handle = handle;
    s->state = STATE_CONNECTED;
    s->zoom = 1;
    s->front_camera = 1;
    return s;
}

/* A session that takes calls: live and not hung up. */
static session_t *live(jlong handle) {
    session_t *s = session(handle);
    return s && s->state != STATE_CLOSED ? s : NULL;
}

#define CALL(ret, name) JNIEXPORT ret JNICALL Java_com_miriren_common_manager_CallSession_##name

static jstring session_text(JNIEnv *env, jlong handle, const char *kind) {
    char text[96];
    snprintf(text, sizeof text, "%s-%lld", kind, (long long) handle);
    return session(handle) ? (*env)->NewStringUTF(env, text) : NULL;
}

CALL(jstring, nativeGetSessionId)(JNIEnv *env, jobject self, jlong cPtr) { return session_text(env, cPtr, "session"); }
CALL(jstring, nativeGetRoomId)(JNIEnv *env, jobject self, jlong cPtr) { return session_text(env, cPtr, "room"); }
CALL(jstring, nativeGetConferenceId)(JNIEnv *env, jobject self, jlong cPtr) { return session_text(env, cPtr, "conference"); }

CALL(jstring, nativeGetCallerId)(JNIEnv *env, jobject self, jlong cPtr) {
    return session(cPtr) ? (*env)->NewStringUTF(env, current ? current->account : "") : NULL;
}

CALL(jint, nativeGetCallType)(JNIEnv *env, jobject self, jlong cPtr) { return session(cPtr) ? 1 : NO_SESSION; }
CALL(jint, nativeGetSessionSource)(JNIEnv *env, jobject self, jlong cPtr) { return session(cPtr) ? 0 : NO_SESSION; }

CALL(jint, nativeGetSessionState)(JNIEnv *env, jobject self, jlong cPtr) {
    session_t *s = session(cPtr);
    return s ? s->state : NO_SESSION;
}

CALL(jint, nativeGetCloseReason)(JNIEnv *env, jobject self, jlong cPtr) {
    session_t *s = session(cPtr);
    return s ? s->close_reason : NO_SESSION;
}

static jbyteArray session_info(JNIEnv *env, jlong handle) {
    return session(handle) ? (*env)->NewByteArray(env, 0) : NULL;
}

CALL(jbyteArray, nativeGetChannelCooperationInfo)(JNIEnv *env, jobject self, jlong cPtr) { return session_info(env, cPtr); }
CALL(jbyteArray, nativeGetChannelUserData)(JNIEnv *env, jobject self, jlong cPtr) { return session_info(env, cPtr); }
CALL(jbyteArray, nativeGetMediaEngineConfigInfo)(JNIEnv *env, jobject self, jlong cPtr) { return session_info(env, cPtr); }
CALL(jbyteArray, nativeGetChannelUserStateInfo)(JNIEnv *env, jobject self, jlong cPtr, jstring userId) {
    return session_info(env, cPtr);
}

/* Sets a switch of a live session: 0, or NO_SESSION. */
#define SWITCH(name, field) \
    CALL(jint, name)(JNIEnv *env, jobject self, jlong cPtr, jstring j_userId, jboolean isOn) { \
        session_t *s = live(cPtr); \
        if (s == NULL) return NO_SESSION; \
        STR(userId, 64); \
        s->field = isOn; \
        logi(env, "%s %s: %d", #field, userId, isOn); \
        return 0; \
    }

SWITCH(nativeSwitchMic, mic)
SWITCH(nativeSwitchSpeaker, speaker)
SWITCH(nativeSwitchCamera, camera)
SWITCH(nativeSwitchLight, light)

CALL(jint, nativeSwitchRemoteCamera)(JNIEnv *env, jobject self, jlong cPtr, jstring userId) {
    session_t *s = live(cPtr);
    if (s == NULL) return NO_SESSION;
    s->front_camera = !s->front_camera;
    return 0;
}

CALL(jint, nativeFocus)(JNIEnv *env, jobject self, jlong cPtr, jstring userId, jint x, jint y) {
    session_t *s = live(cPtr);
    if (s == NULL) return NO_SESSION;
    s->focus_x = x;
    s->focus_y = y;
    return 0;
}

CALL(jint, nativeZoom)(JNIEnv *env, jobject self, jlong cPtr, jstring userId, jfloat multiple) {
    session_t *s = live(cPtr);
    if (s == NULL) return NO_SESSION;
    s->zoom = multiple;
    return 0;
}

/* Keeps a flag of a live session. */
#define FLAG(method, field) \
    CALL(void, method)(JNIEnv *env, jobject self, jlong cPtr, jboolean isOn, jstring j_name) { \
        session_t *s = live(cPtr); \
        if (s == NULL) return; \
        STR(name, 64); \
        s->field = isOn; \
        logi(env, "%s %s: %d", #field, name, isOn); \
    }

FLAG(nativeSwitchMark, mark)
FLAG(nativeSwitchScreenSharing, screen_sharing)
FLAG(nativeSwitchFreeze, freeze)
FLAG(nativeSwitchSlamMark, slam_mark)

CALL(void, nativeSwitchBoard)(JNIEnv *env, jobject self, jlong cPtr, jboolean isBoard) {
    session_t *s = live(cPtr);
    if (s) s->board = isBoard;
}

/* Counts what a live session was sent: texts, files, points, drawings, slam marks. */
#define KEEP(name, field, ...) \
    CALL(void, name)(JNIEnv *env, jobject self, jlong cPtr, __VA_ARGS__) { \
        session_t *s = live(cPtr); \
        if (s) logi(env, "%s: %d", #field, ++s->field); \
    }

KEEP(nativeSendText, texts, jstring receiveId, jstring text)
KEEP(nativeSendFile, files, jstring receiveId, jint fileType, jstring filePath)
KEEP(nativePoint, points, jbyteArray arg)
KEEP(nativeDraw, draws, jbyteArray arg)
KEEP(nativeAddSlamMark, slam_marks, jbyteArray arg)

CALL(void, nativeClear)(JNIEnv *env, jobject self, jlong cPtr) {
    session_t *s = live(cPtr);
    if (s) s->points = s->draws = s->slam_marks = 0;
}

CALL(void, nativeErase)(JNIEnv *env, jobject self, jlong cPtr) {
    session_t *s = live(cPtr);
    if (s && s->draws > 0) s->draws--;
}

CALL(jint, nativeHangup)(JNIEnv *env, jobject self, jlong cPtr, jstring j_description) {
    session_t *s = live(cPtr);
    if (s == NULL) return NO_SESSION;
    STR(description, 128);
    s->state = STATE_CLOSED;
    s->close_reason = RET_CODE_HANGUP;
    logi(env, "session %lld hung up: %s", (long long) cPtr, description);
    return 0;
}
