/*
 * Holds a few more ids as non-final static ints, handed to the platform as they are.
 */
package app.editor;

public final class MiscResourceIds {
    public static int exam = 2131492864;
    public static int file_protocol = 2131492865;
    public static int instructions = 2131492866;

    /** Banner images of the home screen. */
    public static int bannerImageToExcel = 2131492867;
    public static int bannerNewExcel = 2131492868;
    public static int bannerSwitchTab = 2131492869;
}
