/*
 * Wraps a handle to a call session held in native code and gives Java typed access to it. The
 * handle is stored by setPtr, and every public method passes it, with its arguments, to a matching
 * private native method. Numbers from the native side become protobuf enums through forNumber, and
 * byte arrays are decoded into protobuf entity messages. Outgoing sync messages are encoded with
 * toByteArray before the native call, and control calls either return the native int unchanged or
 * return nothing.
 */
package com.miriren.common.manager;

import com.google.protobuf.InvalidProtocolBufferException;
import com.miriren.common.entity.proto.EntityOuterClass;
import com.miriren.common.entity.proto.Enums;
import com.miriren.common.entity.proto.Retcode;
import com.miriren.common.entity.proto.Sync;

// 通话会话，所有操作都转发到本地层的会话对象
public class CallSession {
    // 记录c++指针
    private long cPtr;

    /**
     * Stores the native handle used by every later call. Until this runs the field is 0, and that
     * is the value each native method receives. Calling it again points this wrapper at another
     * native session.
     */
    public void setPtr(long cPtr){
        this.cPtr = cPtr;
    }

    /*
     * 获取通话id
     */
    public String getSessionId() {
        return nativeGetSessionId(cPtr);
    }

    /*
     * 获取通话来源
     */
    public Enums.SessionSource getSessionSource() {
        // forNumber returns null when the native number has no matching enum constant, so callers
        // of the enum getters here should expect null as well as real values.
        return Enums.SessionSource.forNumber(nativeGetSessionSource(cPtr));
    }

    /*
     * 获取通话状态
     */
    public Enums.CallSessionState getSessionState() {
        return Enums.CallSessionState.forNumber(nativeGetSessionState(cPtr));
    }

    /*
     * 获取通话类型
     */
    public Enums.CallType getCallType() {
        return Enums.CallType.forNumber(nativeGetCallType(cPtr));
    }

    /*
     * 获取本端id
     */
    public String getCallerId() {
        return nativeGetCallerId(cPtr);
    }

    /*
     * 获取房间id
     */
    public String getRoomId() {
        return nativeGetRoomId(cPtr);
    }

    /*
     * 获取会议id
     */
    public String getConferenceId() {
        return nativeGetConferenceId(cPtr);
    }

    /*
     * 获取通话挂断原因
     */
    public Retcode.RetCode getCloseReason() {
        // The close reason uses the same mapping as the other enum getters: an unknown number
        // yields null rather than an exception.
        return Retcode.RetCode.forNumber(nativeGetCloseReason(cPtr));
    }

    /*
     * 获取频道协同数据
     */
    public EntityOuterClass.Entity.ChannelCooperationInfo getChannelCooperationInfo() {
        byte[] b = nativeGetChannelCooperationInfo(cPtr);
        try {
            return EntityOuterClass.Entity.ChannelCooperationInfo.parseFrom(b);
        } catch (InvalidProtocolBufferException e) {
            // A decode failure is printed to stderr and swallowed, so the caller gets null instead
            // of an InvalidProtocolBufferException.
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 获取频道用户数据
     */
    public EntityOuterClass.Entity.ChannelUserData getChannelUserData() {
        byte[] b = nativeGetChannelUserData(cPtr);
        try {
            // A null array from the native side skips parsing and reaches the final return null. A
            // missing value and a malformed one therefore both give the caller null.
            if (b != null)
                return EntityOuterClass.Entity.ChannelUserData.parseFrom(b);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /*
     * 获取频道成员数据
     */
    public EntityOuterClass.Entity.ChannelUserStateInfo getChannelUserStateInfo(String userId) {
        // userId selects which member's state the native session serializes. The bytes are decoded
        // with the same null check and fallback as getChannelUserData.
        byte[] b = nativeGetChannelUserStateInfo(cPtr, userId);
        try {
            if (b != null)
                return EntityOuterClass.Entity.ChannelUserStateInfo.parseFrom(b);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /*
     * 获取mediaEngineConfig
     */
    public EntityOuterClass.Entity.MediaEngineConfigInfo getMediaEngineConfigInfo() {
        // Follows the same null-check-then-parse pattern as the two getters above, so null means
        // either absent or undecodable.
        byte[] b = nativeGetMediaEngineConfigInfo(cPtr);
        try {
            if (b != null)
                return EntityOuterClass.Entity.MediaEngineConfigInfo.parseFrom(b);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /*
     * 打开/关闭麦克风
     */
    public int switchMic(String userId, boolean isOn) {
        // The int is the native layer's result, passed through untouched; this class gives it no
        // meaning of its own.
        return nativeSwitchMic(cPtr, userId, isOn);
    }

    /*
     * 打开/关闭扬声器
     */
    public int switchSpeaker(String userId, boolean isOn) {
        return nativeSwitchSpeaker(cPtr, userId, isOn);
    }

    /*
     * 打开/关闭摄像头
     */
    public int switchCamera(String userId, boolean isOn) {
        return nativeSwitchCamera(cPtr, userId, isOn);
    }

    /*
     * 切换前后摄像头
     */
    public int switchRemoteCamera(String userId) {
        // This switch takes no on/off flag, only the target user id.
        return nativeSwitchRemoteCamera(cPtr, userId);
    }

    /*
     * 打开/关闭补光灯
     */
    public int switchLight(String userId, boolean isOn) {
        return nativeSwitchLight(cPtr, userId, isOn);
    }

    /*
     * 对焦
     */
    public int focus(String userId, int x, int y) {
        // x and y are forwarded as they are. No range check or coordinate conversion is done on
        // the Java side.
        return nativeFocus(cPtr, userId, x, y);
    }

    /*
     * 远程摄像头变焦
     */
    public int zoom(String userId, float multiple) {
        // multiple is forwarded unchanged, with no clamping on this side.
        return nativeZoom(cPtr, userId, multiple);
    }

    /*
     * 发送文本消息
     */
    public void sendTextMessage(String receiveId, String text) {
        nativeSendText(cPtr, receiveId, text);
    }

    /*
     * 不指定接收端的文本消息
     */
    public void sendTextMessage(String text) {
        // Shares nativeSendText with the two-argument form, passing an empty receiveId in place of
        // a user id.
        nativeSendText(cPtr, "", text);
    }

    /*
     * 发送文件消息
     */
    public void sendFileMessage(String receiveId, int fileType, String filePath) {
        // Only the path string crosses to native code; this method never opens or reads the file
        // itself.
        nativeSendFile(cPtr, receiveId, fileType, filePath);
    }

    /*
     * 不指定接收端的文件消息发送
     */
    public void sendFileMessage(int fileType, String filePath) {
        nativeSendFile(cPtr, "", fileType, filePath);
    }

    /*
     * 打开/关闭SLAM标记
     */
    public void switchSlamMark(boolean isOn, String bufferName) {
        // bufferName goes to the native layer together with the flag. This class keeps no record
        // of which feature is currently on.
        nativeSwitchSlamMark(cPtr, isOn, bufferName);
    }

    public void switchMark(boolean isOn, String bufferName) {
        nativeSwitchMark(cPtr, isOn, bufferName);
    }

    public void switchScreenSharing(boolean isOn, String bufferName) {
        nativeSwitchScreenSharing(cPtr, isOn, bufferName);
    }

    public void switchBoard(boolean isOn) {
        nativeSwitchBoard(cPtr, isOn);
    }

    /**
     * Argument order here is flag first, then userId, which is the reverse of switchMic and the
     * other per-user switches.
     */
    public void switchFreeze(boolean isOn, String userId) {
        nativeSwitchFreeze(cPtr, isOn, userId);
    }

    /*
     * 发送同步标记数据
     */
    public void point(Sync.CSync.SyncMarkNotify notify) {
        // The message is serialized to protobuf bytes here, so the native side receives the wire
        // form rather than the Java object. draw and addSlamMark follow the same pattern.
        nativePoint(cPtr, notify.toByteArray());
    }

    /*
     * 发送绘制数据
     */
    public void draw(Sync.CSync.DrawDataWebNotify notify) {
        nativeDraw(cPtr, notify.toByteArray());
    }

    public void addSlamMark(Sync.CSync.SlamMarkNotify notify) {
        nativeAddSlamMark(cPtr, notify.toByteArray());
    }

    /**
     * clear and erase take no arguments besides the handle.
     */
    public void clear() {
        nativeClear(cPtr);
    }

    public void erase() {
        nativeErase(cPtr);
    }

    /**
     * description is sent along with the hangup request, and the native int result is returned
     * unchanged.
     */
    public int hangup(String description) {
        return nativeHangup(cPtr, description);
    }

    ///**********************************************以下为接口函数区域***************************************************///

    private native String nativeGetSessionId(long cPtr);

    /**
     * Each private native binding takes the handle as its first argument. JNI resolves these by
     * class, name and signature, so renaming or re-typing one here without matching the native
     * library causes an UnsatisfiedLinkError when it is called.
     */
    private native String nativeGetCallerId(long cPtr);

    private native String nativeGetRoomId(long cPtr);

    private native String nativeGetConferenceId(long cPtr);

    private native int nativeGetCallType(long cPtr);

    private native int nativeGetSessionSource(long cPtr);

    private native int nativeGetSessionState(long cPtr);

    private native int nativeGetCloseReason(long cPtr);

    private native byte[] nativeGetChannelCooperationInfo(long cPtr);

    private native byte[] nativeGetChannelUserData(long cPtr);

    private native byte[] nativeGetChannelUserStateInfo(long cPtr, String userId);

    private native byte[] nativeGetMediaEngineConfigInfo(long cPtr);

    private native int nativeSwitchMic(long cPtr, String userId, boolean isOn);

    private native int nativeSwitchSpeaker(long cPtr, String userId, boolean isOn);

    private native int nativeSwitchCamera(long cPtr, String userId, boolean isOn);

    private native int nativeSwitchRemoteCamera(long cPtr, String userId);

    private native int nativeSwitchLight(long cPtr, String userId, boolean isOn);

    private native int nativeFocus(long cPtr, String userId, int x, int y);

    private native int nativeZoom(long cPtr, String userId, float multiple);

    private native void nativeSwitchMark(long cPtr, boolean isMark,
                                         String bufferName);//标注

    private native void nativeSwitchScreenSharing(long cPtr, boolean isScreenSharing,
                                                  String bufferName);//共享

    private native void nativeSwitchBoard(long cPtr, boolean isBoard);//白板

    private native int nativeHangup(long cPtr, String description);

    private native void nativeSwitchFreeze(long cPtr, boolean isFreeze, String userId);

    private native void nativePoint(long cPtr, byte[] arg);

    private native void nativeDraw(long cPtr, byte[] arg);

    private native void nativeClear(long cPtr);

    private native void nativeAddSlamMark(long cPtr, byte[] arg);

    private native void nativeErase(long cPtr);

    private native void nativeSendText(long cPtr, String receiveId, String text);

    private native void nativeSendFile(long cPtr, String receiveId, int fileType, String filePath);

    private native void nativeSwitchSlamMark(long cPtr, boolean isOn, String bufferName);
}
