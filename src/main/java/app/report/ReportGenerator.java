package app.report;

import android.content.Context;

import app.core.AppContext;
import app.core.CurrentItem;
import app.util.DateUtils;
import app.util.Logger;
import app.util.ValueListener;

import bb.h_2;

import com.zenrevo.spider.Drivetune;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import n9.a_2;

import app.bluetooth.StringIds;

import app.drive2.DriveInfo;

/**
 * Singleton that builds a report table, fills the HTML template and renders it to a PDF in the
 * cache directory.
 */
public class ReportGenerator {

    private static final String TAG = "c";

    private String reportDate;

    private File pdfFile;

    private ReportGenerator() {
    }

    private String buildPage(List headers, List<List> rows, int pageNumber, int totalPages) {
        return buildPageHtml(headers, rows, pageNumber, totalPages, false);
    }

    /**
     * Pads each page with borderless empty rows up to its capacity so every page keeps the same
     * height; the 18/27 capacities must match ReportTable's split. Cells are inserted unescaped.
     */
    private String buildPageHtml(List headers, List<List> rows, int pageNumber, int totalPages, boolean isSubsequentPage) {

        // The first page leaves room for the header block
        int rowsPerPage = pageNumber == 1 ? 18 : 27;

        StringBuilder tableHtml = new StringBuilder();
        tableHtml.append(String.format("<div %s class=\"page\"><table>", isSubsequentPage ? "style=\"padding-top:60px;\"" : ""));

        tableHtml.append("<tr>");
        for (String header : (List<String>) headers) {
            tableHtml.append(String.format("<th>%s</th>", header));
        }
        tableHtml.append("</tr>");

        for (List<String> row : rows) {
            tableHtml.append("<tr>");
            for (String cell : row) {
                tableHtml.append(String.format("<td>%s</td>", cell));
            }
            tableHtml.append("</tr>");
        }

        // Padding only adds rows; a page already at or above capacity gets none.
        for (int i = rows.size(); i < rowsPerPage; i++) {
            tableHtml.append("<tr><td style=\"border:none;\"></td></tr>");
        }

        tableHtml.append("</table>");
        tableHtml.append(String.format("<div style=\"height: 40px; margin-top: 20px;\">" +
                "<span>%s</span><span style=\"float: right;\">%s</span></div>", reportDate, (pageNumber + "\\" + totalPages)));

        return tableHtml.toString();
    }

    /**
     * The listener gets true on render success and false on render failure or any earlier
     * exception.
     */
    private void generatePdf(Context context, ReportTable reportTable, ValueListener<Boolean> valueListener) {
        try {
            String html = readTemplate(context);
            html = fillTemplate(html, reportTable);

            new a_2.a_3.a_4().b(context).d(html).c(pdfFile).a().a(new a_2.b_2() {
                @Override
                public void a() {
                    valueListener.onValueChanged(false);
                }

                @Override
                public void b() {
                    valueListener.onValueChanged(true);
                }
            });
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error generating PDF", e);
            valueListener.onValueChanged(false);
        }
    }

    private String formatFirmware(DriveInfo driveInfo) {
        // Keeps the first two space-separated parts of the firmware string, e.g. "1.2 ab cd" gives
        // "1.2 ab"; fewer than two parts throws.
        String[] splitedVersion = driveInfo.getDriveFirmwareVersion().split(" ");
        return splitedVersion[0] + " " + splitedVersion[1];
    }

    public static ReportGenerator getInstance() {
        return ReportGenerator.InstanceHolder.instance;
    }

    /**
     * Only the modified-parameters report is known; any other name yields null.
     */
    private void generateReport(String reportName, ValueListener<ReportTable> valueListener) {
        if (ModifiedParamsReports.MODIFIED_PARAMS_REPORT.equals(reportName)) {
            ModifiedParamsReports.generateModifiedParamsReport(valueListener);
        } else {
            valueListener.onValueChanged(null);
        }
    }

    private void deliverPdf(ValueListener<File> listener, Boolean result) {
        // A file is delivered only if rendering succeeded and the file actually exists; otherwise
        // null.
        listener.onValueChanged(result != null && result && pdfFile.exists() ? pdfFile : null);
    }

    private void generatePdfIfNeeded(Context context, ValueListener<File> listener, ReportTable reportTable) {
        if (reportTable != null) {
            generatePdf(context, reportTable, result -> deliverPdf(listener, result));
        } else {
            listener.onValueChanged(null);
        }
    }

    private String fillTemplate(String html, ReportTable reportTable) {
        Context context = Drivetune.getInstance();
        DriveInfo driveInfo = AppContext.getInstance().getDriveInfo();
        // Throws if drive info disappeared between table building and filling the template.
        Objects.requireNonNull(driveInfo);
        CurrentItem panel = AppContext.getInstance().getPanelInfo();

        bb.f_2 document = ya.a_2.a(html);
        document.E0().m0("id", "header-drive-model").f().D0(reportTable.getDriveLabel());
        document.E0().m0("id", "header-report-name").f().D0(reportTable.getReportName());
        document.E0().m0("id", "header-date-field").f().D0(reportDate);

        document.E0().m0("id", "drive-info-table-title").f()
                .D0(context.getString(StringIds.drive_info).toUpperCase(Locale.getDefault()));
        document.E0().m0("id", "label-drive-name").f()
                .D0(context.getString(StringIds.drive_name));
        document.E0().m0("id", "value-drive-name").f()
                .D0(driveInfo.getDriveName());
        document.E0().m0("id", "label-drive-model").f()
                .D0(context.getString(StringIds.model));
        document.E0().m0("id", "value-drive-model").f()
                .D0(driveInfo.getImageName());
        document.E0().m0("id", "label-drive-sn").f()
                .D0(context.getString(StringIds.serial_number));
        document.E0().m0("id", "value-drive-sn").f()
                .D0(driveInfo.getDriveLoadingPackageName());
        document.E0().m0("id", "label-drive-fw").f()
                .D0(context.getString(StringIds.firmware));
        document.E0().m0("id", "value-drive-fw").f()
                .D0(formatFirmware(driveInfo));

        document.E0().m0("id", "panel-info-table-title").f()
                .D0(context.getString(StringIds.panel_info).toUpperCase(Locale.getDefault()));
        document.E0().m0("id", "label-panel-model").f()
                .D0(context.getString(StringIds.model));
        // Missing panel details are shown as "--".
        document.E0().m0("id", "value-panel-model").f()
                .D0(panel.getModel() != null ? panel.getModel() : "--");
        document.E0().m0("id", "label-panel-hw").f()
                .D0(context.getString(StringIds.hardware_version));
        document.E0().m0("id", "value-panel-hw").f()
                .D0(panel.getHardwareVersion() != null ? panel.getHardwareVersion() : "--");
        document.E0().m0("id", "label-panel-sn").f()
                .D0(context.getString(StringIds.serial_number));
        document.E0().m0("id", "value-panel-sn").f()
                .D0(panel.getSerialNumber() != null ? panel.getSerialNumber() : "--");
        document.E0().m0("id", "label-panel-date").f()
                .D0(context.getString(StringIds.panel_date));
        document.E0().m0("id", "value-panel-date").f()
                .D0(panel.getDate() != null ? panel.getDate() : "--");

        // All pages are inserted before the marker element, so they appear in page order.
        h_2 appendBefore = document.E0().n0("id", "table-appending-position").f();
        int pageCount = reportTable.getPageCount();

        // Page 1 is built without the extra top padding; later pages get it.
        appendBefore.a0(buildPage(reportTable.getHeaders(), reportTable.getPage(1), 1, pageCount));

        for (int pageNumber = 2; pageNumber <= pageCount; pageNumber++) {
            appendBefore.a0(buildPageHtml(reportTable.getHeaders(), reportTable.getPage(pageNumber), pageNumber, pageCount, true));
        }

        return document.E();
    }

    private String readTemplate(Context context) throws IOException {
        StringBuilder contentBuilder = new StringBuilder();
        InputStream inputStream = context.getAssets().open("Reporting/ReportTemplate.html");
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            contentBuilder.append(line);
            contentBuilder.append("\n");
        }
        reader.close();
        return contentBuilder.toString();
    }

    /**
     * Sets the shared report date and output file before starting, so overlapping calls on the
     * singleton overwrite each other's values. The file name is the report name plus a compact UTC
     * timestamp.
     */
    public void generate(Context context, String reportName, ValueListener<File> listener) {
        reportDate = DateUtils.getInstance().currentDateTimeLocal();
        String fileName = reportName + "_" + DateUtils.getInstance().formatUtcCompact(Calendar.getInstance()) + ".pdf";
        pdfFile = new File(context.getCacheDir() + "/" + fileName);
        generateReport(reportName, reportTable -> generatePdfIfNeeded(context, listener, reportTable));
    }

    private abstract static class InstanceHolder {
        private static final ReportGenerator instance = new ReportGenerator();
    }
}
