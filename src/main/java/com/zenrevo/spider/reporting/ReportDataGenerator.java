/*
 * Builds the data for the modified-parameters report. It first checks that the service is paired
 * and a drive is present, then creates a ReportItem titled with the drive type and serial and
 * builds five localized, uppercased column headers. It then asks ParameterCache for the modified
 * parameters and turns each one into a row of index, name, value, unit and default. The callback
 * receives the filled ReportItem, or null when not paired, when no drive is set or when no
 * parameter list comes back.
 */
package com.zenrevo.spider.reporting;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.utility.LoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class ReportDataGenerator {

    static void getModifiedParametersData(LoadListener<ReportItem> callback) {
        Drivetune app = Drivetune.getInstance();
        Drive drive = DriveModel.getInstance().getDrive();

        // Returns before any cache request, so the callback runs at once with null.
        if (!app.getService().isPaired() || drive == null) {
            callback.onLoadCompleted(null);
            return;
        }

        String driveType = drive.getDriveType();
        String driveSerial = drive.getDriveSerialNumber();

        // Generate report data
        ReportItem reportItem = new ReportItem(String.format("%s - %s",
                driveType, driveSerial), app.getString(R.string.full_parameter_view_modified_parameters_title));

        // Generate col headers
        List<String> headers = new ArrayList<>();

        final Locale locale = Locale.getDefault();

        // Header order must match the cell order built for each row below: index, name, value,
        // unit, default.
        headers.add(app.getString(R.string.basic_string_index).toUpperCase(locale));
        headers.add(app.getString(R.string.basic_string_name).toUpperCase(locale));
        headers.add(app.getString(R.string.basic_string_value).toUpperCase(locale));
        headers.add(app.getString(R.string.basic_string_unit).toUpperCase(locale));
        headers.add(app.getString(R.string.basic_string_default).toUpperCase(locale));

        ParameterCache.getInstance().getModifiedParameters(rawParams -> {
                    if (rawParams != null) {

                        List<List<String>> rows = new ArrayList<>();

                        for (DriveParameterWrapper parameter : rawParams) {
                            // The index cell joins group and index with a dot, e.g. group 3, index
                            // 12 gives "3.12".
                            rows.add(Arrays.asList(
                                    parameter.getGroup() + "." + parameter.getIndex(),
                                    parameter.getName(),
                                    parameter.getValueText(),
                                    parameter.getUnit(),
                                    parameter.getDefaultValueText()));
                        }

                        // Fill report data
                        reportItem.addData(headers, rows);
                        callback.onLoadCompleted(reportItem);

                    } else {
                        // No parameter list returned
                        callback.onLoadCompleted(null);
                    }
                }
        );
    }
}
