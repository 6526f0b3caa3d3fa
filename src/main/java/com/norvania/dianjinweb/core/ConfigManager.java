/*
 * Keeps the SDK's app key, secret, server address and current theme, and fetches the remote
 * configuration. refresh sends an encoded request on the background thread. It reports either the
 * decoded ConfigResponse or a failure code to ConfigResponseHandler. When a stored response has an
 * updateUrl, that address replaces the default config address on later refreshes.
 */
package com.norvania.dianjinweb.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

public class ConfigManager extends Component {
    private static final String DEFAULT_THEME = "default";
    ConfigResponse response;
    String themeName = DEFAULT_THEME;
    String themeDir = "theme";
    String appKey;
    String appSecret;
    String serverUrl;

    /**
     * Creates the theme root under the files directory if it is missing and appends the current
     * theme name, giving for example <files>/theme/default/.
     */
    public String getThemeDir() {
        return FileUtils.resolveDir(this.themeDir) + this.themeName + "/";
    }

    public HashMap<String, Object> getDeviceInfo(Context context) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("app_key", getAppKey(context));
        info.put("package", context.getPackageName());
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        return info;
    }

    public String getAppKey(Context context) {
        return this.appKey;
    }

    public String getAppSecret(Context context) {
        return this.appSecret;
    }

    public void refresh(Context context) {
        // Chosen before posting, so a response that arrives afterwards only affects the next
        // refresh.
        String url = this.response != null && !TextUtils.isEmpty(this.response.updateUrl) ? this.response.updateUrl : this.serverUrl + "config";
        ConfigResponseHandler handler = new ConfigResponseHandler(this, context);
        BackgroundTasks.getHandler().post(() -> {
            byte[] request;
            // Each stage maps its exception to its own code (encoding, then network, then
            // decoding), and only a fully decoded response reaches onSuccess.
            try {
                request = PacketCodec.encodePacket(PacketCodec.buildRequestBody(context, null, (byte) 1), (byte) 1, 0, null);
            } catch (Exception e) {
                handler.onFailure(ResultCode.ENCODE_ERROR);
                return;
            }
            byte[] answer;
            try {
                answer = HttpSender.send(context, request, url);
            } catch (Exception e) {
                handler.onFailure(ResultCode.NET_ERROR);
                return;
            }
            ConfigResponse data;
            try {
                data = (ConfigResponse) JsonUtils.fromJson(new String(PacketCodec.decodePacket(answer).body, "utf-8"), ConfigResponse.class);
            } catch (Exception e) {
                handler.onFailure(ResultCode.DECODE_ERROR);
                return;
            }
            handler.onSuccess(data);
        });
    }

    /**
     * Restores the default theme name and a fresh set of default colours for views to read.
     */
    public void resetTheme() {
        this.themeName = DEFAULT_THEME;
        ThemeConfig.colors = new ThemeConfig();
    }
}
