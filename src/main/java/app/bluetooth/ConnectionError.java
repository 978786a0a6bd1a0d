/*
 * Lists connection failure kinds, each carrying an int code taken from StringIds except SILENT,
 * which carries -1.
 */
package app.bluetooth;

public enum ConnectionError {

    CONNECTION_LOST(StringIds.connectionLost),
    // 蓝牙关闭
    BT_TURNED_OFF(StringIds.btTurnedOff),
    // 蓝牙缺失
    BT_MISSING(StringIds.btMissing),
    /**
     * Shares StringIds.connectionLost with CONNECTION_LOST, so getCode alone cannot tell these two
     * apart.
     */
    PHLOEMBUS_ERR(StringIds.connectionLost),
    // 超时
    CONNECTION_TIMEOUT(StringIds.connectionTimeout),
    // 无法连接
    UNABLE_TO_CONNECT(StringIds.unableToConnect),
    // 用户主动断开
    USER_DISCONNECT(StringIds.userDisconnect),
    PARAMETER_LOCK(StringIds.parameterLock),
    // 安静的
    SILENT(-1),
    ;

    private final int code;

    ConnectionError(int i) {
        this.code = i;
    }

    public int getCode() {
        return code;
    }

}
