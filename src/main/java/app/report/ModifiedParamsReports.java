/*
 * Builds the modified parameters report table for the connected drive and hands it to a listener.
 * generateModifiedParamsReport checks pairing and drive presence, prepares the title and column
 * headers, then asks ParameterCache for the modified parameters. fillReport runs in that callback,
 * turns each parameter into a row and delivers the table, or null when the check fails or the list
 * is null.
 */
package app.report;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import app.util.ValueListener;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.bluetooth.StringIds;

import com.zenrevo.spider.drive.Drive;

abstract class ModifiedParamsReports {

    /**
     * Report name that ReportGenerator matches to select this report.
     */
    static final String MODIFIED_PARAMS_REPORT = "ModifiedParamsReport";

    static void generateModifiedParamsReport(ValueListener<ReportTable> valueListener) {
        Drivetune drivetune = Drivetune.getInstance();
        Drive driveInfo = DriveModel.getInstance().getDrive();

        // Without pairing or drive info the listener gets null right away and no cache lookup
        // happens.
        if (!drivetune.getService().isPaired() || driveInfo == null) {
            valueListener.onValueChanged(null);
            return;
        }
        String modelName = driveInfo.getDriveType();
        String serialNumber = driveInfo.getDriveSerialNumber();

        // The title joins type and serial, e.g. type X and serial 123 give "X - 123".
        ReportTable table = new ReportTable(String.format("%s - %s", modelName, serialNumber), drivetune.getString(StringIds.modified_parameters));

        List headers = new ArrayList<>();
        Locale locale = Locale.getDefault();
        // Headers are uppercased with the default locale and must stay in the same order as the
        // row cells built in fillReport.
        headers.add(drivetune.getString(StringIds.parameter_index).toUpperCase(locale));
        headers.add(drivetune.getString(StringIds.parameter_name).toUpperCase(locale));
        headers.add(drivetune.getString(StringIds.parameter_value).toUpperCase(locale));
        headers.add(drivetune.getString(StringIds.parameter_unit).toUpperCase(locale));
        headers.add(drivetune.getString(StringIds.parameter_default_value).toUpperCase(locale));

        ParameterCache.getInstance().getModifiedParameters(parameters -> fillReport(table, headers, valueListener, parameters));
    }

    private static void fillReport(ReportTable reportTable, List headers, ValueListener<ReportTable> valueListener, List<DriveParameterWrapper> parameters) {
        if (parameters == null) {
            // A null parameter list is passed on as a null table, unlike an empty list, which
            // yields a table with no rows.
            reportTable = null;
        } else {
            List<List> rows = new ArrayList<>();
            for (DriveParameterWrapper parameter : parameters) {
                // The first cell joins group and index, e.g. group 3 and index 12 give "3.12".
                rows.add(Arrays.asList(
                        parameter.getGroup() + "." + parameter.getIndex(),
                        parameter.getName(),
                        parameter.getValueText(),
                        parameter.getUnit(),
                        parameter.getDefaultValueText()
                ));
            }
            reportTable.setContent(headers, rows);
        }
        valueListener.onValueChanged(reportTable);
    }
}
