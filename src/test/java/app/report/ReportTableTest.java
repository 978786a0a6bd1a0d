package app.report;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ReportTableTest {

    @Test
    public void firstPageHolds18RowsEachFollowingPage27() {
        List<List> rows = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            rows.add(Collections.singletonList("row " + i));
        }
        ReportTable table = new ReportTable("ACS580 - 1", "Modified parameters");
        table.setContent(Collections.singletonList("INDEX"), rows);
        assertEquals(3, table.getPageCount());
        assertEquals(18, table.getPage(1).size());
        assertEquals(rows.get(18), table.getPage(2).get(0));
        assertEquals(5, table.getPage(3).size());

        table.setContent(Collections.singletonList("INDEX"), new ArrayList<>());
        assertEquals(1, table.getPageCount());
    }
}
