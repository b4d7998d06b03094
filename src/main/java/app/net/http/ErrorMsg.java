/*
 * Value object for an error payload: data, a numeric status_code and status_msg. equals and
 * hashCode cover all three fields and allow nulls, so equal instances behave the same as map keys.
 */
package app.net.http;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorMsg {
    public final String status_msg;
    public final String data;
    public final int status_code;

    public ErrorMsg(String data, int status_code, String status_msg) {
        this.data = data;
        this.status_code = status_code;
        this.status_msg = status_msg;
    }

    public final int getStatusCode() {
        return this.status_code;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ErrorMsg) {
            ErrorMsg errorMsg = (ErrorMsg) obj;
            // Intrinsics.areEqual treats two nulls as equal, so two messages with null data and
            // null status_msg can match.
            if (Intrinsics.areEqual(this.data, errorMsg.data) && this.status_code == errorMsg.status_code && Intrinsics.areEqual(this.status_msg, errorMsg.status_msg)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int dataHash;
        String data = this.data;
        int msgHash = 0;
        if (data != null) {
            dataHash = data.hashCode();
        } else {
            dataHash = 0;
        }
        // Standard 31-multiplier combination. With data null, status_code 5 and status_msg null,
        // the result is ((0 * 31) + 5) * 31 + 0 = 155.
        int partial = (((dataHash * 31) + this.status_code) * 31);
        String statusMsg = this.status_msg;
        if (statusMsg != null) {
            msgHash = statusMsg.hashCode();
        }
        return partial + msgHash;
    }

    @Override
    public String toString() {
        return "ErrorMsg(data=" + this.data + ", status_code=" + this.status_code + ", status_msg=" + this.status_msg + ")";
    }
}
