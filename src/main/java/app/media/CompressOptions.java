/*
 * Plain holder of output quality and maximum width and height for image compression, where 0 means
 * no limit.
 */
package app.media;

public class CompressOptions {
    public int quality;
    public int maxWidth;
    public int maxHeight;
}
