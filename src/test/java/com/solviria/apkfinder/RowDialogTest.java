/*
 * Checks the dialog that a tap on a list row opens: its title, its Send, Install, Delete and
 * Cancel items, the package icon, and what each item does to the file. Each test writes files into
 * the temporary storage before start, because the search runs during start. It finds a file's row
 * through the adapter rather than by position.
 */
package com.solviria.apkfinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jamitool.apkfinder.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RowDialogTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private Activity activity;

    private void start() throws Exception {
        activity = Host.start(storage.getRoot(), true).get();
    }

    /**
     * Clicks every row whose file equals the given one, passing the position as id since the
     * adapter's ids are positions; if no row matches, the returned dialog is whatever dialog was
     * latest.
     */
    private AlertDialog tap(File file) {
        ListView list = activity.findViewById(R.id.list_viewapps);
        MyAdapter adapter = (MyAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getFile().equals(file)) {
                list.performItemClick(null, i, i);
            }
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static View icon(AlertDialog dialog) {
        // The alert dialog's own icon view, which is GONE when the dialog has no icon.
        return dialog.findViewById(android.R.id.icon);
    }

    @Test
    public void dialogOffersTheFourActionsWithTheApksIcon() throws Exception {
        File real = new File(storage.getRoot(), "real.apk");
        // The copied resources.ap_ archive can be read as a package, so the dialog shows its icon;
        // the ten zero bytes of broken.apk cannot, so its icon view is gone.
        Files.copy(new File("target/resources.ap_").toPath(), real.toPath());
        File broken = Host.write(new File(storage.getRoot(), "broken.apk"), 10);
        start();
        AlertDialog dialog = tap(real);
        assertEquals("real.apk", shadowOf(dialog).getTitle().toString());
        assertArrayEquals(new CharSequence[] {"Send", "Install", "Delete", "Cancel"}, shadowOf(dialog).getItems());
        assertEquals(View.VISIBLE, icon(dialog).getVisibility());
        assertTrue(((ImageView) icon(dialog)).getDrawable() != null);
        dialog = tap(broken);
        assertEquals("broken.apk", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, icon(dialog).getVisibility());
    }

    @Test
    public void sendOffersTheFile() throws Exception {
        File apk = Host.write(new File(storage.getRoot(), "one.apk"), 1);
        start();
        shadowOf(tap(apk)).clickOnItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A file at the storage root maps to the external path of the file provider, and the read
        // grant flag lets the chosen app open that content URI.
        assertEquals(Uri.parse("content://com.jamitool.apkfinder.fileprovider/external/one.apk"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installViewsTheFileThroughTheFileProvider() throws Exception {
        // The subfolder stays in the content path as dir/one.apk, and the type is the package
        // archive MIME type.
        File apk = Host.write(new File(storage.getRoot(), "dir/one.apk"), 1);
        start();
        shadowOf(tap(apk)).clickOnItem(1);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.jamitool.apkfinder.fileprovider/external/dir/one.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        File apk = Host.write(new File(storage.getRoot(), "one.apk"), 1);
        start();
        shadowOf(tap(apk)).clickOnItem(2);
        assertFalse(apk.exists());
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        // Lets any search or list update that the delete started finish before the rows are read.
        Host.finishSearch();
        assertTrue(Host.rows(activity).isEmpty());
    }

    @Test
    public void deleteOfAFileThatIsGoneFails() throws Exception {
        File apk = Host.write(new File(storage.getRoot(), "one.apk"), 1);
        start();
        AlertDialog dialog = tap(apk);
        // Deleting the file after the dialog opened makes the Delete item fail, which shows the
        // failure toast.
        apk.delete();
        shadowOf(dialog).clickOnItem(2);
        assertEquals("The file could not be deleted", ShadowToast.getTextOfLatestToast());
    }
}
