/*
 * Turns a named report into a PDF in the app cache directory and hands the file, or null, to a
 * listener. generate records the report date and target file on the shared singleton, and the rest
 * runs through callbacks. generateReport supplies a ReportTable, generatePdfIfNeeded starts the
 * PDF step, and generatePdf reads the HTML template asset. fillTemplate then fills its header,
 * drive and panel fields with jsoup and appends the table pages, Html2Pdf writes the file, and
 * deliverPdf checks the result and the file. Because reportDate and pdfFile live on the single
 * instance, generate must set them before the chain reads them.
 */
package app.report;

import android.content.Context;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.PanelInfo;
import app.util.DateUtils;
import app.util.Logger;
import app.util.ValueListener;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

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

import io.github.lucasfsc.html2pdf.Html2Pdf;

import app.bluetooth.StringIds;

import com.zenrevo.spider.drive.Drive;

public class ReportGenerator {

    /**
     * Log tag for PDF generation errors.
     */
    private static final String TAG = "c";

    /**
     * Set by generate and printed in the header and in every page footer.
     */
    private String reportDate;

    /**
     * Target file for the current run, set by generate and checked by deliverPdf.
     */
    private File pdfFile;

    private ReportGenerator() {
    }

    private String buildPage(List headers, List<List> rows, int pageNumber, int totalPages) {
        // The first page never gets the extra top padding.
        return buildPageHtml(headers, rows, pageNumber, totalPages, false);
    }

    private String buildPageHtml(List headers, List<List> rows, int pageNumber, int totalPages, boolean isSubsequentPage) {

        // The first page leaves room for the header block
        int rowsPerPage = pageNumber == 1 ? 18 : 27;

        StringBuilder tableHtml = new StringBuilder();
        // Later pages get 60px of top padding; the first page gets none.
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

        // Filler rows keep every page the same height, e.g. a second page with 5 rows gets 22
        // empty rows.
        for (int i = rows.size(); i < rowsPerPage; i++) {
            tableHtml.append("<tr><td style=\"border:none;\"></td></tr>");
        }

        tableHtml.append("</table>");
        // The footer shows the report date and the page position, e.g. "2\3" for the second of
        // three pages.
        tableHtml.append(String.format("<div style=\"height: 40px; margin-top: 20px;\">" +
                "<span>%s</span><span style=\"float: right;\">%s</span></div>", reportDate, (pageNumber + "\\" + totalPages)));

        return tableHtml.toString();
    }

    private void generatePdf(Context context, ReportTable reportTable, ValueListener<Boolean> valueListener) {
        try {
            // Any exception while reading or filling the template skips conversion and is reported
            // as false, e.g. a template lacking one of the ids fillTemplate looks up.
            String html = readTemplate(context);
            html = fillTemplate(html, reportTable);

            // The outcome arrives through these callbacks rather than as a return value.
            new Html2Pdf.Companion.Builder().context(context).html(html).file(pdfFile).build().convertToPdf(new Html2Pdf.OnCompleteConversion() {
                @Override
                public void onFailed() {
                    valueListener.onValueChanged(false);
                }

                @Override
                public void onSuccess() {
                    valueListener.onValueChanged(true);
                }
            });
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error generating PDF", e);
            valueListener.onValueChanged(false);
        }
    }

    private String formatFirmware(Drive driveInfo) {
        // Keeps the first two space-separated parts of the version, e.g. "A B C" becomes "A B";
        // the string needs at least one space.
        String[] splitedVersion = driveInfo.getDriveFirmwareVersion().split(" ");
        return splitedVersion[0] + " " + splitedVersion[1];
    }

    public static ReportGenerator getInstance() {
        // Single instance, created when the nested holder class is first accessed.
        return ReportGenerator.InstanceHolder.instance;
    }

    private void generateReport(String reportName, ValueListener<ReportTable> valueListener) {
        // Only the modified parameters report is known; any other name yields null and so no PDF.
        if (ModifiedParamsReports.MODIFIED_PARAMS_REPORT.equals(reportName)) {
            ModifiedParamsReports.generateModifiedParamsReport(valueListener);
        } else {
            valueListener.onValueChanged(null);
        }
    }

    private void deliverPdf(ValueListener<File> listener, Boolean result) {
        // A file is delivered only when conversion succeeded and the file exists; a null or false
        // result gives null.
        listener.onValueChanged(result != null && result && pdfFile.exists() ? pdfFile : null);
    }

    private void generatePdfIfNeeded(Context context, ValueListener<File> listener, ReportTable reportTable) {
        // A null table, e.g. from an unpaired drive, ends the run with null and no template work.
        if (reportTable != null) {
            generatePdf(context, reportTable, result -> deliverPdf(listener, result));
        } else {
            listener.onValueChanged(null);
        }
    }

    private String fillTemplate(String html, ReportTable reportTable) {
        Context context = Drivetune.getInstance();
        Drive driveInfo = DriveModel.getInstance().getDrive();
        // Drive info must be present; otherwise the NullPointerException reaches generatePdf's
        // catch and the listener gets false.
        Objects.requireNonNull(driveInfo);
        PanelInfo panel = DriveModel.getInstance().getPanelInfo();

        Document document = Jsoup.parse(html);
        // Each field is found by id in the template and must exist, since first() returns null for
        // a missing element.
        document.body().getElementsByAttributeValue("id", "header-drive-model").first().text(reportTable.getDriveLabel());
        document.body().getElementsByAttributeValue("id", "header-report-name").first().text(reportTable.getReportName());
        document.body().getElementsByAttributeValue("id", "header-date-field").first().text(reportDate);

        document.body().getElementsByAttributeValue("id", "drive-info-table-title").first()
                .text(context.getString(StringIds.drive_info).toUpperCase(Locale.getDefault()));
        document.body().getElementsByAttributeValue("id", "label-drive-name").first()
                .text(context.getString(StringIds.drive_name));
        document.body().getElementsByAttributeValue("id", "value-drive-name").first()
                .text(driveInfo.getDriveName());
        document.body().getElementsByAttributeValue("id", "label-drive-model").first()
                .text(context.getString(StringIds.model));
        document.body().getElementsByAttributeValue("id", "value-drive-model").first()
                .text(driveInfo.getDriveType());
        document.body().getElementsByAttributeValue("id", "label-drive-sn").first()
                .text(context.getString(StringIds.serial_number));
        document.body().getElementsByAttributeValue("id", "value-drive-sn").first()
                .text(driveInfo.getDriveSerialNumber());
        document.body().getElementsByAttributeValue("id", "label-drive-fw").first()
                .text(context.getString(StringIds.firmware));
        document.body().getElementsByAttributeValue("id", "value-drive-fw").first()
                .text(formatFirmware(driveInfo));

        document.body().getElementsByAttributeValue("id", "panel-info-table-title").first()
                .text(context.getString(StringIds.panel_info).toUpperCase(Locale.getDefault()));
        document.body().getElementsByAttributeValue("id", "label-panel-model").first()
                .text(context.getString(StringIds.model));
        // Missing panel values show as "--".
        document.body().getElementsByAttributeValue("id", "value-panel-model").first()
                .text(panel.getProductType() != null ? panel.getProductType() : "--");
        document.body().getElementsByAttributeValue("id", "label-panel-hw").first()
                .text(context.getString(StringIds.hardware_version));
        document.body().getElementsByAttributeValue("id", "value-panel-hw").first()
                .text(panel.getHardwareVersion() != null ? panel.getHardwareVersion() : "--");
        document.body().getElementsByAttributeValue("id", "label-panel-sn").first()
                .text(context.getString(StringIds.serial_number));
        document.body().getElementsByAttributeValue("id", "value-panel-sn").first()
                .text(panel.getSerialNumber() != null ? panel.getSerialNumber() : "--");
        document.body().getElementsByAttributeValue("id", "label-panel-date").first()
                .text(context.getString(StringIds.panel_date));
        document.body().getElementsByAttributeValue("id", "value-panel-date").first()
                .text(panel.getManufacturingDate() != null ? panel.getManufacturingDate() : "--");

        // Table pages are appended as children of the first element whose id contains
        // table-appending-position.
        Element appendBefore = document.body().getElementsByAttributeValueContaining("id", "table-appending-position").first();
        int pageCount = reportTable.getPageCount();

        // Page 1 always exists once setContent has run, because even an empty row list is stored
        // as page 1.
        appendBefore.append(buildPage(reportTable.getHeaders(), reportTable.getPage(1), 1, pageCount));

        for (int pageNumber = 2; pageNumber <= pageCount; pageNumber++) {
            appendBefore.append(buildPageHtml(reportTable.getHeaders(), reportTable.getPage(pageNumber), pageNumber, pageCount, true));
        }

        return document.outerHtml();
    }

    private String readTemplate(Context context) throws IOException {
        StringBuilder contentBuilder = new StringBuilder();
        // The template is read line by line as UTF-8 from the app assets, with a newline re-added
        // after each line.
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

    public void generate(Context context, String reportName, ValueListener<File> listener) {
        // Date and file are set before the report is built because fillTemplate and deliverPdf
        // read them later.
        reportDate = DateUtils.getInstance().currentDateTimeLocal();
        // The file name joins the report name and a compact UTC timestamp, with a .pdf suffix.
        String fileName = reportName + "_" + DateUtils.getInstance().formatUtcCompact(Calendar.getInstance()) + ".pdf";
        pdfFile = new File(context.getCacheDir() + "/" + fileName);
        generateReport(reportName, reportTable -> generatePdfIfNeeded(context, listener, reportTable));
    }

    private abstract static class InstanceHolder {
        private static final ReportGenerator instance = new ReportGenerator();
    }
}
