/*
 * Plain public static fields, read and written directly with no locking or checks. The ad group
 * has no initialisers, so it reads false or 0 until something assigns it. The other groups start
 * at the values written here, and isEnabled returns enableAds as it stands at call time.
 */
package config;

/**
 * Static configuration flags of the app: ads, login, uploads and downloads, file checks and the
 * editor. MyApplication sets the ad flags at start; every other flag keeps the value given here.
 */
public class AdConfig {

    // 广告配置 (set by MyApplication.configure)
    public static boolean enableAds;
    /**
     * Like every flag in this group, false until assigned.
     */
    public static boolean showPrivacyConsent;
    public static boolean preloadSplash;
    public static boolean debugAds;
    /**
     * 0 until assigned.
     */
    public static int retryCount;
    /** Shows the app-open ad when the app returns to the foreground (AdApplication). */
    public static boolean showOpenAd;
    public static boolean showBanner;

    // 登录配置
    /**
     * On: loginByUuid signs a guest in by device uuid. On, because its only caller (PayGate)
     * calls it to get an account before checking the purchase.
     */
    public static boolean autoUuidLogin = true;
    /** Off: a new registration keeps the app session (the plain default). */
    public static boolean clearSessionOnRegister = false;
    /** Off: every launch counts as the first one (the plain default). */
    public static boolean checkFirstIn = false;
    /** Sent as resetoldaccount when binding a login; off keeps the old account (plain default). */
    public static boolean resetOldAccount = false;

    // 上传配置
    /** One thread: plain single-request uploads. A value above 1 turns on multipart uploads. */
    public static int uploadThreadNum = 1;
    /** Multipart uploads only for files larger than one part (5 MiB, the part size used). */
    public static long multiUploadMinSize = 5 * 1024 * 1024;
    /** Off: every file is uploaded, without the server check for an existing copy. */
    public static boolean instantUploadEnabled = false;

    // 下载配置
    /** One thread: plain downloads. A value above 1 turns on ranged multi-thread downloads. */
    public static int threadCount = 1;
    /** Ranged downloads only for bodies larger than this (5 MiB, as for uploads). */
    public static long multithreadSize = 5 * 1024 * 1024;

    // 文件检查配置
    /** Size at which a docx xml entry counts as large: 10 MiB, the checker's own default. */
    public static long maxDocxSize = 10 * 1024 * 1024;
    /**
     * 10 * 1024 * 1024 is computed in int, giving 10,485,760 bytes, and then widened to long.
     * Sizes of 2 GiB or more need a long operand such as 1024L, or the int product overflows.
     */
    public static long maxXlsxSize = 10 * 1024 * 1024;
    /**
     * The same 10 MiB limit, applied to pptx entries.
     */
    public static long maxPptxSize = 10 * 1024 * 1024;
    /** A large entry above this (100 MiB) is too large to scan. */
    public static long maxScanSize = 100 * 1024 * 1024;

    // 编辑器配置
    /** Saved and recent editor sessions are kept for 7 days. */
    public static int recentSessionMaxAgeSeconds = 7 * 24 * 3600;
    /** Off: files open in the in-app editor, not through the WPS server (plain default). */
    public static boolean useWpsEditor = false;
    /** Off: the WPS view and the local pdf.js viewer are not used (plain default). */
    public static boolean wpsSupportEnabled = false;
    /** Off: with no URL the in-app editor view is created (plain default). */
    public static boolean useWpsByDefault = false;
    /** 0: no editormode parameter is added to the editor URL (plain default). */
    public static int editorMode = 0;
    /** Editor id sent with the user-info request; 0 is the plain default. */
    public static int editorId = 0;
    /** Version sent to the WPS editor endpoint; 1 is the plain first version. */
    public static int version = 1;

    /**
     * Whether ads are on, as MyApplication sets enableAds.
     */
    public static boolean isEnabled() {
        // Reads the field on each call, so it follows any later change to enableAds.
        return enableAds;
    }
}
