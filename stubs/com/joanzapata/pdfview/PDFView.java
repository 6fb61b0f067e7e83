/*
 * Stand-in for android-pdfview's PDFView (com.joanzapata.pdfview, not served by any registry;
 * a PDF renderer is not rebuilt). Opens a PDF asset, counts its pages from the file, shows the
 * current page (drawn by android.graphics.pdf.PdfRenderer where the host has it, else a plain
 * page with its number), moves a page on a horizontal swipe and reports each page shown.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * load() copies the asset to a cache file and counts pages by matching page objects in the file's
 * raw bytes. It also fixes the swipe flag and the listener, then posts a jump to the default page.
 * jumpTo clamps the index and renders that page to a bitmap through PdfRenderer, which gives null
 * on any failure so onDraw falls back to a plain numbered sheet. It then redraws and notifies the
 * listener. A touch that ends more than a fifth of the view's width left or right of where it went
 * down moves one page.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private File file;
    private int pageCount;
    private int page;
    private boolean swipe;
    private OnPageChangeListener listener;
    private Bitmap rendered;
    private float downX;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /** Shows page (0-based) and reports it, 1-based, to the listener. */
    private void jumpTo(int index) {
        page = Math.max(0, Math.min(index, pageCount - 1));
        rendered = render(page);
        invalidate();
        if (listener != null) {
            listener.onPageChanged(page + 1, pageCount);
        }
    }

    private Bitmap render(int index) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd);
             PdfRenderer.Page shown = renderer.openPage(index)) {
            Bitmap bitmap = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            shown.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (Throwable noRenderer) {
            return null; // the page is drawn plain in onDraw
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.LTGRAY);
        if (rendered != null) {
            float scale = Math.min(getWidth() / (float) rendered.getWidth(), getHeight() / (float) rendered.getHeight());
            canvas.save();
            canvas.scale(scale, scale);
            canvas.drawBitmap(rendered, 0, 0, paint);
            canvas.restore();
        } else if (pageCount > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(getWidth() * 0.1f, getHeight() * 0.05f, getWidth() * 0.9f, getHeight() * 0.95f, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(40);
            canvas.drawText((page + 1) + " / " + pageCount, getWidth() * 0.4f, getHeight() * 0.5f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipe) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (dx < -getWidth() / 5f && page < pageCount - 1) {
                jumpTo(page + 1);
            } else if (dx > getWidth() / 5f && page > 0) {
                jumpTo(page - 1);
            }
        }
        return true;
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage;
        private boolean enableSwipe = true;
        private OnPageChangeListener onPageChangeListener;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * The argument is ignored and no minimap is ever drawn here, whereas the library draws a
         * page minimap when this is true.
         */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public void load() {
            byte[] bytes;
            try (InputStream in = getContext().getAssets().open(assetName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                bytes = out.toByteArray();
                file = new File(getContext().getCacheDir(), "pdfview-" + assetName.hashCode() + ".pdf");
                try (FileOutputStream copy = new FileOutputStream(file)) {
                    copy.write(bytes);
                }
            } catch (IOException e) {
                throw new IllegalArgumentException("cannot open asset " + assetName, e);
            }
            Matcher pages = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
            int count = 0;
            while (pages.find()) {
                count++;
            }
            pageCount = count;
            swipe = enableSwipe;
            listener = onPageChangeListener;
            final int first = Math.max(defaultPage, 1) - 1; // pages count from 1; lower values show the first
            // like the library, the document opens after load() returns
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    jumpTo(first);
                }
            });
        }
    }
}
