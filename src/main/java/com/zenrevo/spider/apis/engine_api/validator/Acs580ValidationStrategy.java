/*
 * Lists, in order, the rules a Validator runs on drive info JSON: drive type, firmware prefix,
 * major version of at least 1, then minor version of at least 40 unless the major version is above
 * 1.
 */
package com.zenrevo.spider.apis.engine_api.validator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Acs580ValidationStrategy implements ValidationStrategy<JSONObject> {

    @Override
    public List<ValidationRule<? super JSONObject>> getRules() {
        List<ValidationRule<? super JSONObject>> rules = new ArrayList<>(4);
        rules.add(new DriveTypeValidator());
        rules.add(new DriveFirmwareValidator());
        rules.add(new DriveAcs580MajorVersionValidator());
        rules.add(new DriveAcs580MinorVersionValidator());
        return rules;
    }

}
