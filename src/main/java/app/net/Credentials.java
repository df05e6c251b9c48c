/*
 * Holds the account's user id, display name, device id and server key as strings that start empty,
 * so every getter and check works before anything is set. The has* checks go only by length: at
 * least five characters, or three for the name.
 */
package app.net;

public class Credentials {
    private String userId = "";
    private String name = "";
    private String deviceId = "";
    private String serverKey = "";

    public String getName() {
        return this.name;
    }

    public String getServerKey() {
        return this.serverKey;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getFormattedDeviceId() {
        // Any device id that is not exactly 16 characters long, including the empty default, is
        // replaced by a fixed 16-character constant.
        return getDeviceId().length() == 16 ? getDeviceId() : "0000000000000000";
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean hasUserId() {
        return this.userId.length() >= 5;
    }

    public boolean hasName() {
        return this.name.length() >= 3;
    }

    public boolean hasServerKey() {
        return this.serverKey.length() >= 5;
    }

    public boolean hasDeviceId() {
        return this.deviceId.length() >= 5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
