/*
 * Robolectric tests drive the document screen end to end: open starts DocumentActivity through its
 * own start helper, then waits until the page list is laid out and the stored title is shown. The
 * tests then click through page editing, deletion, sharing and preview, and check the database,
 * the started intents and the files written. started, shared and shareDialog build on each other:
 * shared unwraps the chooser that started takes off the application's queue, and the share tests
 * open the dialog first. setUp resets the scan support and the unlock-ad state before every test.
 */
package com.obmeren.superpro.home;

import static com.obmeren.superpro.home.HomeTest.PAGE;
import static com.obmeren.superpro.home.HomeTest.item;
import static com.obmeren.superpro.home.HomeTest.listed;
import static com.obmeren.superpro.scan.ScanTestSupport.nextStarted;
import static com.obmeren.superpro.scan.ScanTestSupport.savedDocument;
import static com.obmeren.superpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.obmeren.superpro.R;
import com.obmeren.superpro.ads.fakeunlockad.FakeUnlockAdManager;
import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.database.DataProvider;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.scan.ScanTestSupport;
import com.obmeren.superpro.ui.activity.DocumentActivity;
import com.obmeren.superpro.ui.activity.DocumentCameraActivity;
import com.obmeren.superpro.ui.activity.DocumentLocalImageActivity;
import com.obmeren.superpro.ui.activity.PhotoEditForDocumentPhotosActivity;
import com.obmeren.superpro.ui.widget.ShareModeDialog;
import com.obmeren.superpro.utils.tools.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ScanTestSupport.setUp();
        FakeUnlockAdManager.getInstance().clearAdModuleInfo();
    }

    /**
     * The document's screen as a list item opens it, once it shows its pages and has read the
     * document (the title it was opened with gives way to the stored one).
     */
    private DocumentActivity open(DocumentBean document) throws Exception {
        DocumentActivity.start(app, document.id, "Opening");
        // The activity is built from the intent that start just issued, so the screen runs with
        // exactly the extras the real start helper sends.
        final DocumentActivity screen = Robolectric.buildActivity(DocumentActivity.class, nextStarted(DocumentActivity.class)).setup().get();
        listed(screen, R.id.image_list, document.images.size());
        waitFor(() -> ((TextView) screen.findViewById(R.id.action_bar_title)).getText().toString().equals(document.title));
        return screen;
    }

    private Intent started() throws Exception {
        Intent[] intent = new Intent[1];
        // A lambda can only capture effectively final locals, so the one-element array carries the
        // intent out; each poll takes an intent off the queue, so a second call to started returns
        // the next one.
        waitFor(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        return intent[0];
    }

    private ShareModeDialog shareDialog(DocumentActivity screen) throws Exception {
        screen.findViewById(R.id.action_bar_right_second).performClick();
        // The latest dialog may still be another one, or not yet shown, so both its type and
        // isShowing are waited on.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareModeDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ShareModeDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * What the share intent behind the system chooser hands on.
     */
    private Intent shared() throws Exception {
        Intent chooser = started();
        // The share goes through the system chooser, whose own action is checked before the
        // wrapped intent is unpacked.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void screenListsThePagesOpensThemAddsAndImportsAndDeletesThemWithTheDocument() throws Exception {
        final DocumentBean document = savedDocument(3, PAGE);
        final DocumentActivity screen = open(document);
        final RecyclerView pages = listed(screen, R.id.image_list, 3);
        // Three pages give three rows, and the third row's counter reads 3, so the count is
        // one-based.
        assertEquals("3", ((TextView) item(pages, 2).findViewById(R.id.page_count)).getText().toString());

        item(pages, 1).findViewById(R.id.thumbnail).performClick();
        // Clicking the second thumbnail must start the photo editor with display index 1, the
        // zero-based position.
        assertEquals(1, nextStarted(PhotoEditForDocumentPhotosActivity.class).getIntExtra("intent_extra_data_display_index", -1));
        screen.findViewById(R.id.add_pic_icon).performClick();
        nextStarted(DocumentCameraActivity.class);

        // the more menu: import from the gallery, then edit
        screen.findViewById(R.id.action_bar_right).performClick();
        // The popup is looked up only after the click; its container holds exactly two entries,
        // import first and edit second.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_container);
        assertEquals(2, menu.getChildCount());
        menu.getChildAt(0).performClick();
        // The import screen must receive this document's id; -1 is only the default that would
        // fail the match.
        assertEquals(document.id, nextStarted(DocumentLocalImageActivity.class).getLongExtra("intent_extra_data_create_document_id", -1));
        screen.findViewById(R.id.action_bar_right).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_container)).getChildAt(1).performClick();
        // In edit mode the bottom bar appears and the add button is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.add_pic_icon).getVisibility());

        // The list is fetched again so the row used is the one bound after edit mode began;
        // selecting row 0 and deleting removes the first page.
        item(listed(screen, R.id.image_list, 3), 0).findViewById(R.id.check_state_bg).performClick();
        screen.findViewById(R.id.right_btn).performClick();
        listed(screen, R.id.image_list, 2);
        waitFor(() -> DataProvider.getInstance().listImages(document.id).size() == 2);
        // The former second page now comes first, so the stored order survives the deletion.
        assertEquals(document.images.get(1).id, DataProvider.getInstance().listImages(document.id).get(0).id);

        // the last pages go with their document
        screen.findViewById(R.id.action_bar_right).performClick();
        // In edit mode the right action button picks every remaining page, and deleting them all
        // removes the document and closes the screen.
        screen.findViewById(R.id.right_btn).performClick();
        waitFor(() -> screen.isFinishing());
        assertTrue(DataProvider.getInstance().listDocuments().isEmpty());
    }

    @Test
    public void shareAsPdfHandsOnOnePagePerImage() throws Exception {
        // Two saved pages should give a two-page PDF.
        DocumentActivity screen = open(savedDocument(2, PAGE));
        // PDF in its original size is the dialog's first choice
        shareDialog(screen).findViewById(R.id.complete).performClick();

        Intent send = shared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is named after the document's title, Doc, inside the PDF folder.
        assertEquals(new File(LockerEnv.Path.pdfPath, "Doc.pdf").getAbsolutePath(), pdf.getPath());
        // Reading the file back with iText proves it is a valid PDF with one page per image.
        assertEquals(2, new PdfReader(pdf.getPath()).getNumberOfPages());
    }

    @Test
    public void shareAsSmallJpgHandsOnEachPageSmallerEvenOneWithoutItsCroppedFile() throws Exception {
        DocumentBean document = savedDocument(2, PAGE);
        // made again from the page's data file
        FileUtil.deleteFile(document.images.get(0).rawPath);
        DocumentActivity screen = open(document);
        ShareModeDialog dialog = shareDialog(screen);
        List<Long> fullSizes = new ArrayList<>();
        long total = 0;
        for (ImageBean page : document.images) {
            // The full sizes are read from the share folder once the dialog is up, including the
            // copy for the page whose cropped file was deleted.
            fullSizes.add(FileUtil.getFileSize(LockerEnv.Path.sharePath + FileUtil.getFileName(page.rawPath)));
            total += fullSizes.get(fullSizes.size() - 1);
        }
        dialog.findViewById(R.id.type_jpg).performClick();
        dialog.findViewById(R.id.image_size_small).performClick();
        // The small option's label shows a sixth of the full total: pages of 600 and 1200 bytes
        // give 1800 / 6 = 300 bytes, formatted; integer division drops any remainder.
        assertEquals(FileUtil.formatFileSize(total / 6),
                ((TextView) dialog.findViewById(R.id.type_jpg).findViewById(R.id.desc_view)).getText().toString());
        dialog.findViewById(R.id.complete).performClick();

        Intent send = shared();
        // Several images go out as one multiple send carrying a list of stream URIs.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        for (int i = 0; i < images.size(); i++) {
            File image = new File(images.get(i).getPath());
            assertNotNull(BitmapFactory.decodeFile(image.getPath()));
            // Each output must decode as a bitmap and be smaller than the full copy at the same
            // index, so the URIs follow the page order.
            assertTrue(image.length() < fullSizes.get(i));
        }
    }

    @Test
    public void previewOpensThePdfInAReaderOrSaysThereIsNone() throws Exception {
        DocumentActivity screen = open(savedDocument(2, PAGE));
        screen.findViewById(R.id.action_bar_right_third).performClick();
        // No activity resolves the view intent yet, so the first click only shows the no-reader
        // toast.
        waitFor(() -> app.getString(R.string.no_reader).equals(ShadowToast.getTextOfLatestToast()));

        File preview = new File(LockerEnv.Path.previewPath, "Doc.pdf");
        // The registered intent has to match what the screen sends in action, category, data and
        // type, or the package manager still finds no reader.
        Intent view = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT)
                .setDataAndType(Uri.fromFile(preview), "application/pdf");
        ResolveInfo reader = new ResolveInfo();
        reader.activityInfo = new ActivityInfo();
        reader.activityInfo.packageName = "org.example.reader";
        reader.activityInfo.name = "org.example.reader.PdfActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, reader);
        screen.findViewById(R.id.action_bar_right_third).performClick();

        Intent opened = started();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(preview.getAbsolutePath(), opened.getData().getPath());
        // The preview PDF lives in its own folder, apart from the shared one, and holds both
        // pages.
        assertEquals(2, new PdfReader(preview.getPath()).getNumberOfPages());
    }
}
