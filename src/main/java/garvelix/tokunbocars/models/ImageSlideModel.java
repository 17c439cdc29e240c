/*
 * Holds a single image string for one slide, fixed at construction.
 */
package garvelix.tokunbocars.models;

public class ImageSlideModel {
    private String image;

    public ImageSlideModel(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
