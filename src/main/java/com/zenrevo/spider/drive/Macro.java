/*
 * Plain data holder for a macro's numeric id, name and description, with a getter and setter for
 * each and no validation or change notification; the id starts at 0 and the strings at null.
 */
package com.zenrevo.spider.drive;

public class Macro {
    private int macroId;
    private String macroName;
    private String macroDesc;

    public String getMacroDesc() {
        return macroDesc;
    }

    public void setMacroDesc(String macroDesc) {
        this.macroDesc = macroDesc;
    }

    public String getMacroName() {
        return macroName;
    }

    public void setMacroName(String macroName) {
        this.macroName = macroName;
    }

    public int getMacroId() {
        return macroId;
    }

    public void setMacroId(int macroId) {
        this.macroId = macroId;
    }
}
