package com.zenrevo.spider.drive;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The drive's active macro and the macros it offers.
 */
public class MacroData extends BaseModel<MacroData> {
    private String mActiveMacro;
    private List<Macro> mMacros = new ArrayList<>();

    public String getActiveMacro() {
        return mActiveMacro;
    }

    public void setActiveMacro(String activeMacro) {
        mActiveMacro = activeMacro;
    }

    public List<Macro> getMacros() {
        return mMacros;
    }

    public void setMacros(List<Macro> macros) {
        mMacros = macros;
    }
}
