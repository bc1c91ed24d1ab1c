// Stand-in for the AndroidAutoSize library's AutoSizeConfig (not served by any registry here):
// it only keeps the design size the app sets; Compose lays the screens out in dp without it.
package me.jessyan.autosize;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private final Object externalAdaptManager = new Object();
    private int designWidthInDp;
    private int designHeightInDp;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setDesignWidthInDp(int value) {
        designWidthInDp = value;
        return this;
    }

    public AutoSizeConfig setDesignHeightInDp(int value) {
        designHeightInDp = value;
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean value) {
        return this;
    }

    public AutoSizeConfig setUseDeviceSize(boolean value) {
        return this;
    }

    public AutoSizeConfig setLog(boolean value) {
        return this;
    }

    public AutoSizeConfig setCustomFragment(boolean value) {
        return this;
    }

    public Object getExternalAdaptManager() {
        return externalAdaptManager;
    }
}
