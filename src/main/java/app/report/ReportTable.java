/*
 * Holds a report's title data, headers and rows, and splits the rows into numbered pages for the
 * PDF layout. setContent replaces all content and rebuilds the page map; getPage and getPageCount
 * read it back.
 */
package app.report;

import java.util.ArrayList;
import java.util.List;

import androidx.collection.SparseArrayCompat;

public class ReportTable {

    private final String driveLabel;

    private final String reportName;

    private final List rows;

    private final List headers;

    private final SparseArrayCompat<List> pages;

    ReportTable(String driveLabel, String reportName) {
        this.driveLabel = driveLabel;
        this.reportName = reportName;
        this.rows = new ArrayList<>();
        this.headers = new ArrayList<>();
        this.pages = new SparseArrayCompat<>();
    }

    void setContent(List headers, List<List> rows) {
        this.headers.clear();
        this.rows.clear();
        // Clearing first makes repeated calls replace content rather than append to it.
        pages.clear();

        this.headers.addAll(headers);
        this.rows.addAll(rows);

        // First page holds 18 rows, every following page 27
        if (rows.size() <= 18) {
            // An empty row list also lands here, so page 1 always exists after setContent.
            pages.put(1, rows);
        } else {
            pages.put(1, rows.subList(0, 18));
            // Example: 50 rows give page 1 with rows 0-17, page 2 with 18-44 and page 3 with
            // 45-49.
            for (int start = 18, pageNumber = 2; start < rows.size(); pageNumber++) {
                int end = Math.min(start + 27, rows.size());
                pages.put(pageNumber, rows.subList(start, end));
                start += 27;
            }
        }
    }

    public List getHeaders() {
        return headers;
    }

    public List getPage(int pageNumber) {
        // Returns null for a page number that was never stored.
        return pages.get(pageNumber);
    }

    public String getReportName() {
        return reportName;
    }

    public String getDriveLabel() {
        return driveLabel;
    }

    public int getPageCount() {
        return pages.size();
    }
}
