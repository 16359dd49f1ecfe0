/*
 * Gson target for the item-list response: a message, a boolean flag and a list of DataItem
 * entries; keys absent from the JSON leave null or false.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemsResponse {
    @SerializedName("message")
    private String message;

    @SerializedName("flag")
    private boolean flag;

    @SerializedName("data")
    private List<DataItem> data;

    public String getMessage() {
        return message;
    }

    public boolean isFlag() {
        return flag;
    }

    public List<DataItem> getData() {
        return data;
    }
}
