/*
 * Bindable set of status flags for a drive. Each setter stores its flag and then announces it
 * through BaseModel's notifyPropertyChanged with an id of its own. The local check is the
 * exception: it asks the shared DriveApiWrapper instance on every call instead of reading a field,
 * so its answer can change without any setter here being called.
 */
package app.drive2;

import com.zenrevo.spider.drive.model.BaseModel;

import com.zenrevo.spider.driveapi.DriveApiWrapper;

public class DriveFlags extends BaseModel {
    private boolean connected;
    private boolean ready;
    private boolean busy;
    private boolean paused;
    private boolean enabled;
    private boolean online;
    private boolean remote;
    private boolean updating;
    private boolean faulted;
    private boolean dirty;

    /**
     * Every setter stores first and notifies second, so an observer that reads the getter in
     * response already sees the new value. Notification happens even when the value did not
     * change.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        this.notifyPropertyChanged(68);
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLocalSession() {
        // Reduces to isLocal(): the remote flag never changes the result.
        return (remote && isLocal()) || isLocal();
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Not cached: each call queries the DriveApiWrapper singleton, and setRemote has no effect on
     * the result.
     */
    public boolean isLocal() {
        return DriveApiWrapper.getInstance().isLocal();
    }

    public boolean isUpdating() {
        return updating;
    }

    public boolean isFaulted() {
        return faulted;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        this.notifyPropertyChanged(14);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
        this.notifyPropertyChanged(19);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        this.notifyPropertyChanged(22);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        this.notifyPropertyChanged(29);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.notifyPropertyChanged(35);
    }

    public void setOnline(boolean online) {
        this.online = online;
        this.notifyPropertyChanged(36);
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
        this.notifyPropertyChanged(40);
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
        this.notifyPropertyChanged(57);
    }

    public void setFaulted(boolean faulted) {
        this.faulted = faulted;
        this.notifyPropertyChanged(61);
    }
}
