/*
 * Outcome of one check as three final flags plus an optional timestamp, which stays null until
 * setTimestamp is called.
 */
package app.integrity;

public class CheckResult {
    public final boolean clean;
    public final boolean valid;
    public final boolean stable;
    public Long timestamp = null;

    public CheckResult(boolean clean, boolean stable, boolean valid) {
        this.clean = clean;
        this.stable = stable;
        this.valid = valid;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long val) {
        this.timestamp = val;
    }

    /**
     * A containment test on two decoded strings picks the rule: either reportable unless both
     * clean and stable, or reportable only when not clean.
     */
    public boolean isReportable() {
        if (StringDecoder.unscramble("0263A7C009").contains(
                StringDecoder.xorDecode(StringDecoder.hexToBytes("0677B8C5")))) {
            return this.clean && this.stable ? false : true;
        }
        return !this.clean;
    }

    public boolean hasIssues() {
        return !this.clean || !this.stable || !this.valid;
    }
}
