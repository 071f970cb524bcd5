// Stands in for the connection-bean base class of the VNC viewer library the project's VNC code
// was built on (not served by any registry): the connection settings ConnectionBean reads and sets.
package vnc;

public class AbstractConnectionBean {
    private long id;
    private String address;
    private String password;
    private boolean keepPassword;
    private String nickname;
    private String userName;
    private int port;
    private String colorModel;
    private String scaleModeAsString;
    private String inputMode;
    private String repeaterId;
    private long metaListId;
    /**
     * followPan, followMouse, forceFull and useRepeater have no setter in this stub, so they stay
     * false or 0 (forceFull then means the heap decides), unlike the library's bean, which has a
     * setter for each field.
     */
    private boolean followPan;
    private boolean followMouse;
    /** 0: the heap decides between a full and a lighter picture, 1: always full, other: lighter. */
    private long forceFull;
    private boolean useRepeater;

    public long get_Id() {
        return id;
    }

    public void set_Id(long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setKeepPassword(boolean keepPassword) {
        this.keepPassword = keepPassword;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getColorModel() {
        return colorModel;
    }

    public void setColorModel(String colorModel) {
        this.colorModel = colorModel;
    }

    public String getScaleModeAsString() {
        return scaleModeAsString;
    }

    public void setScaleModeAsString(String scaleModeAsString) {
        this.scaleModeAsString = scaleModeAsString;
    }

    public void setInputMode(String inputMode) {
        this.inputMode = inputMode;
    }

    public String getRepeaterId() {
        return repeaterId;
    }

    public void setRepeaterId(String repeaterId) {
        this.repeaterId = repeaterId;
    }

    public void setMetaListId(long metaListId) {
        this.metaListId = metaListId;
    }

    public boolean getFollowPan() {
        return followPan;
    }

    public boolean getFollowMouse() {
        return followMouse;
    }

    public long getForceFull() {
        return forceFull;
    }

    public boolean getUseRepeater() {
        return useRepeater;
    }
}
