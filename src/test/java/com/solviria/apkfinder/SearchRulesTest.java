/*
 * Unit tests for the FileFilter rules and the FileSearcherUtil size text; they run on the plain
 * JVM without the Robolectric runner.
 */
package com.solviria.apkfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class SearchRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileFilterRules() throws Exception {
        File apk = Host.write(new File(folder.getRoot(), "My.APK"), 100);
        // Names are lowered before matching, so the keyword ".apk" is found in "My.APK", and an
        // empty extension matches any name.
        assertTrue(new FileFilter().withKeyword(".apk").withExtension("").withSizeLimit(0, -1).accept(apk));
        assertFalse(new FileFilter().withKeyword("zip").accept(apk));
        assertTrue(new FileFilter().withExtension(".apk").accept(apk));
        assertFalse(new FileFilter().withExtension(".my").accept(apk));
        // Both size bounds are inclusive: 100 bytes passes 100..100 but fails a minimum of 101 or
        // a maximum of 99.
        assertTrue(new FileFilter().withSizeLimit(100, 100).accept(apk));
        assertFalse(new FileFilter().withSizeLimit(101, -1).accept(apk));
        assertFalse(new FileFilter().withSizeLimit(0, 99).accept(apk));
        File hidden = Host.write(new File(folder.getRoot(), ".secret.apk"), 1);
        assertFalse(new FileFilter().accept(hidden));
        assertTrue(new FileFilter().showHidden(true).accept(hidden));
        // A folder is never accepted, because accept requires isFile.
        assertFalse(new FileFilter().accept(folder.getRoot()));
    }

    @Test
    public void byteSizeFormatter() {
        assertEquals("0b", FileSearcherUtil.byteSizeFormatter(0));
        assertEquals("1023b", FileSearcherUtil.byteSizeFormatter(1023));
        // 1536 is 1.5 times 1024; 2L << 20 is 2 MiB and prints without a decimal; 5L << 28 is 1.25
        // times 2^30.
        assertEquals("1.5kb", FileSearcherUtil.byteSizeFormatter(1536));
        assertEquals("2mb", FileSearcherUtil.byteSizeFormatter(2L << 20));
        assertEquals("1.25gb", FileSearcherUtil.byteSizeFormatter(5L << 28));
    }
}
