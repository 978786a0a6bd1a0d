/*
 * Reads the drive's actual operation mode parameter from the parameter cache and reports it to a
 * listener as a coarser DriveOperationMode. The result arrives through the cache's callback, not
 * as a return value.
 */
package com.zenrevo.spider.drive.model.driveoperation;

import com.zenrevo.spider.drive.DriveOperationMode;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import app.util.ParameterGroup;
import com.zenrevo.spider.utility.LoadListener;
import app.util.DriveParameterId;

public class DriveOperationModeLoader {

    private DriveOperationModeLoader(){}

    public static void getOperationMode(LoadListener<DriveOperationMode> listener) {
        ParameterCache.getInstance().getParameter(
                ParameterGroup.OperationMode.getValue(),
                DriveParameterId.ActualOperationMode.getValue(),
                paramResponse -> {
                    // OTHER stays for every code without a case, such as Zero, Min, Max, Add,
                    // ForcedMagn or Unknown. Speed and ScalarRpm both become SPEED.
                    DriveOperationMode mode = DriveOperationMode.OTHER;
                    // With a null response the listener receives nothing at all, not even OTHER.
                    if (paramResponse != null) {
                        ActualOperationMode actualOperationMode = ActualOperationMode.getFromInteger((int)paramResponse.getValue());
                        switch (actualOperationMode){
                            case Speed:
                                mode = DriveOperationMode.SPEED;
                                break;
                            case Torque:
                                mode = DriveOperationMode.TORQUE;
                                break;
                            case ScalarHz:
                                mode = DriveOperationMode.FREQUENCY;
                                break;
                            case ScalarRpm:
                                mode = DriveOperationMode.SPEED;
                                break;
                        }
                        listener.onLoadCompleted(mode);
                    }
                }
        );
    }
}
