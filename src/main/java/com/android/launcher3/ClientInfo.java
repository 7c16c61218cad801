/*
 * Pairs a client type with Android client info as a value: two instances are equal when both
 * fields match, each compared with its own equals, and hashCode combines the same two fields so
 * equal instances hash alike.
 */
package com.android.launcher3;

/**
 * Immutable value holding a client type and its Android client info.
 */
public final class ClientInfo extends ClientInfoBase {
    public final ClientInfoBase.ClientType clientType;
    public final AndroidClientInfo androidClientInfo;

    public ClientInfo(ClientInfoBase.ClientType clientType, AndroidClientInfo androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder()
                .append("ClientInfo{clientType=")
                .append(this.clientType)
                .append(", androidClientInfo=")
                .append(this.androidClientInfo)
                .append("}");
        return str.toString();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (o == this) {
            return true;
        }
        if (o instanceof ClientInfo) {
            ClientInfo other = (ClientInfo) o;
            // A null type equals only a null type; otherwise the types' own equals decides.
            if (this.clientType == null ? other.clientType != null : !this.clientType.equals(other.clientType)) {
                return false;
            }
            // With info on this side, its equals decides alone and receives the other's info even
            // when that is null; with none here, the result is true only if the other has none
            // too.
            if (this.androidClientInfo != null) {
                return this.androidClientInfo.equals(other.androidClientInfo);
            }
            if (other.androidClientInfo != null) {
                result = false;
            }
            return result;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int clientTypeHash;
        int infoHash = 0;
        if (this.clientType == null) {
            clientTypeHash = 0;
        } else {
            clientTypeHash = this.clientType.hashCode();
        }
        // The int math wraps: with a null type this is (0 ^ 1000003) * 1000003 = -721379959, and
        // with null info that value is the whole hash.
        int combined = (clientTypeHash ^ 1000003) * 1000003;
        if (this.androidClientInfo != null) {
            infoHash = this.androidClientInfo.hashCode();
        }
        return infoHash ^ combined;
    }
}
