/*
 * Gson target for the install response, holding its message and boolean flag; missing keys leave
 * null and false.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;

public class InstallResult {

    @SerializedName("message")
    private String message;

    @SerializedName("flag")
    private boolean flag;

    public String getMessage() {
        return message;
    }

    public boolean isFlag() {
        return flag;
    }
}
