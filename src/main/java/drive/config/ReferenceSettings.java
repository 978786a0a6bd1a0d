/*
 * Turns a chosen ReferenceSource into the list of drive parameters that must change to apply it.
 * Parameters come from the ParameterCache held by the DriveModel singleton. The builder reads the
 * motor control mode and picks the speed group for DTC or speed mode, or the frequency group for
 * scalar mode. It sets the Ext1 reference and function values on the parameters it finds and,
 * where needed, the PID operation mode. getItems, getSelectedLabel and findSource link the enum to
 * its localized labels for the UI, and selectedKey holds the chosen key.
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

public class ReferenceSettings extends BaseModel {

    /**
     * Key of the chosen ReferenceSource, compared without case against each enum key. It stays
     * null until set.
     */
    private String selectedKey;

    /**
     * Handles NotSelected, AI1Directly and AI2Directly. The source is mapped to a value before any
     * cache lookup, so any other source throws at once.
     */
    private List buildDirectParams(ReferenceSource referenceSource){
        double fromValue;

        List<DriveParameter> parameters = new ArrayList<>();

        ParameterCache parameterCache = DriveModel.getInstance().getParameterCache();
        switch(referenceSource) {
            case NotSelected:
                fromValue = DriveParameterValue.Ext1FromRef1.getValue();
                break;
            case AI1Directly:
                fromValue = DriveParameterValue.Ext1FromAI1.getValue();
                break;
            case AI2Directly:
                fromValue = DriveParameterValue.Ext1FromAI2.getValue();
                break;
            default:
                throw new RuntimeException("Incorrect ReferenceFromOptions value");
        }
        // Each find result is dereferenced with no null check, so the motor control mode parameter
        // must be in the cache.
        DriveParameter motorControlMode = parameterCache.find(ParameterGroup.MotorData.getValue(), DriveParameterId.MotorControlMode.getValue());
        // DTC and speed modes both select the speed parameters here, like the other builders.
        if(DriveParameterValue.MotorControlModeDTC.getValue().equals(motorControlMode.getValue()) ||
                DriveParameterValue.MotorControlModeSpeed.getValue().equals(motorControlMode.getValue())){
            // p3 (Ext2 Ref1) is only read. It decides whether the PID operation mode is also
            // reset.
            DriveParameter p1 = parameterCache.find(ParameterGroup.SpeedReferenceSelection.getValue(), DriveParameterId.SpeedRefExt1Ref1.getValue());
            DriveParameter p2 = parameterCache.find(ParameterGroup.SpeedReferenceSelection.getValue(), DriveParameterId.SpeedRefExt1Func.getValue());
            DriveParameter p3 = parameterCache.find(ParameterGroup.SpeedReferenceSelection.getValue(), DriveParameterId.SpeedRefExt2Ref1.getValue());

            p1.setValue(fromValue);
            // Ext1 function is always reset to 0, whatever the source.
            p2.setValue(DriveParameterValue.Ext1FromRef1.getValue());

            parameters.add(p1);
            parameters.add(p2);

            // When Ext2 Ref1 already uses PID (16), PID stays as it is and only two parameters
            // return. Example: AI1Directly in DTC mode with Ext2 Ref1 at 16 gives
            // [SpeedRefExt1Ref1=1, SpeedRefExt1Func=0].
            if (DriveParameterValue.Ext2SpeedRef1PID.getValue().equals(p3.getValue())) {
                return parameters;
            }
        } else if(DriveParameterValue.MotorControlModeScalar.getValue().equals(motorControlMode.getValue())) { // Scalar
            DriveParameter p1 = parameterCache.find(ParameterGroup.FrequencyReferenceSelection.getValue(), DriveParameterId.FreqRefExt1Ref1.getValue());
            DriveParameter p2 = parameterCache.find(ParameterGroup.FrequencyReferenceSelection.getValue(), DriveParameterId.FreqRefExt1Func.getValue());
            DriveParameter p3 = parameterCache.find(ParameterGroup.FrequencyReferenceSelection.getValue(), DriveParameterId.FreqRefExt2Ref1.getValue());

            p1.setValue(fromValue);
            p2.setValue(DriveParameterValue.Ext1FromRef1.getValue());

            parameters.add(p1);
            parameters.add(p2);

            if (DriveParameterValue.Ext2FreqRef1PID.getValue().equals(p3.getValue())) {
                return parameters;
            }
        } else {
            // An unknown motor control mode yields an empty list, and nothing is set.
            return parameters;
        }

        // Reached when Ext2 does not use PID. PID operation mode is set to Off (0) as a third
        // entry, so with Ext2 Ref1 at 4 the list above grows to three.
        DriveParameter operationMode = parameterCache.find(ParameterGroup.ProcessPIDSet1.getValue(), DriveParameterId.Set1PIDOperationMode.getValue());
        operationMode.setValue(DriveParameterValue.PIDOperationModeOff.getValue());
        parameters.add(operationMode);

        return parameters;

    }

    /**
     * Same flow as buildDirectParams, but for the non-analog sources. Here the motor control mode
     * is looked up before the switch, so a lookup happens even for a source that then throws.
     */
    private List buildSpeedSourceParams(ReferenceSource referenceSource){
        double fromValue;
        List<DriveParameter> parametersToSave = new ArrayList<>();

        ParameterCache parameterCache = DriveModel.getInstance().getParameterCache();
        DriveParameter motorControlMode = parameterCache.find(ParameterGroup.MotorData.getValue(), DriveParameterId.MotorControlMode.getValue());

        // Examples: MotorPotentiometer gives 15, ControlPanel 18, FrequencyInput 17, FieldBus 4
        // and EmbeddedFieldBus 8.
        switch (referenceSource){
            case MotorPotentiometer:
                fromValue = DriveParameterValue.Ext1SpeedRef1MotPot.getValue();
                break;

            case ControlPanel:
                fromValue = DriveParameterValue.Ext1SpeedRef1ControlPanel.getValue();
                break;

            case FrequencyInput:
                fromValue = DriveParameterValue.Ext1SpeedRef1FreqInput.getValue();
                break;

            case FieldBus:
                fromValue = DriveParameterValue.Ext1SpeedRef1FBA.getValue();
                break;

            case EmbeddedFieldBus:
                fromValue = DriveParameterValue.Ext1SpeedRef1EFB.getValue();
                break;

            default:
                throw new RuntimeException("Incorrect ReferenceFromOptions value");
        }

        if(DriveParameterValue.MotorControlModeDTC.getValue().equals(motorControlMode.getValue()) ||
                DriveParameterValue.MotorControlModeSpeed.getValue().equals(motorControlMode.getValue()) ){
            DriveParameter p1 = parameterCache.find(ParameterGroup.SpeedReferenceSelection.getValue(), DriveParameterId.SpeedRefExt1Ref1.getValue());
            DriveParameter p2 = parameterCache.find(ParameterGroup.SpeedReferenceSelection.getValue(), DriveParameterId.SpeedRefExt1Func.getValue());
            DriveParameter p3 = parameterCache.find(ParameterGroup.SpeedReferenceSelection.getValue(), DriveParameterId.SpeedRefExt2Ref1.getValue());

            p1.setValue(fromValue);
            p2.setValue(DriveParameterValue.Ext1FromRef1.getValue());

            parametersToSave.add(p1);
            parametersToSave.add(p2);

            // Returns the two Ext1 parameters without touching PID when Ext2 Ref1 is set to PID
            // (16).
            if (DriveParameterValue.Ext2SpeedRef1PID.getValue().equals(p3.getValue())) {
                return parametersToSave;
            }
        } else if(DriveParameterValue.MotorControlModeScalar.getValue().equals(motorControlMode.getValue()) ) { // Scalar
            DriveParameter p1 = parameterCache.find(ParameterGroup.FrequencyReferenceSelection.getValue(), DriveParameterId.FreqRefExt1Ref1.getValue());
            DriveParameter p2 = parameterCache.find(ParameterGroup.FrequencyReferenceSelection.getValue(), DriveParameterId.FreqRefExt1Func.getValue());
            DriveParameter p3 = parameterCache.find(ParameterGroup.FrequencyReferenceSelection.getValue(), DriveParameterId.FreqRefExt2Ref1.getValue());

            p1.setValue(fromValue);
            p2.setValue(DriveParameterValue.Ext1FromRef1.getValue());

            parametersToSave.add(p1);
            parametersToSave.add(p2);

            if (DriveParameterValue.Ext2FreqRef1PID.getValue().equals(p3.getValue())) {
                return parametersToSave;
            }
        } else {
            // No matching control mode means no change, returned as an empty list.
            return parametersToSave;
        }

        // Only reached in speed or scalar mode when Ext2 does not use PID. PID is switched Off
        // (0).
        DriveParameter operationMode = parameterCache.find(ParameterGroup.ProcessPIDSet1.getValue(), DriveParameterId.Set1PIDOperationMode.getValue());
        operationMode.setValue(DriveParameterValue.PIDOperationModeOff.getValue());
        parametersToSave.add(operationMode);

        return parametersToSave;
    }

    /**
     * Routes the Ext1 reference through PID. It returns three parameters for a known control mode
     * and an empty list otherwise.
     */
    private List buildPidParams(){
        List<DriveParameter> parametersToSave = new ArrayList<>();

        ParameterCache parameterCache = DriveModel.getInstance().getParameterCache();
        DriveParameter motorControlMode = parameterCache.find(ParameterGroup.MotorData.getValue(), DriveParameterId.MotorControlMode.getValue());

        DriveParameter fromParam;
        DriveParameter funcParam;
        // Looked up before the mode check, so it is fetched even when the mode is unknown and the
        // list ends up empty.
        DriveParameter operationMode = parameterCache.find(ParameterGroup.ProcessPIDSet1.getValue(), DriveParameterId.Set1PIDOperationMode.getValue());

        if(DriveParameterValue.MotorControlModeDTC.getValue().equals(motorControlMode.getValue()) ||
                DriveParameterValue.MotorControlModeSpeed.getValue().equals(motorControlMode.getValue())  ){
            fromParam = parameterCache.find(ParameterGroup.SpeedReferenceSelection.getValue(), DriveParameterId.SpeedRefExt1Ref1.getValue());
            funcParam = parameterCache.find(ParameterGroup.SpeedReferenceSelection.getValue(), DriveParameterId.SpeedRefExt1Func.getValue());
            // In both groups the Ext1 Ref1 value becomes 16, the PID code.
            fromParam.setValue(DriveParameterValue.Ext1SpeedRef1PID.getValue());
        } else if (DriveParameterValue.MotorControlModeScalar.getValue().equals(motorControlMode.getValue()) ){ // Scalar
            fromParam = parameterCache.find(ParameterGroup.FrequencyReferenceSelection.getValue(), DriveParameterId.FreqRefExt1Ref1.getValue());
            funcParam = parameterCache.find(ParameterGroup.FrequencyReferenceSelection.getValue(), DriveParameterId.FreqRefExt1Func.getValue());
            fromParam.setValue(DriveParameterValue.Ext1FreqRef1PID.getValue());
        } else {
            return parametersToSave;
        }

        // Function goes back to 0, and PID operation mode becomes 2 (on when running). Example in
        // scalar mode: [FreqRefExt1Ref1=16, FreqRefExt1Func=0, Set1PIDOperationMode=2].
        funcParam.setValue(DriveParameterValue.Ext1FromRef1.getValue());
        operationMode.setValue(DriveParameterValue.PIDOperationModeOnWhenRunning.getValue());

        parametersToSave.add(fromParam);
        parametersToSave.add(funcParam);
        parametersToSave.add(operationMode);

        return parametersToSave;
    }

    /**
     * Builds NamedId entries whose ids are positions 0 to 8 in selectableValues order, so Other
     * never appears as an item.
     */
    public List getItems(Context context){
        List items = new ArrayList();
        ReferenceSource[] values = ReferenceSource.selectableValues();
        int id = 0;
        for(ReferenceSource source: values){
            items.add(new NamedId(id, source.getLabel(context)));
            id++;
        } 
        return items;
    }

    /**
     * Scans every enum value for a key matching selectedKey without regard to case. A null key
     * matches nothing and yields "".
     */
    public String getSelectedLabel(Context context){
        for(ReferenceSource source: ReferenceSource.values()){
            if(source.getKey().equalsIgnoreCase(getSelectedKey())){
                return source.getLabel(context);
            }
        }
        return "";
    }

    /**
     * Delegates to a case-insensitive label lookup. It returns null when no label matches.
     */
    public ReferenceSource findSource(Context context, String text){
        return ReferenceSource.findByLabel(context, text);
    }

    /**
     * Dispatches each source to its builder. Switching on a null source throws
     * NullPointerException.
     */
    public List getParameters(ReferenceSource source){
        switch(source){
            case NotSelected:
            case AI1Directly:
            case AI2Directly:
                return buildDirectParams(source);
            case PID:
                return buildPidParams();
            case MotorPotentiometer:
                case ControlPanel:
                    case FrequencyInput:
                        case FieldBus:
                            case EmbeddedFieldBus:
                                return buildSpeedSourceParams(source);

        }
        // Reached for Other, which gives an empty list.
        return new ArrayList();
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }
}
