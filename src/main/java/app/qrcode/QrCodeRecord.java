package app.qrcode;

import java.util.Date;

/** One motor QR code saved by the motor QR code module. */
public class QrCodeRecord {
    private long id;
    private final String serialNumber;
    private final String name;
    private final Date createDate;
    private final String description;
    private final String data;
    private final int encrypt;

    public QrCodeRecord(String serialNumber, String name, Date createDate, String description, String data, int encrypt) {
        this.serialNumber = serialNumber;
        this.name = name;
        this.createDate = createDate;
        this.description = description;
        this.data = data;
        this.encrypt = encrypt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getName() {
        return name;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public String getDescription() {
        return description;
    }

    public String getData() {
        return data;
    }

    public int getEncrypt() {
        return encrypt;
    }
}
