/*
 * Tests the search screen opened from MainActivity's toolbar. It lists the PDF and Word documents,
 * leaves out the text file, and narrows the list as the query changes. The query match ignores
 * case and can hit any part of the name. Tapping a result opens it like a row on the main screen,
 * and an empty query brings back the full list.
 */
package com.radaee.reader;

import static com.jaldario.document.TestDevice.addDocument;
import static com.jaldario.document.TestDevice.docx;
import static com.jaldario.document.TestDevice.idle;
import static com.jaldario.document.TestDevice.nameOf;
import static com.jaldario.document.TestDevice.pdf;
import static com.jaldario.document.TestDevice.rows;
import static com.radaee.reader.MainScreenTest.tapRow;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldario.document.TestDevice;
import com.jaldario.document.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The toolbar's search: the convertible documents, filtered as the user types. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Depth-first walk that returns the first SearchView in child order, or null when the tree
     * holds none.
     */
    private static SearchView findSearchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = findSearchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchFiltersTheConvertibleDocumentsAndOpensATappedResult() throws Exception {
        // Called directly because the class has no @Before method.
        TestDevice.setUp();
        String manual = addDocument("manual.pdf", pdf(1, null));
        String report = nameOf(addDocument("Report.docx", docx("Quarterly")));
        addDocument("readme.txt", "not convertible".getBytes());
        MainActivity main = MainScreenTest.startMain();
        // Triggering the search menu item starts SearchActivity. The test picks up that Intent and
        // starts it itself.
        main.toolbar.getMenu().performIdentifierAction(R.id.search, 0);
        SearchActivity search = (SearchActivity) TestDevice.start(TestDevice.nextStarted());
        RecyclerView list = search.findViewById(R.id.recyclerView2);
        // The .txt file is not in the search list.
        assertEquals(asList(nameOf(manual), report), rows(list));

        SearchView box = findSearchView(search.getWindow().getDecorView());
        // "rEPo" still finds "Report.docx", so case is ignored. submit is false, so the list must
        // follow the typed text without a submit.
        box.setQuery("rEPo", false);
        idle();
        assertEquals(singletonList(report), rows(list));
        // "anua" is found inside "manual", so the match is not limited to the start of the name.
        box.setQuery("anua", false);
        idle();
        assertEquals(singletonList(nameOf(manual)), rows(list));
        // A tapped PDF result opens at its own path.
        assertEquals(manual, tapRow(list, nameOf(manual)).getStringExtra(MainActivity.EXTRA_MESSAGE_PATH));
        // Clearing the query brings back both documents in their first order.
        box.setQuery("", false);
        idle();
        assertEquals(asList(nameOf(manual), report), rows(list));
    }
}
