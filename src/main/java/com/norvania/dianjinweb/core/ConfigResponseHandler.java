/*
 * Applies a configuration response to its ConfigManager. It stores the response and calls refresh
 * when an update URL is present. When a theme payload is present, it applies the payload's colors
 * and makes sure the theme's files exist on disk. Missing theme files are unpacked from a local
 * zip if one exists; otherwise the theme is reset and the zip is queued for download into the
 * theme directory.
 */
package com.norvania.dianjinweb.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;

class ConfigResponseHandler implements ResultCallback<ConfigResponse> {
    private final Context context;
    final ConfigManager manager;

    ConfigResponseHandler(ConfigManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onSuccess(ConfigResponse data) {
        // A null response is ignored and the manager keeps its previous response.
        if (data != null) {
            this.manager.response = data;
            if (!TextUtils.isEmpty(this.manager.response.updateUrl)) {
                this.manager.refresh(this.context);
            }
            if (!TextUtils.isEmpty(this.manager.response.payloadJson)) {
                ConfigPayload payload = null;
                try {
                    // A malformed payload is only logged; payload stays null and the whole theme
                    // step is skipped.
                    payload = (ConfigPayload) JsonUtils.fromJson(this.manager.response.payloadJson, new TypeToken<ConfigPayload>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (payload != null && isPlainFileName(payload.name)) {
                    this.manager.themeName = payload.name;
                    // If any of the three colors fails to parse, resetTheme is called, but colors
                    // assigned before the failure keep their new values.
                    try {
                        ThemeConfig.colors.primary = ConfigParser.parseColor(payload.primaryColor);
                        ThemeConfig.colors.secondary = ConfigParser.parseColor(payload.secondaryColor);
                        ThemeConfig.colors.accent = ConfigParser.parseColor(payload.accentColor);
                    } catch (Exception e) {
                        this.manager.resetTheme();
                    }
                    String themeRoot = FileUtils.resolveDir(this.manager.themeDir);
                    // An already extracted theme directory is used as it is, and the zip is not
                    // checked at all.
                    if (!FileUtils.exists(themeRoot + this.manager.themeName)) {
                        String zipPath = themeRoot + this.manager.themeName + ".zip";
                        if (FileUtils.exists(zipPath)) {
                            try {
                                FileUtils.unzip(zipPath, themeRoot + this.manager.themeName);
                            } catch (IOException e) {
                                // Deleting the broken archive means the next response for this
                                // theme takes the download branch instead of extracting the same
                                // file again.
                                e.printStackTrace();
                                new File(zipPath).delete();
                                this.manager.resetTheme();
                            }
                        } else {
                            this.manager.resetTheme();
                            // The file is saved as the payload name plus ".zip", the same name the
                            // zip check above builds on a later response.
                            DownloadManager.getInstance().enqueue(this.manager.themeDir, payload.downloadUrl, payload.name + ".zip");
                        }
                    }
                }
            }
        }
    }

    /**
     * A failed request changes nothing, so the manager keeps whatever response and theme it
     * already had.
     */
    @Override
    public void onFailure(ResultCode err) {
    }

    /**
     * Accepts only a bare name. For example, "a/b" fails because File.getName() yields "b", and
     * "." and ".." are rejected explicitly.
     */
    private static boolean isPlainFileName(String name) {
        if (name == null) {
            return false;
        }
        return name.equals(new File(name).getName()) && !name.equals(".") && !name.equals("..");
    }
}
