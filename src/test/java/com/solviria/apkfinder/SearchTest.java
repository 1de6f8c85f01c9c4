/*
 * Runs the app's search over a temporary storage tree and checks the rows it lists and the loading
 * dialog, first on launch and then after Refresh.
 */
package com.solviria.apkfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jamitool.apkfinder.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void listsEveryApkWithNameSizeAndPathAndClosesTheLoadingDialog() throws Exception {
        File nested = Host.write(new File(storage.getRoot(), "a/b/one.apk"), 1536);
        // A file inside a folder whose name starts with a dot is still listed while notes.txt is
        // left out, so the app's filter admits hidden folders.
        File hidden = Host.write(new File(storage.getRoot(), ".hidden/two.apk"), 10);
        Host.write(new File(storage.getRoot(), "notes.txt"), 5);
        Activity activity = Host.start(storage.getRoot(), true).get();
        List<String> rows = Host.rows(activity);
        // Rows are sorted because the depth-first walk and its per-folder batches do not give a
        // fixed order.
        Collections.sort(rows);
        // 1536 bytes shows as 1.5kb.
        assertEquals(Arrays.asList("one.apk | 1.5kb | " + nested.getAbsolutePath(),
                "two.apk | 10b | " + hidden.getAbsolutePath()), rows);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage().toString());
        assertFalse(loading.isShowing());
    }

    @Test
    public void refreshShowsNewFilesAndDropsDeletedOnes() throws Exception {
        File old = Host.write(new File(storage.getRoot(), "old.apk"), 1);
        Activity activity = Host.start(storage.getRoot(), true).get();
        File added = Host.write(new File(storage.getRoot(), "new/added.apk"), 1);
        old.delete();
        shadowOf(activity).clickMenuItem(R.id.refresh);
        Host.finishSearch();
        // Only the new file remains, so Refresh clears the old rows before the new search adds its
        // batches.
        assertEquals(Collections.singletonList("added.apk | 1b | " + added.getAbsolutePath()), Host.rows(activity));
    }
}
