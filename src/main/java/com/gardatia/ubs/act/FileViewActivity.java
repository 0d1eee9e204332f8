package com.gardatia.ubs.act;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandboxsdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * 文件查看容器：显示 {@link FileViewManagerActivity} 转过来的文件（Intent 的 data 和 type）。
 * A pdf is shown page by page, each page rendered by PdfRenderer to the screen's width; any other
 * file is shown as UTF-8 text.
 */
public class FileViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_view);
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        setTitle(uri.getLastPathSegment());
        try {
            String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
            if ("application/pdf".equals(getIntent().getType()) || path.endsWith(".pdf")) {
                showPdf(uri);
            } else {
                showText(uri);
            }
        } catch (IOException | RuntimeException e) {
            UUSandboxLog.e("ubs_log_FileViewActivity", "open " + uri, e);
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void showText(Uri uri) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            ((TextView) findViewById(R.id.tv_content)).setText(IOUtils.toString(in, StandardCharsets.UTF_8));
        }
    }

    private void showPdf(Uri uri) throws IOException {
        LinearLayout pages = (LinearLayout) findViewById(R.id.pdfView);
        pages.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(uri, "r");
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // a pdf page has no background of its own
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView view = new ImageView(this);
                    view.setAdjustViewBounds(true);
                    view.setImageBitmap(bitmap);
                    pages.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                } catch (OutOfMemoryError e) {
                    // keep the pages already shown and stop at the first one that no longer fits in memory
                    Toast.makeText(this, "Not enough memory to show pages from " + (i + 1), Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    }
}
