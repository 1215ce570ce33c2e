/*
 * Supplies the six tabs of a fragment pager. A fixed title table and a switch map positions 0 to 5
 * to the document, PDF, Word, text, Excel and HTML fragments. The fragments are not created here:
 * callers build them and hand them in through the setters, and getItem returns whatever was stored
 * for that position. So each setter must run before the pager first asks for its page, or getItem
 * returns null for it.
 */
package com.jaldario.document.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.widget.LinearLayout;

import com.jaldario.document.fragment.DocumentFragment;
import com.jaldario.document.fragment.ExcelFragment;
import com.jaldario.document.fragment.HtmlFragment;
import com.jaldario.document.fragment.PdfFragment;
import com.jaldario.document.fragment.TxtFragment;
import com.jaldario.document.fragment.WordFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Index i is the title of page i, in the same order as the cases in getItem; getPageTitle
     * throws ArrayIndexOutOfBoundsException for a position outside 0 to 5.
     */
    CharSequence Titles[] = {"DOCUMENT", "PDF", "DOC", "TXT", "EXCEL", "HTML"};
    /**
     * Must equal the length of Titles and the number of cases in getItem, or the pager asks for
     * pages that have no title or fragment.
     */
    int NumbOfTabs = 6;
    private PdfFragment pdfFrm;

    private WordFragment wordFragment;
    private DocumentFragment documentFragment;
    private TxtFragment txtFragment;
    private ExcelFragment exFrm;
    private HtmlFragment htmlFragment;
    private LinearLayout llList;




    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    public WordFragment getWordFragment() {
        return this.wordFragment;
    }

    public DocumentFragment getDocumentFragment() {
        return documentFragment;
    }

    public void setDocumentFragment(DocumentFragment documentFragment) {
        this.documentFragment = documentFragment;
    }

    public void setWordFragment(WordFragment wordFragment) {
        this.wordFragment = wordFragment;
    }

    public PdfFragment getPdfFrm() {
        return pdfFrm;
    }

    public void setPdfFrm(PdfFragment pdfFrm) {
        this.pdfFrm = pdfFrm;
    }

    public TxtFragment getTxtFragment() {
        return txtFragment;
    }

    public void setTxtFragment(TxtFragment txtFragment) {
        this.txtFragment = txtFragment;
    }

    public HtmlFragment getHtmlFragment() {
        return htmlFragment;
    }

    public void setHtmlFragment(HtmlFragment htmlFragment) {
        this.htmlFragment = htmlFragment;
    }

    public ExcelFragment getExFrm() {
        return exFrm;
    }

    public void setExFrm(ExcelFragment exFrm) {
        this.exFrm = exFrm;
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        androidx.fragment.app.Fragment fragment = null;
        // A position with no case, such as 6, leaves fragment null.
        switch (position) {
            case 0:
                fragment = documentFragment;
                break;
            case 1:
                fragment = pdfFrm;
                break;
            case 2:
                fragment = wordFragment;
                break;
            case 3:
                fragment = txtFragment;
                break;
            case 4:
                fragment = exFrm;
                break;
            case 5:
                fragment = htmlFragment;
                break;
        }
        return fragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];

    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
