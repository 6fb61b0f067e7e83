/*
 * Shows one of two bundled PDF documents, a guide and an FAQ, in a PDFView, with two buttons to
 * switch between them. The toolbar title shows the document name and the current page. The doc
 * field records which document was loaded last, and onPageChanged uses it to pick the title; the
 * guide is loaded first in onCreate.
 */
package com.valnevel.musictagger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

public class help extends AppCompatActivity implements View.OnClickListener, OnPageChangeListener {
    PDFView pdfView;
    Button FAQ;
    Button Guide;
    String doc;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // A failure while setting up the toolbar is printed and ignored, so the rest of the screen
        // still loads.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.help_page_toolbar);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FAQ = (Button) findViewById(R.id.FAQ);
        FAQ.setOnClickListener(help.this);
        Guide = (Button) findViewById(R.id.Guide);
        Guide.setOnClickListener(help.this);

        pdfView = (PDFView) findViewById(R.id.PDFView);
        // Every load registers the page listener, so the title follows the current page.
        pdfView.fromAsset("Music Tagger Guide.pdf")
                .defaultPage(0)
                .showMinimap(true)
                .enableSwipe(true)
                .onPageChange(this)
                .load();
        // Lets page callbacks title the view as the guide; doc must be non-null before
        // onPageChanged runs, since it calls equals on it.
        doc = "GUIDE";
    }

    private void loadFAQ() {
        pdfView.fromAsset("Music Tagger FAQ.pdf")
                .defaultPage(0)
                .showMinimap(true)
                .enableSwipe(true)
                .onPageChange(this)
                .load();
        // The page count here is fixed text shown until the view reports pages; onPageChanged then
        // overwrites it with real numbers.
        getSupportActionBar().setTitle(getString(R.string.pdf_title_FAQ) + " 1/" + "1");
        doc = "FAQ";
    }

    private void loadGuide() {
        pdfView.fromAsset("Music Tagger Guide.pdf")
                .defaultPage(0)
                .showMinimap(true)
                .enableSwipe(true)
                .onPageChange(this)
                .load();
        getSupportActionBar().setTitle(getString(R.string.pdf_title_Guide) + " 1/" + "11");
        doc = "GUIDE";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.FAQ:
                loadFAQ();
                break;
            case R.id.Guide:
                loadGuide();
                break;
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Any doc value other than GUIDE gets the FAQ title; for example, guide page 3 of 11 shows
        // the guide title followed by 3/11.
        if (doc.equals("GUIDE")) {
            getSupportActionBar().setTitle(getString(R.string.pdf_title_Guide) + " " + page + "/" + pageCount);
        } else {
            getSupportActionBar().setTitle(getString(R.string.pdf_title_FAQ) + " " + page + "/" + pageCount);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
