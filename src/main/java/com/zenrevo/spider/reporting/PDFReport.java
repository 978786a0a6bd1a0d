/*
 * Builds a PDF report in the app cache directory from an HTML template asset. a4 records the
 * timestamp and the output file, loads the report data by name, fills the template through jsoup
 * with drive info, panel info and paginated tables, then passes the HTML to Html2Pdf. The callback
 * gets the file, or null on any failure. The single shared instance keeps dateTimeString and
 * pdfFile in fields between these asynchronous steps, so each call to a4 replaces the values that
 * any call still running reads.
 */
package com.zenrevo.spider.reporting;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.PanelInfo;
import com.zenrevo.spider.utility.DateTimeUtility;
import com.zenrevo.spider.utility.LoadListener;

import io.github.lucasfsc.html2pdf.Html2Pdf;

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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;

public class PDFReport {

    /**
     * A spacer div, then the timestamp on the left and the page label floated right; the trailing
     * closing div closes the page div that createTable opens.
     */
    private static final String FOOTER_STRING = "<div style=\"height: 50px;\"></div><span>%s</span><span style=\"float: right;\">%s</span></div>";

    public static final String TAG = PDFReport.class.getSimpleName();

    private String dateTimeString;

    private File pdfFile;

    /**
     * Holder class: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen only once.
     */
    private static class InstanceHolder {
        private static final PDFReport instance = new PDFReport();
    }

    private PDFReport() {

    }

    public static PDFReport getInstance() {
        return InstanceHolder.instance;
    }

    public void a4(Context context, String reportName, LoadListener<File> callback) {
        // Captured once per report so that the header and every page footer show the same time.
        dateTimeString = DateTimeUtility.getSystemFormatDateTimeString();

        String dateString = DateTimeUtility.toFileNameString(Calendar.getInstance());
        // The name is the report name, an underscore, the formatted date and ".pdf", e.g.
        // ModifiedParamsReport_<date>.pdf.
        String fileName = reportName + "_" + dateString + ".pdf";
        pdfFile = new File(context.getCacheDir() + "/" + fileName);

        getReportItem(reportName, reportItem -> {
            if (reportItem != null) {
                generatePdf(context, reportItem, state -> {
                    // The Boolean may be null; the file is returned only when conversion reports
                    // true and the file exists on disk.
                    if (state != null && state && pdfFile.exists()) {
                        callback.onLoadCompleted(pdfFile);
                    } else {
                        callback.onLoadCompleted(null);
                    }
                });
            } else {
                // No data for this report name, or not paired, or no drive.
                callback.onLoadCompleted(null);
            }
        });
    }

    /**
     * Any exception while reading or filling the template, such as a template missing an expected
     * id or a short firmware string, is logged and reported as false; conversion outcomes arrive
     * through onSuccess or onFailed.
     */
    private void generatePdf(Context context, ReportItem reportItem, LoadListener<Boolean> callback) {
        try {
            String template = readTemplateFile(context);
            String inflatedTemplate = parseStringWithData(template, reportItem);

            new Html2Pdf.Companion.Builder()
                    .context(context)
                    .html(inflatedTemplate)
                    .file(pdfFile)
                    .build().convertToPdf(new Html2Pdf.OnCompleteConversion() {
                @Override
                public void onSuccess() {
                    callback.onLoadCompleted(true);
                }

                @Override
                public void onFailed() {
                    callback.onLoadCompleted(false);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error generating PDF", e);
            callback.onLoadCompleted(false);
        }
    }

    private String readTemplateFile(Context context) throws IOException {
        StringBuilder contentBuilder = new StringBuilder();

        // readLine strips line endings, so each line is appended with a newline to keep the
        // template's line structure.
        InputStream inputStream = context.getAssets().open("Reporting/ReportTemplate.html");
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

        // Fill string builder with file data, line by line
        String line;
        while ((line = reader.readLine()) != null) {
            contentBuilder.append(line).append("\n");
        }

        // Closing the BufferedReader also closes the wrapped reader and asset stream.
        reader.close();
        return contentBuilder.toString();
    }

    private String parseStringWithData(String htmlTemplate, ReportItem reportItem) {
        Drivetune drivetune = Drivetune.getInstance();
        // Throws NullPointerException when no drive is set, and generatePdf catches it.
        Drive drive = Objects.requireNonNull(DriveModel.getInstance().getDrive());
        PanelInfo panelInfo = DriveModel.getInstance().getPanelInfo();

        Document htmlDocument = Jsoup.parse(htmlTemplate);

        // Each placeholder is found by its id; first() returns null when the template lacks that
        // id, and the text call then throws.
        Element titleElement = htmlDocument.body().getElementsByAttributeValue("id", "header-drive-model").first();
        titleElement.text(reportItem.getTitle());

        Element subtitleElement = htmlDocument.body().getElementsByAttributeValue("id", "header-report-name").first();
        subtitleElement.text(reportItem.getSubtitle());

        Element dateElement = htmlDocument.body().getElementsByAttributeValue("id", "header-date-field").first();
        dateElement.text(dateTimeString);

        Element tableTitleDrive = htmlDocument.body().getElementsByAttributeValue("id", "drive-info-table-title").first();
        // Table titles are uppercased with the device's default locale.
        tableTitleDrive.text(drivetune.getString(R.string.drive_info_table_title).toUpperCase(Locale.getDefault()));

        Element driveNameTitle = htmlDocument.body().getElementsByAttributeValue("id", "label-drive-name").first();
        driveNameTitle.text(drivetune.getString(R.string.primary_settings_view_drive_name_title));

        Element driveNameValue = htmlDocument.body().getElementsByAttributeValue("id", "value-drive-name").first();
        driveNameValue.text(drive.getDriveName());

        Element driveModelTitle = htmlDocument.body().getElementsByAttributeValue("id", "label-drive-model").first();
        driveModelTitle.text(drivetune.getString(R.string.device_model));

        Element driveModelValue = htmlDocument.body().getElementsByAttributeValue("id", "value-drive-model").first();
        driveModelValue.text(drive.getDriveType());

        Element driveSnTitle = htmlDocument.body().getElementsByAttributeValue("id", "label-drive-sn").first();
        driveSnTitle.text(drivetune.getString(R.string.system_info_view_serial_number_title));

        Element driveSnValue = htmlDocument.body().getElementsByAttributeValue("id", "value-drive-sn").first();
        driveSnValue.text(drive.getDriveSerialNumber());

        Element driveFwTitle = htmlDocument.body().getElementsByAttributeValue("id", "label-drive-fw").first();
        driveFwTitle.text(drivetune.getString(R.string.system_info_view_version_number_title));

        Element driveFwValue = htmlDocument.body().getElementsByAttributeValue("id", "value-drive-fw").first();
        driveFwValue.text(getDriveFWVersionShort(drive));

        Element tableTitlePanel = htmlDocument.body().getElementsByAttributeValue("id", "panel-info-table-title").first();
        tableTitlePanel.text(drivetune.getString(R.string.panel_info_table_title).toUpperCase(Locale.getDefault()));

        Element productTypeTitle = htmlDocument.body().getElementsByAttributeValue("id", "label-panel-model").first();
        productTypeTitle.text(drivetune.getString(R.string.device_model));

        Element productTypeValue = htmlDocument.body().getElementsByAttributeValue("id", "value-panel-model").first();
        // Panel fields that are null are shown as "--".
        productTypeValue.text(panelInfo.getProductType() != null ? panelInfo.getProductType() : "--");

        Element hardwareVersionTitle = htmlDocument.body().getElementsByAttributeValue("id", "label-panel-hw").first();
        hardwareVersionTitle.text(drivetune.getString(R.string.panel_info_hw_version));

        Element hardwareVersionValue = htmlDocument.body().getElementsByAttributeValue("id", "value-panel-hw").first();
        hardwareVersionValue.text(panelInfo.getHardwareVersion() != null ? panelInfo.getHardwareVersion() : "--");

        Element serialNumberTitle = htmlDocument.body().getElementsByAttributeValue("id", "label-panel-sn").first();
        serialNumberTitle.text(drivetune.getString(R.string.system_info_view_serial_number_title));

        Element serialNumberValue = htmlDocument.body().getElementsByAttributeValue("id", "value-panel-sn").first();
        serialNumberValue.text(panelInfo.getSerialNumber() != null ? panelInfo.getSerialNumber() : "--");

        Element manufacturingDateTitle = htmlDocument.body().getElementsByAttributeValue("id", "label-panel-date").first();
        manufacturingDateTitle.text(drivetune.getString(R.string.panel_info_manufacturing_date));

        Element manufacturingDateValue = htmlDocument.body().getElementsByAttributeValue("id", "value-panel-date").first();
        manufacturingDateValue.text(panelInfo.getManufacturingDate() != null ? panelInfo.getManufacturingDate() : "--");

        // Matches the first element whose id contains this text, not only an exact match.
        Element tableElement = htmlDocument.body().getElementsByAttributeValueContaining("id", "table-appending-position").first();

        // addData always stores at least page 1, so this is at least 1.
        int totalPages = reportItem.getTotalPages();

        // Append first page data
        tableElement.append(createTable(reportItem.getHeaders(), reportItem.getPage(1), 1, totalPages));

        // Append next pages adding margin to separate them
        for (int page = 2; page <= totalPages; page++) {
            // Later pages get 60px of top padding so they are set apart from the page before.
            tableElement.append(createTable(reportItem.getHeaders(), reportItem.getPage(page), page, totalPages, true));
        }

        // The whole document, head included, is serialized back to HTML for the converter.
        return htmlDocument.outerHtml();
    }

    private String createTable(List<String> headers, List<List<String>> rows, int pageNumber, int totalPages) {
        return createTable(headers, rows, pageNumber, totalPages, false);
    }

    private String createTable(List<String> headers, List<List<String>> rows, int pageNumber,
                               int totalPages, boolean addMargin) {
        StringBuilder htmlPageBuilder = new StringBuilder();
        // Opens the page div; the footer appended at the end closes it.
        htmlPageBuilder.append(String.format("<div %s class=\"page\"><table>", addMargin ? "style=\"padding-top:60px;\"" : ""));
        htmlPageBuilder.append("<tr>");
        for (String headerName : headers) {
            // Header names are inserted into the markup as given.
            htmlPageBuilder.append(String.format("<th>%s</th>", headerName));
        }
        htmlPageBuilder.append("</tr>");

        for (List<String> row : rows) {
            htmlPageBuilder.append("<tr>");
            for (String rowData : row) {
                // Cell values come from the drive, escape them before embedding into the HTML
                htmlPageBuilder.append(String.format("<td>%s</td>", rowData != null ? Entities.escape(rowData) : null));
            }
            htmlPageBuilder.append("</tr>");
        }

        // Page capacity is 18 rows for the first page and 27 for the others.
        int pageRows = pageNumber == 1 ? ReportItem.FIRST_PAGE_ROWS : ReportItem.OTHER_PAGE_ROWS;

        // Fill the remaining rows with empty spaces
        int fillRows = pageRows - rows.size();
        for (int row = 0; row < fillRows; row++) {
            htmlPageBuilder.append("<tr><td style=\"border:none;\"></td></tr>");
        }

        htmlPageBuilder.append("</table>");
        // "\\" is a single backslash, so page 2 of 3 prints as 2\3.
        htmlPageBuilder.append(String.format(FOOTER_STRING, dateTimeString, pageNumber + "\\" + totalPages));

        return htmlPageBuilder.toString();
    }

    private void getReportItem(@NonNull String reportName, @NonNull LoadListener<ReportItem> callback) {
        // Only the modified-parameters report is supported; any other name yields null.
        if (ReportItem.MODIFIED_PARAMETERS.equals(reportName)) {
            ReportDataGenerator.getModifiedParametersData(callback);
        } else {
            callback.onLoadCompleted(null);
        }
    }

    private String getDriveFWVersionShort(Drive drive) {
        String driveFWVersion = drive.getDriveFirmwareVersion();
        // Keeps the first two space-separated tokens, e.g. "A B C" becomes "A B"; a version with
        // fewer than two tokens throws ArrayIndexOutOfBoundsException.
        String[] parsedFWVersion = driveFWVersion.split(" ");
        return parsedFWVersion[0] + " " + parsedFWVersion[1];
    }
}
