/*
 * Maps integer operation mode codes to named modes, with Unknown as the fallback for any code not
 * listed.
 */
package com.zenrevo.spider.drive.model.driveoperation;

import com.zenrevo.spider.GetValue;

enum ActualOperationMode implements GetValue<Integer> {
    Unknown(-1),
    Zero(1),
    Speed(2),
    Torque(3),
    Min(4),
    Max(5),
    Add(6),
    ScalarHz(10),
    ScalarRpm(11),
    ForcedMagn(20);

    private final int value;
    ActualOperationMode(int value){
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    /**
     * Scans all constants. The codes are distinct, so at most one matches, and an unlisted code
     * such as 7 yields Unknown.
     */
    public static ActualOperationMode getFromInteger(int value){
        ActualOperationMode result = ActualOperationMode.Unknown;
        for (ActualOperationMode i : values()) {
            if (i.getValue() == value){
                result = i;
            }
        }
        return result;
    }
}
