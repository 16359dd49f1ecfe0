/*
 * One key/value pair of a response's data list, filled by Gson from the JSON keys key and value.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class DataItem {
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
