/*
 * Holds a control source string and three name/value string pairs as a plain bean with value-based
 * equality. The setters store whatever they are given, nulls included. equals and hashCode read
 * the same seven fields, so two summaries with matching fields behave as one key in a map or set.
 */
package com.zenrevo.spider.drive;

import com.zenrevo.spider.drive.model.BaseModel;

/**
 * Holds i/o names and values.
 *
 */
public class ControlSummary extends BaseModel<ControlSummary> {

    private String controlFrom;
    /**
     * The three pairs are positional: in1Name belongs with in1Value, and so on. Nothing requires a
     * name to have a value or the reverse.
     */
    private String in1Name;
    private String in1Value;
    private String in2Name;
    private String in2Value;
    private String in3Name;
    private String in3Value;

    public String getControlFrom() {
        return controlFrom;
    }

    public void setControlFrom(String controlFrom) {
        this.controlFrom = controlFrom;
    }

    public String getIn1Name() {
        return in1Name;
    }

    public void setIn1Name(String in1Name) {
        this.in1Name = in1Name;
    }

    public String getIn1Value() {
        return in1Value;
    }

    public void setIn1Value(String in1Value) {
        this.in1Value = in1Value;
    }

    public String getIn2Name() {
        return in2Name;
    }

    public void setIn2Name(String in2Name) {
        this.in2Name = in2Name;
    }

    public String getIn2Value() {
        return in2Value;
    }

    public void setIn2Value(String in2Value) {
        this.in2Value = in2Value;
    }

    public String getIn3Name() {
        return in3Name;
    }

    public void setIn3Name(String in3Name) {
        this.in3Name = in3Name;
    }

    public String getIn3Value() {
        return in3Value;
    }

    public void setIn3Value(String in3Value) {
        this.in3Value = in3Value;
    }

    @SuppressWarnings("PMD.ExcessiveMethodLength")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a ControlSummary, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ControlSummary summary = (ControlSummary) o;

        // Each field check is null-safe: two nulls match, a null and a non-null don't, and
        // otherwise String.equals decides. The first mismatch returns false without checking the
        // remaining fields.
        if (controlFrom != null ? !controlFrom.equals(summary.controlFrom) : summary.controlFrom != null) {
            return false;
        }
        if (in1Name != null ? !in1Name.equals(summary.in1Name) : summary.in1Name != null) {
            return false;
        }
        if (in1Value != null ? !in1Value.equals(summary.in1Value) : summary.in1Value != null) {
            return false;
        }
        if (in2Name != null ? !in2Name.equals(summary.in2Name) : summary.in2Name != null) {
            return false;
        }
        if (in2Value != null ? !in2Value.equals(summary.in2Value) : summary.in2Value != null) {
            return false;
        }
        if (in3Name != null ? !in3Name.equals(summary.in3Name) : summary.in3Name != null) {
            return false;
        }
        return in3Value != null ? in3Value.equals(summary.in3Value) : summary.in3Value == null;

    }

    @Override
    public int hashCode() {
        // Uses the standard 31-multiplier fold over the same seven fields, in the order equals
        // checks them, with null counting as 0. Example: if only in3Value is set, to "a", the
        // result is 97, the hash of "a", because it is added last and never multiplied.
        int result = controlFrom != null ? controlFrom.hashCode() : 0;
        result = 31 * result + (in1Name != null ? in1Name.hashCode() : 0);
        result = 31 * result + (in1Value != null ? in1Value.hashCode() : 0);
        result = 31 * result + (in2Name != null ? in2Name.hashCode() : 0);
        result = 31 * result + (in2Value != null ? in2Value.hashCode() : 0);
        result = 31 * result + (in3Name != null ? in3Name.hashCode() : 0);
        result = 31 * result + (in3Value != null ? in3Value.hashCode() : 0);
        return result;
    }
}
