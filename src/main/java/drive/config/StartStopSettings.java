/*
 * Holds the chosen start/stop mode key and the time it was chosen, and turns a StartStopMode into
 * the start/stop direction parameters to save. buildParams fetches the Ext1Commands and Ext1In1 to
 * Ext1In3 parameters from the shared ParameterCache and sets them from DigitalInputMode codes. It
 * returns only the commands parameter for fieldbus and panel control, and all four otherwise.
 * getItems, getSelectedLabel and findSource map modes to localized labels for the UI.
 */
package drive.config;

import android.content.Context;

import app.util.DriveParameterId;
import app.util.ParameterGroup;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.BaseModel;

import drive.params.DriveParameter;
import drive.params.NamedId;
import drive.params.ParameterCache;

import java.util.ArrayList;
import java.util.List;

public class StartStopSettings extends BaseModel {

    private String selectedKey;
    /**
     * Epoch milliseconds of the last setSelectedKey call. It stays 0 until a key has been set.
     */
    private long selectedTime;

    /**
     * Ids are the positions in selectableValues, counted from 0.
     */
    public List getItems(Context context){
        List items = new ArrayList();
        StartStopMode[] values = StartStopMode.selectableValues();
        int id = 0;
        for(StartStopMode source: values){
            items.add(new NamedId(id, source.getLabel(context)));
            id++;
        }
        return items;
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    /**
     * A null selectedKey matches no mode, so the label is "".
     */
    public String getSelectedLabel(Context context){
        for(StartStopMode source: StartStopMode.values()){
            if(source.getKey().equalsIgnoreCase(getSelectedKey())){
                return source.getLabel(context);
            }
        }
        return "";
    }

    /**
     * Returns null when no mode's label matches the text.
     */
    public StartStopMode findSource(Context context, String text){
        return StartStopMode.findByLabel(context, text);
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    /**
     * All four parameters are fetched first. Each is dereferenced with no null check, so each must
     * be in the cache.
     */
    public List buildParams(StartStopMode mode){
        List<DriveParameter> parametersToSave = new ArrayList<>();

        ParameterCache parameterCache = DriveModel.getInstance().getParameterCache();
        DriveParameter p1 = parameterCache.find(ParameterGroup.StartStopDirection.getValue(), DriveParameterId.Ext1Commands.getValue());
        DriveParameter p2 = parameterCache.find(ParameterGroup.StartStopDirection.getValue(), DriveParameterId.Ext1In1.getValue());
        DriveParameter p3 = parameterCache.find(ParameterGroup.StartStopDirection.getValue(), DriveParameterId.Ext1In2.getValue());
        DriveParameter p4 = parameterCache.find(ParameterGroup.StartStopDirection.getValue(), DriveParameterId.Ext1In3.getValue());

        // A mode with no case here leaves all four parameters at their current values.
        switch(mode){
            case NotSelected:
                p1.setValue(DigitalInputMode.Ext1CommandsNotSelected.getValue());
                p2.setValue(DigitalInputMode.Ext1In1Off.getValue());
                p3.setValue(DigitalInputMode.Ext1In2Off.getValue());
                p4.setValue(DigitalInputMode.Ext1In3Off.getValue());
                break;

            case DI1StartStop:
                p1.setValue(DigitalInputMode.Ext1CommandsIn1Start.getValue());
                p2.setValue(DigitalInputMode.Ext1In1DI1.getValue());
                p3.setValue(DigitalInputMode.Ext1In2Off.getValue());
                p4.setValue(DigitalInputMode.Ext1In3Off.getValue());
                break;

            case DI1StartStopDI2Direction:
                p1.setValue(DigitalInputMode.Ext1CommandsIn1StartIn2Direction.getValue());
                p2.setValue(DigitalInputMode.Ext1In1DI1.getValue());
                p3.setValue(DigitalInputMode.Ext1In2DI2.getValue());
                p4.setValue(DigitalInputMode.Ext1In3Off.getValue());
                break;

            case DI1StartStopDI2Reverse:
                p1.setValue(DigitalInputMode.Ext1CommandsIn1StartForwardIn2StartReverse.getValue());
                p2.setValue(DigitalInputMode.Ext1In1DI1.getValue());
                p3.setValue(DigitalInputMode.Ext1In2DI2.getValue());
                p4.setValue(DigitalInputMode.Ext1In3Off.getValue());
                break;

            case DI1PulseStartStopDI2Stop:
                p1.setValue(DigitalInputMode.Ext1CommandsIn1PulseStartForwardIn2Stop.getValue());
                p2.setValue(DigitalInputMode.Ext1In1DI1.getValue());
                p3.setValue(DigitalInputMode.Ext1In2DI2.getValue());
                p4.setValue(DigitalInputMode.Ext1In3Off.getValue());
                break;

            // Example: Ext1Commands=5, In1=DI1 (2), In2=DI2 (3), In3=DI3 (4), so all three inputs
            // take part.
            case DI1PulseStartStopDI2StopDI3Direction:
                p1.setValue(DigitalInputMode.Ext1CommandsIn1PulseStartIn2StopIn3Direction.getValue());
                p2.setValue(DigitalInputMode.Ext1In1DI1.getValue());
                p3.setValue(DigitalInputMode.Ext1In2DI2.getValue());
                p4.setValue(DigitalInputMode.Ext1In3DI3.getValue());
                break;

            case DI1PulseForwardDI2PulseReverseDI3Stop:
                p1.setValue(DigitalInputMode.Ext1CommandsIn1PulseStartIn2PulseStartReverseIn3Stop.getValue());
                p2.setValue(DigitalInputMode.Ext1In1DI1.getValue());
                p3.setValue(DigitalInputMode.Ext1In2DI2.getValue());
                p4.setValue(DigitalInputMode.Ext1In3DI3.getValue());
                break;

            // DI6 modes reuse the same command codes as the DI1 modes and change only the input
            // sources. Here Ext1Commands=1 and In1=7.
            case DI6StartStop:
                p1.setValue(DigitalInputMode.Ext1CommandsIn1Start.getValue());
                p2.setValue(DigitalInputMode.Ext1In1DI6.getValue());
                p3.setValue(DigitalInputMode.Ext1In2Off.getValue());
                p4.setValue(DigitalInputMode.Ext1In3Off.getValue());
                break;

            // Example: Ext1Commands=2, In1=DI6 (7), In2=DI5 (6), In3=0.
            case DI6StartStopDI5Direction:
                p1.setValue(DigitalInputMode.Ext1CommandsIn1StartIn2Direction.getValue());
                p2.setValue(DigitalInputMode.Ext1In1DI6.getValue());
                p3.setValue(DigitalInputMode.Ext1In2DI5.getValue());
                p4.setValue(DigitalInputMode.Ext1In3Off.getValue());
                break;

            case TimedFunction1:
                p1.setValue(DigitalInputMode.Ext1CommandsIn1Start.getValue());
                p2.setValue(DigitalInputMode.Ext1In1TimedFunction1.getValue());
                p3.setValue(DigitalInputMode.Ext1In2Off.getValue());
                p4.setValue(DigitalInputMode.Ext1In3Off.getValue());
                break;

            case TimedFunction2:
                p1.setValue(DigitalInputMode.Ext1CommandsIn1Start.getValue());
                p2.setValue(DigitalInputMode.Ext1In1TimedFunction2.getValue());
                p3.setValue(DigitalInputMode.Ext1In2Off.getValue());
                p4.setValue(DigitalInputMode.Ext1In3Off.getValue());
                break;

            case TimedFunction3:
                p1.setValue(DigitalInputMode.Ext1CommandsIn1Start.getValue());
                p2.setValue(DigitalInputMode.Ext1In1TimedFunction3.getValue());
                p3.setValue(DigitalInputMode.Ext1In2Off.getValue());
                p4.setValue(DigitalInputMode.Ext1In3Off.getValue());
                break;

            // Fieldbus, embedded fieldbus and panel set only the commands parameter, so p2 to p4
            // keep their values.
            case FieldBus:
                p1.setValue(DigitalInputMode.Ext1CommandsFieldbusA.getValue());
                break;

            case EmbeddedFieldBus:
                p1.setValue(DigitalInputMode.Ext1CommandsEmbeddedFieldbus.getValue());
                break;

            case ControlPanel:
                p1.setValue(DigitalInputMode.Ext1CommandsControlPanel.getValue());
                break;
        }

        // The commands parameter is always first in the list, followed by the inputs when present.
        parametersToSave.add(p1);
        // Must match the first switch. These three modes return a one-entry list, and every other
        // mode, including any with no case above, returns four.
        switch(mode) {
            case FieldBus:
            case EmbeddedFieldBus:
            case ControlPanel:
                break;

            default:
                parametersToSave.add(p2);
                parametersToSave.add(p3);
                parametersToSave.add(p4);
        }

        return parametersToSave;
    }

    /**
     * Each call also stamps selectedTime with the current time, even when the key is unchanged.
     */
    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
        this.selectedTime = System.currentTimeMillis();
    }
}
