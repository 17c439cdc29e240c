/*
 * Holds the summary of one car for list display, as seven strings filled once by CarListViewModel
 * and read through getters.
 */
package garvelix.tokunbocars.models;

public class CarList {
    private String car_id;
    private String status;
    private String ead;
    private String name;
    private String amount;
    /**
     * Only the first image is kept for a list entry.
     */
    private String image;
    private String uploader;

    /**
     * Parameter order matches the key array in CarListViewModel.processResponse; image is filled
     * from the image_1 key.
     */
    public CarList(String car_id, String status, String ead, String name,
                   String amount, String image, String uploader) {
        this.car_id = car_id;
        this.status = status;
        this.ead = ead;
        this.name = name;
        this.amount = amount;
        this.image = image;
        this.uploader = uploader;
    }

    public String getCar_id(){
        return car_id;
    }

    public String getStatus(){
        return status;
    }

    public String getEad(){
        return ead;
    }

    public String getName(){
        return name;
    }

    public String getAmount(){
        return amount;
    }

    public String getImage(){
        return image;
    }
    
    public String getUploader(){
        return uploader;
    }
}
