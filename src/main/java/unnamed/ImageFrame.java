package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A holder for an image and its duration.
 */
final class ImageFrame {
    public Image image;
    public int duration;

    /**
     * Keeps the passed image reference itself, not a copy.
     */
    public ImageFrame(Image image, int duration) {
        this.image = image;
        this.duration = duration;
    }
}
