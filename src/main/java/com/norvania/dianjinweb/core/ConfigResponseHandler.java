package com.norvania.dianjinweb.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.zip.ZipException;

class ConfigResponseHandler implements ResultCallback<ConfigResponse> {
    private final Context context;
    final ConfigManager manager;

    ConfigResponseHandler(ConfigManager manager2, Context context2) {
        this.manager = manager2;
        this.context = context2;
    }

    @Override
    public void onSuccess(ConfigResponse data) {
        if (data != null) {
            this.manager.response = data;
            if (!TextUtils.isEmpty(this.manager.response.updateUrl)) {
                this.manager.refresh(this.context);
            }
            if (!TextUtils.isEmpty(this.manager.response.payloadJson)) {
                Type payloadType = new ConfigTypeToken(this).getType();
                ConfigPayload payload = null;
                try {
                    payload = (ConfigPayload) JsonUtils.fromJson(this.manager.response.payloadJson, payloadType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (payload != null && isPlainFileName(payload.name)) {
                    this.manager.themeName = payload.name;
                    try {
                        ThemeConfig.colors.primary = ConfigParser.parseColor(payload.primaryColor);
                        ThemeConfig.colors.secondary = ConfigParser.parseColor(payload.secondaryColor);
                        ThemeConfig.colors.accent = ConfigParser.parseColor(payload.accentColor);
                    } catch (Exception e2) {
                        this.manager.resetTheme();
                    }
                    String themeRoot = FileUtils.resolveDir(this.manager.themeDir);
                    if (!FileUtils.exists(new StringBuilder(String.valueOf(themeRoot)).append(this.manager.themeName).toString())) {
                        if (FileUtils.exists(new StringBuilder(String.valueOf(themeRoot)).append(this.manager.themeName).append(".zip").toString())) {
                            String zipPath = new StringBuilder(String.valueOf(themeRoot)).append(this.manager.themeName).append(".zip").toString();
                            try {
                                FileUtils.unzip(new StringBuilder(String.valueOf(themeRoot)).append(this.manager.themeName).append(".zip").toString(), new StringBuilder(String.valueOf(themeRoot)).append(this.manager.themeName).toString());
                            } catch (ZipException e3) {
                                e3.printStackTrace();
                                new File(zipPath).delete();
                                this.manager.resetTheme();
                            } catch (IOException e4) {
                                e4.printStackTrace();
                                new File(zipPath).delete();
                                this.manager.resetTheme();
                            }
                        } else {
                            this.manager.resetTheme();
                            DownloadManager.getInstance().enqueue(this.manager.themeDir, payload.downloadUrl, new StringBuilder(String.valueOf(payload.name)).append(".zip").toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(ResultCode err) {
    }

    private static boolean isPlainFileName(String name) {
        if (name == null) {
            return false;
        }
        return name.equals(new File(name).getName()) && !name.equals(".") && !name.equals("..");
    }
}
