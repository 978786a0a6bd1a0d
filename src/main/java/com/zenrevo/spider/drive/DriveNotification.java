/*
 * Observable model of a drive notification that holds a name and an integer code. Each has a
 * @Bindable getter, and each setter fires notifyPropertyChanged with its own fixed numeric id.
 */
package com.zenrevo.spider.drive;

import androidx.databinding.Bindable;

import com.zenrevo.spider.drive.model.BaseModel;

public class DriveNotification  extends BaseModel<DriveNotification> {

    /**
     * Named integer codes 1 to 5 for notification kinds, available for comparison against
     * getNotificationCode.
     */
    public static class Id {
        public static final  int REF_SCALING_CHANGED         = 1;
        public static final  int LANGUAGE_CHANGED            = 2;
        public static final  int PARAMETER_REFRESH_REQUIRED  = 3;
        public static final  int INVERTER_SLEEP_MODE_REQ     = 4;
        public static final  int PARAMETER_ACCESS_CHANGED    = 5;
    }

    private String notificationName;
    private int notificationCode;

    @Bindable
    public String getNotificationName() {
        return notificationName;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
        notifyPropertyChanged(45);
    }

    @Bindable
    public int getNotificationCode() {
        return notificationCode;
    }

    public void setNotificationCode(int notificationCode) {
        this.notificationCode = notificationCode;
        notifyPropertyChanged(44);
    }
}
