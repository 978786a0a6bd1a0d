/*
 * Holds a report's title, subtitle, column headers and rows, and splits the rows into pages
 * numbered from 1. The first page holds up to 18 rows and each later page up to 27. addData
 * replaces any earlier content, and the stored pages are subList views of the row list passed to
 * it.
 */
package com.zenrevo.spider.reporting;

import androidx.annotation.StringDef;
import androidx.collection.SparseArrayCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ReportItem {

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({MODIFIED_PARAMETERS})
    public @interface Type {}

    /**
     * The report name that PDFReport.a4 recognizes.
     */
    public static final String MODIFIED_PARAMETERS = "ModifiedParamsReport";

    static final int FIRST_PAGE_ROWS = 18;
    static final int OTHER_PAGE_ROWS = 27;

    private final String title;
    private final String subtitle;
    private final List<List<String>> rows;
    private final List<String> headers;

    private final SparseArrayCompat<List<List<String>>> splitData;

    ReportItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.rows = new ArrayList<>();
        this.headers = new ArrayList<>();
        this.splitData = new SparseArrayCompat<>();
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<String> getHeaders() {
        return headers;
    }

    void addData(List<String> headers, List<List<String>> rows) {
        this.headers.clear();
        this.rows.clear();
        this.splitData.clear();

        this.headers.addAll(headers);
        this.rows.addAll(rows);

        // For example, 50 rows give page 1 with rows 0 to 17, page 2 with rows 18 to 44 and page 3
        // with rows 45 to 49, three pages in all.
        if (rows.size() > FIRST_PAGE_ROWS) {
            // Split the data into different pages data
            splitData.put(1, rows.subList(0, FIRST_PAGE_ROWS));

            int page = 2;
            for (int i = FIRST_PAGE_ROWS; i < rows.size(); i += OTHER_PAGE_ROWS) {
                int endIndex = Math.min(i + OTHER_PAGE_ROWS, rows.size());
                splitData.put(page, rows.subList(i, endIndex));
                page++;
            }
        } else {
            // Fits in the same page
            splitData.put(1, rows);
        }
    }

    public int getTotalPages() {
        return splitData.size();
    }

    public List<List<String>> getPage(int pageIndex) {
        // Returns null for any page number outside 1 to getTotalPages().
        return splitData.get(pageIndex);
    }
}
