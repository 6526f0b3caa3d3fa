/*
 * Tests theme handling against a stub server. config.json points to config2, whose payload
 * describes a theme. The first launch downloads the theme zip but still shows the default arrow
 * image. A second launch unzips the theme and shows its 8-pixel image and its colours. A colour
 * that cannot be parsed leaves the default theme in place.
 */
package com.norvania.dianjinweb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ExpandableListView;

import com.norvania.dianjinweb.example.ExampleActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConfigThemeTest extends StubTestBase {
    private void serveConfig(String payload) throws Exception {
        // The first reply sends the SDK on to the config2 address, which carries the payload as a
        // JSON string.
        serve("config.json", ("{\"updateUrl\":\"" + this.serverUrl + "config2\"}").getBytes("utf-8"));
        serve("config2.json", ("{\"payloadJson\":" + org.json.JSONObject.quote(payload) + "}").getBytes("utf-8"));
    }

    private static ExampleActivity launch() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        idleBackground();
        idleBackground();
        return activity;
    }

    private static int groupArrowWidth(ExampleActivity activity) {
        DownloadListAdapter.GroupViewHolder holder = (DownloadListAdapter.GroupViewHolder) activity.adapter.getGroupView(0, true, null, new ExpandableListView(activity)).getTag();
        return ((BitmapDrawable) holder.arrow.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void themeIsDownloadedThenUnzippedAndItsImagesTaken() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream entries = new ZipOutputStream(zip);
        entries.putNextEntry(new ZipEntry("arrow_down.png"));
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", entries);
        entries.close();
        serve("blue.zip", zip.toByteArray());
        serveConfig("{\"name\":\"blue\",\"primaryColor\":\"#FF0000FF\",\"secondaryColor\":\"#00FF00\",\"accentColor\":\"#FF0000\",\"downloadUrl\":\"" + this.serverUrl + "blue.zip\"}");

        ExampleActivity first = launch();
        waitForDownloads();
        assertTrue(received().contains("\n/config2 "));
        // 24 is the default image's width, because the downloaded theme is not in use until a
        // later launch.
        assertEquals(24, groupArrowWidth(first));
        String themeRoot = FileUtils.resolveDir(ComponentLocator.getConfigManager().themeDir);
        assertTrue(FileUtils.exists(themeRoot + "blue.zip"));

        ExampleActivity next = launch();
        assertTrue(FileUtils.exists(themeRoot + "blue/arrow_down.png"));
        assertEquals(themeRoot + "blue/", ComponentLocator.getConfigManager().getThemeDir());
        // 0xFF00FF00 for #00FF00 shows that six-digit colours get full alpha.
        assertEquals(0xFF0000FF, ThemeConfig.colors.primary);
        assertEquals(0xFF00FF00, ThemeConfig.colors.secondary);
        // 8 is the width of the blank PNG written into the zip above, so the image now comes from
        // the theme folder.
        assertEquals(8, groupArrowWidth(next));
    }

    @Test
    public void unreadableColourLeavesTheDefaultTheme() throws Exception {
        serveConfig("{\"name\":\"red\",\"primaryColor\":\"#FF0000FF\",\"secondaryColor\":\"#00FF00\",\"accentColor\":\"red-ish\"}");
        launch();
        // accentColor "red-ish" cannot be parsed, so even the valid primary colour is not applied.
        assertEquals(new ThemeConfig().primary, ThemeConfig.colors.primary);
        assertTrue(ComponentLocator.getConfigManager().getThemeDir().endsWith("/default/"));
    }
}
