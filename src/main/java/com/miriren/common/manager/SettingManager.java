/*
 * Reads and writes the server settings in MMKV's default instance on each call, so nothing is
 * cached and a write is seen by the next read. MMKV must be initialized before any call;
 * NetworkDataSource reads these values when it builds its base URL.
 */
package com.miriren.common.manager;

import com.miriren.common.entity.proto.Enums;
import com.miriren.common.entity.proto.EntityOuterClass;
import com.tencent.mmkv.MMKV;

/**
 * Keeps the server settings in MMKV: the private server (protocol, address, port) and the index of
 * the running environment.
 */
public class SettingManager {
    private static final String KEY_PROTOCOL = "serverProtocol";
    private static final String KEY_ADDRESS = "serverAddress";
    private static final String KEY_PORT = "serverPort";
    private static final String KEY_RUNNING_ENV = "runningEnv";

    public EntityOuterClass.Entity.ServerConfigInfo getServerConfigInfo() {
        MMKV mmkv = MMKV.defaultMMKV();
        // decodeString answers null for a key never written, and the protobuf builder setters
        // reject null, so both values fall back to empty strings.
        String address = mmkv.decodeString(KEY_ADDRESS);
        String port = mmkv.decodeString(KEY_PORT);
        return EntityOuterClass.Entity.ServerConfigInfo.newBuilder()
                .setProtocol(mmkv.decodeInt(KEY_PROTOCOL, 0))
                .setServerAddress(address == null ? "" : address)
                .setServerPort(port == null ? "" : port)
                .build();
    }

    public void setServerConfigInfo(Enums.ProtocolType protocol, String address, String port) {
        MMKV mmkv = MMKV.defaultMMKV();
        // The protocol is stored as its enum number, which getServerConfigInfo reads back with
        // decodeInt.
        mmkv.encode(KEY_PROTOCOL, protocol.getNumber());
        mmkv.encode(KEY_ADDRESS, address);
        mmkv.encode(KEY_PORT, port);
    }

    /**
     * Clears the private server.
     */
    public void restoreServerConfig() {
        // The empty address makes the base URL fall back to the runningEnv list.
        setServerConfigInfo(Enums.ProtocolType.PROTOCOL_HTTP, "", "");
    }

    public int getRunningEnv() {
        return MMKV.defaultMMKV().decodeInt(KEY_RUNNING_ENV, 0);
    }

    public void setRunningEnv(int runningEnv) {
        MMKV.defaultMMKV().encode(KEY_RUNNING_ENV, runningEnv);
    }
}
